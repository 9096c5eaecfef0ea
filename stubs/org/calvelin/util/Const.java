/*
 * Stand-in for the outside service framework: file constants.
 */
package org.calvelin.util;

import java.io.File;

public class Const
{
	public static final String DIRSEP = File.separator;
	public static final String FILEURIPREFIX = "file:";
}
