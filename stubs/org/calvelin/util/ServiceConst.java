/*
 * Stand-in for the outside service framework: the host's folders, relative to the working
 * directory; the temporary folder is made at start, as an absolute path.
 */
package org.calvelin.util;

public class ServiceConst
{
	public static final String SERVICESDIR = "services/";
	public static final String MODULESDIR = "modules/";
	public static final String RESOURCESDIR = "resources/";
	public static final String SCRIPTSDIR = "scripts/";
	public static final String TEMPDIR = new java.io.File("temp").getAbsolutePath() + "/";

	static
	{
		new java.io.File(TEMPDIR).mkdirs();
	}
}
