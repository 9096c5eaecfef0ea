/*
 * Stand-in for the outside service framework: the description of a service type.
 */
package org.calvelin.meta.model;

import java.util.ArrayList;

public class ServiceModuleInfo
{
	public String serviceType;
	public String className;
	public String serviceCategory;
	public String description;
	public String moduleName;
	public String iconFile;
	public ArrayList filePath = new ArrayList();
}
