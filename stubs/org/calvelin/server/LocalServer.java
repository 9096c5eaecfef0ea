/*
 * Stand-in for the outside service framework: the one server of this process. It holds the hosted
 * services by ID; its URL and password are settings (system properties server.url and
 * server.password).
 */
package org.calvelin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.calvelin.def.ServiceDef;

public class LocalServer
{
	private static final LinkedHashMap<String, ServiceDef> SERVICES = new LinkedHashMap<String, ServiceDef>();

	public static String getServerURL()
	{
		return System.getProperty("server.url", "http://localhost:8090");
	}

	public static String getServerPassword()
	{
		return System.getProperty("server.password", "anon");
	}

	/** Whether a URL names this server, ignoring case and a trailing "/". */
	public static boolean isLocal(final String url)
	{
		return url != null && strip(url).equalsIgnoreCase(strip(getServerURL()));
	}

	private static String strip(final String url)
	{
		return url.trim().endsWith("/") ? url.trim().substring(0, url.trim().length() - 1) : url.trim();
	}

	public static synchronized void addService(final String serviceID, final ServiceDef service)
	{
		SERVICES.put(serviceID, service);
	}

	public static synchronized ServiceDef getService(final String serviceID)
	{
		return SERVICES.get(serviceID);
	}

	public static synchronized ServiceDef removeService(final String serviceID)
	{
		return SERVICES.remove(serviceID);
	}

	public static synchronized ArrayList<String> getServiceIDs()
	{
		return new ArrayList<String>(SERVICES.keySet());
	}
}
