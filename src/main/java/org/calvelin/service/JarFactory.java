/*
 * Holds one process-wide JarFactory that the host sets and others read; a concrete subclass lists,
 * reads and stores the jars.
 */
package org.calvelin.service;

import java.util.ArrayList;

import org.calvelin.util.FileObject;

/**
 * Lists and moves the jars of services and modules. The host registers one.
 */
public abstract class JarFactory
{
	private static JarFactory instance;

	public static synchronized void setJarFactory(final JarFactory factory, final String adminKey)
	{
		// A later call replaces the earlier factory; getInstance returns null until the first
		// call.
		instance = factory;
	}

	public static synchronized JarFactory getInstance()
	{
		return instance;
	}

	public abstract ArrayList getServiceJars() throws Exception;

	public abstract ArrayList getModuleJars() throws Exception;

	public abstract FileObject jarToFile(String jarName) throws Exception;

	public abstract String saveJarFile(FileObject jarFile) throws Exception;
}
