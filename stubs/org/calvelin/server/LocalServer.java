/*
 * Stand-in for the outside service framework: the one server of this process. It holds the hosted
 * services by ID (and, for those the start registers, their types); its URL and password are settings
 * (system properties server.url and server.password). toDataHub is the host's hand-on of data to the
 * Data Hub services of this server; handOn that of an Auto service's behaviour results to the data
 * queues of the services it is linked to.
 */
package org.calvelin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.calvelin.call.CallObject;
import org.calvelin.call.MethodFactory;
import org.calvelin.def.ServiceDef;
import org.calvelin.util.exception.ServiceException;
import org.calvelin_xml.abs.Element;

public class LocalServer
{
	private static final LinkedHashMap<String, ServiceDef> SERVICES = new LinkedHashMap<String, ServiceDef>();
	private static final LinkedHashMap<String, String> TYPES = new LinkedHashMap<String, String>();
	private static final LinkedHashMap<String, ArrayList<String>> LINKS = new LinkedHashMap<String, ArrayList<String>>();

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

	public static synchronized void addService(final String serviceID, final ServiceDef service, final String serviceType)
	{
		SERVICES.put(serviceID, service);
		TYPES.put(serviceID, serviceType);
	}

	public static synchronized ServiceDef getService(final String serviceID)
	{
		return SERVICES.get(serviceID);
	}

	public static synchronized String getServiceType(final String serviceID)
	{
		return TYPES.get(serviceID);
	}

	/** Links one service to another: what the first one's behaviour gives goes to the second. */
	public static synchronized void addLink(final String fromID, final String toID)
	{
		LINKS.computeIfAbsent(fromID, k -> new ArrayList<String>()).add(toID);
	}

	public static synchronized ArrayList<String> getLinks(final String fromID)
	{
		return new ArrayList<String>(LINKS.getOrDefault(fromID, new ArrayList<String>()));
	}

	/** Hands a copy of the data on to the data port (addData) of each service linked to the sender, filed under its ID. */
	public static void handOn(final String fromID, final Element data) throws Exception
	{
		for(String toID : getLinks(fromID))
		{
			new CallObject().call(MethodFactory.createObjectCall("addData", null, getService(toID), new ArrayList(Arrays.asList(fromID, fromID, data.clone()))));
		}
	}

	public static synchronized ArrayList<String> getServiceIDs()
	{
		return new ArrayList<String>(SERVICES.keySet());
	}

	/**
	 * Hands a copy of the data on to each Data Hub service of this server (its addData), which files
	 * it by its Type attribute; an exception if there is none.
	 */
	public static void toDataHub(final Element data) throws Exception
	{
		final ArrayList<ServiceDef> hubs = new ArrayList<ServiceDef>();
		synchronized(LocalServer.class)
		{
			for(String id : TYPES.keySet()) if(TYPES.get(id).equals("Data Hub")) hubs.add(SERVICES.get(id));
		}
		if(hubs.isEmpty()) throw new ServiceException("No Data Hub on this server");
		for(ServiceDef hub : hubs) new CallObject().call(MethodFactory.createObjectCall("addData", "String", hub, new ArrayList(Arrays.asList(data.clone()))));
	}
}
