/*
 * Stand-in for the outside logging library (org.jlog2): file and directory lists, reading and
 * writing files.
 */
package org.jlog2.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class FileLoader
{
	/** The names of the files in a directory, sorted. */
	public static ArrayList getFileList(final String directory)
	{
		return list(directory, false);
	}

	/** The names of the sub-directories of a directory, sorted. */
	public static ArrayList getDirectoryList(final String directory)
	{
		return list(directory, true);
	}

	private static ArrayList list(final String directory, final boolean directories)
	{
		final ArrayList<String> names = new ArrayList<String>();
		final File[] files = new File(directory).listFiles();
		if(files == null) return names;
		Arrays.sort(files);
		for(File file : files)
		{
			if(file.isDirectory() == directories) names.add(file.getName());
		}
		return names;
	}

	/** The whole content of a file as text. */
	public static String getInputStream(final String path) throws IOException
	{
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	public static void writeFile(final String path, final String content) throws IOException
	{
		Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
