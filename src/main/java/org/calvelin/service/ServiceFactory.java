package org.calvelin.service;

import java.util.ArrayList;
import java.util.Arrays;

import org.calvelin.PasswordHandler;
import org.calvelin.def.ServiceDef;
import org.calvelin_xml.abs.Element;

/**
 * Creates services by type. The host registers one factory, which the services' windows reach
 * through getInstance.
 */
public class ServiceFactory
{
	private static ServiceFactory instance;

	public static synchronized void setServiceFactory(final ServiceFactory factory, final String adminKey)
	{
		// The last factory set replaces any before it.
		instance = factory;
	}

	public static synchronized ServiceFactory getInstance()
	{
		// Null until the host registers a factory.
		return instance;
	}

	/** The service types of a category: "All", "Business", "Scientific" or "Personal". */
	public ArrayList getDefaultServiceInfo(final String category)
	{
		// The base factory knows no types: an empty list here and null from the methods below.
		return new ArrayList();
	}

	public String getDefaultServiceClassname(final String serviceType)
	{
		return null;
	}

	public String getServiceClass(final String serviceType) throws Exception
	{
		return null;
	}

	public ServiceDef createDefaultService(final String serviceUri, final String serviceType, final Element initialData, final PasswordHandler ph) throws Exception
	{
		return null;
	}

	/** The views a Behaviour Mediator can draw. */
	public ArrayList getBehaviourViewTypes()
	{
		// A new list on each call, so callers may change it.
		return new ArrayList<String>(Arrays.asList("Aggregate View", "Line Plot", "Scatter Plot", "Histogram Plot"));
	}

	public String getBehaviourViewDescr(final String viewType)
	{
		// A null view type throws NullPointerException; an unknown one gives an empty text.
		switch(viewType)
		{
			case "Aggregate View": return "A graph of the linked entries of the replies.";
			case "Line Plot": return "The numbers of the replies as a line.";
			case "Scatter Plot": return "The numbers of the replies as points.";
			case "Histogram Plot": return "How often each value occurs in the replies.";
			default: return "";
		}
	}
}
