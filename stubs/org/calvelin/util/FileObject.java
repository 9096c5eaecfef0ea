/*
 * Stand-in for the outside service framework: a file's path and its content, as bytes or as
 * text, and the file-type checks by extension. The type checks take a path or a type name.
 */
package org.calvelin.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jlog2.util.FileLoader;

public class FileObject
{
	public static final String IMAGE = "Image";
	public static final String TEXT = "Text";
	public static final String HTML = "Html";
	public static final String XML = "Xml";
	public static final String BINARY = "Binary";

	private static final List<String> IMAGES = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp");
	private static final List<String> TEXTS = Arrays.asList("txt", "csv", "log", "java", "properties", "md");
	private static final List<String> HTMLS = Arrays.asList("html", "htm");
	private static final List<String> XMLS = Arrays.asList("xml", "xsd", "wsdl", "rss", "atom", "rdf");
	private static final List<String> BINARIES = Arrays.asList("pdf", "zip", "jar", "doc", "docx", "xls", "xlsx", "bin", "exe", "gz", "mp3", "wav");

	private String filePath;
	private byte[] bytes;
	private String text;

	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(final String filePath)
	{
		this.filePath = filePath;
	}

	public byte[] getBytes()
	{
		return bytes;
	}

	public void setBytes(final byte[] bytes)
	{
		this.bytes = bytes;
	}

	public String getText()
	{
		return text;
	}

	public void setText(final String text)
	{
		this.text = text;
	}

	public boolean isBytes()
	{
		return bytes != null;
	}

	private static String extension(final String pathOrType)
	{
		final String name = new File(pathOrType).getName();
		final int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	private static boolean is(final String pathOrType, final String type, final List<String> extensions)
	{
		return pathOrType != null && (type.equalsIgnoreCase(pathOrType) || extensions.contains(extension(pathOrType)));
	}

	public static boolean isImageFile(final String pathOrType)
	{
		return is(pathOrType, IMAGE, IMAGES);
	}

	public static boolean isTextFile(final String pathOrType)
	{
		return is(pathOrType, TEXT, TEXTS);
	}

	public static boolean isHtmlFile(final String pathOrType)
	{
		return is(pathOrType, HTML, HTMLS);
	}

	public static boolean isXmlFile(final String pathOrType)
	{
		return is(pathOrType, XML, XMLS);
	}

	public static boolean isBinaryFile(final String pathOrType)
	{
		return is(pathOrType, BINARY, BINARIES) || isImageFile(pathOrType);
	}

	public static boolean isKnownFile(final String path)
	{
		return getFileType(path) != null;
	}

	/** Image, Html, Xml, Text or Binary by the file's extension; null for an unknown one. */
	public static String getFileType(final String path)
	{
		if(isImageFile(path)) return IMAGE;
		if(isHtmlFile(path)) return HTML;
		if(isXmlFile(path)) return XML;
		if(isTextFile(path)) return TEXT;
		if(isBinaryFile(path)) return BINARY;
		return null;
	}

	/** The paths of the files in a directory, or the path itself for a file. */
	public static ArrayList getFileList(final String path)
	{
		final ArrayList<String> paths = new ArrayList<String>();
		if(new File(path).isDirectory() == false)
		{
			paths.add(path);
			return paths;
		}
		for(Object name : FileLoader.getFileList(path)) paths.add(new File(path, (String)name).getPath());
		return paths;
	}
}
