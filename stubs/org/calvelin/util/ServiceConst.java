/*
 * Stand-in for the outside service framework: the host's folders, relative to the working
 * directory; the services, modules and temporary folders are made at start, the temporary one
 * as an absolute path.
 */
package org.calvelin.util;

public class ServiceConst
{
	public static final String SERVICESDIR = folder("services/");
	public static final String MODULESDIR = folder("modules/");
	public static final String RESOURCESDIR = "resources/";
	public static final String SCRIPTSDIR = "scripts/";
	public static final String TEMPDIR = folder(new java.io.File("temp").getAbsolutePath() + "/");

	private static String folder(final String path)
	{
		new java.io.File(path).mkdirs();
		return path;
	}
}
