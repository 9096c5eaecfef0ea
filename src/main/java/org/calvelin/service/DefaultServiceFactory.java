/*
 * Loads the host configuration once, when constructed, and answers service-type lookups from its
 * map of ServiceModuleInfo entries; it also collects the names of the .jar files in the services
 * folder.
 */
package org.calvelin.service;

import java.util.ArrayList;

import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.parsers.admin.LicasConfigParser;
import org.calvelin.parsers.admin.LicasConfigParser.LicasConfig;
import org.calvelin.util.ServiceConst;
import org.jlog2.util.FileLoader;

/**
 * A service factory that knows the service types of the host's configuration and the jars of the
 * services folder.
 */
public class DefaultServiceFactory extends ServiceFactory
{
	protected LicasConfig licasConfig;
	protected ArrayList defaultJars;

	public DefaultServiceFactory()
	{
		try
		{
			licasConfig = new LicasConfigParser().parseFromFile();
		}
		catch(Exception e)
		{
			// If parsing fails for any reason, an empty configuration is used, so lookups return
			// nothing instead of failing.
			licasConfig = new LicasConfig();
		}
		defaultJars = new ArrayList();
		for(Object name : FileLoader.getFileList(ServiceConst.SERVICESDIR))
		{
			// The suffix test ignores case, so "X.JAR" is listed too.
			if(((String)name).toLowerCase().endsWith(".jar")) defaultJars.add(name);
		}
	}

	@Override
	public ArrayList getDefaultServiceInfo(final String category)
	{
		final ArrayList infos = new ArrayList();
		for(Object next : licasConfig.getAllServiceInfo().values())
		{
			final ServiceModuleInfo info = (ServiceModuleInfo)next;
			// "All" keeps every entry; any other category must equal serviceCategory exactly, case
			// included.
			if(category.equals("All") || category.equals(info.serviceCategory)) infos.add(info);
		}
		return infos;
	}

	@Override
	public String getDefaultServiceClassname(final String serviceType)
	{
		final ServiceModuleInfo info = (ServiceModuleInfo)licasConfig.getAllServiceInfo().get(serviceType);
		// An unknown type gives null.
		return info == null ? null : info.className;
	}

	@Override
	public String getServiceClass(final String serviceType) throws Exception
	{
		return getDefaultServiceClassname(serviceType);
	}
}
