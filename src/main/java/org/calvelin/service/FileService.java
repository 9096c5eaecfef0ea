/*
 * Compile-only placeholder until the File issue writes this service for real.
 */
package org.calvelin.service;

import org.calvelin.Service;
import org.calvelin.util.FileObject;
import org.calvelin_xml.abs.Element;

public class FileService extends Service
{
	public FileService() throws Exception
	{
		super();
	}

	public FileService(final String password, final String adminKey, final Element initialData) throws Exception
	{
		super(password, adminKey, initialData);
	}

	public void setRootDirectory(final String directory, final String adminKey)
	{
	}

	public FileObject getFile(final String path, final boolean asBytes)
	{
		return null;
	}

	public boolean saveFile(final FileObject file, final String adminKey)
	{
		return false;
	}
}
