/*
 * Stand-in for the outside service framework: loads classes and objects from jar files.
 */
package org.calvelin.util.classloader;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class LoadObject
{
	public static final String JARPREFIX = "jar:file:";
	private static ClassLoader loader = LoadObject.class.getClassLoader();

	public static String addJarPrefix(final String path)
	{
		return path.startsWith(JARPREFIX) ? path : JARPREFIX + new File(path).getAbsolutePath() + "!/";
	}

	private static String jarPath(final String jar)
	{
		final String path = jar.startsWith(JARPREFIX) ? jar.substring(JARPREFIX.length()) : jar;
		return path.endsWith("!/") ? path.substring(0, path.length() - 2) : path;
	}

	/** Adds the jars to the classes this class can load. */
	public static synchronized void addLoader(final ArrayList jars) throws Exception
	{
		final URL[] urls = new URL[jars.size()];
		for(int i = 0; i < urls.length; ++i) urls[i] = new File(jarPath((String)jars.get(i))).toURI().toURL();
		loader = new URLClassLoader(urls, loader);
	}

	/** The names of the classes in a jar, with inner classes when asked. */
	public static ArrayList getAllClasses(final String jar, final boolean innerClasses) throws Exception
	{
		final ArrayList<String> names = new ArrayList<String>();
		try(JarFile file = new JarFile(jarPath(jar)))
		{
			for(Enumeration<JarEntry> entries = file.entries(); entries.hasMoreElements();)
			{
				final String name = entries.nextElement().getName();
				if(name.endsWith(".class") && (innerClasses || name.contains("$") == false)) names.add(name.substring(0, name.length() - 6).replace('/', '.'));
			}
		}
		return names;
	}

	public static synchronized Class getClass(final String className) throws Exception
	{
		return Class.forName(className, true, loader);
	}

	/** A new object of the class, built with the given arguments of the given types. */
	public static Object loadObject(final ArrayList argTypes, final String className, final ArrayList args) throws Exception
	{
		final Class[] types = (Class[])argTypes.toArray(new Class[0]);
		return getClass(className).getConstructor(types).newInstance(args.toArray());
	}
}
