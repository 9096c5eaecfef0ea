/*
 * Stand-in for the outside service framework: reads the host's configuration, the service types
 * it knows and other information by kind. This stand-in host keeps no configuration file, so it
 * starts empty.
 */
package org.calvelin.parsers.admin;

import java.util.ArrayList;
import java.util.HashMap;

import org.calvelin.meta.model.ServiceModuleInfo;

public class LicasConfigParser
{
	public LicasConfig parseFromFile() throws Exception
	{
		return new LicasConfig();
	}

	public static class LicasConfig
	{
		private final HashMap<String, ServiceModuleInfo> serviceInfos = new HashMap<String, ServiceModuleInfo>();
		private final HashMap<String, ArrayList<Object>> infos = new HashMap<String, ArrayList<Object>>();

		public HashMap getAllServiceInfo()
		{
			return serviceInfos;
		}

		public void addServiceInfo(final ServiceModuleInfo info)
		{
			serviceInfos.put(info.serviceType, info);
		}

		public void addInfo(final String kind, final Object info)
		{
			infos.computeIfAbsent(kind, k -> new ArrayList<Object>()).add(info);
		}
	}
}
