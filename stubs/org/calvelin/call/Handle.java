/*
 * Stand-in for the outside service framework: a service's address, as an element
 * <Handle><URL>server</URL><Service>id</Service>...</Handle>, and its short text form
 * "server|id|...".
 */
package org.calvelin.call;

import java.util.ArrayList;

import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;
import org.jlog2.util.StringHandler;

public class Handle
{
	public static final String HANDLE = "Handle";
	public static final String URL = "URL";
	public static final String SERVICE = "Service";
	public static final String SERVER = "HttpServer";
	private static final String SEPARATOR = "|";

	public static Element createNewUrlHandle(final String url)
	{
		final Element handle = XMLFactory.getInstance().createElement(HANDLE);
		final Element urlElement = XMLFactory.getInstance().createElement(URL);
		urlElement.setText(url);
		handle.addContent(urlElement);
		return handle;
	}

	public static Element asHandleElement(final String serviceID)
	{
		final Element service = XMLFactory.getInstance().createElement(SERVICE);
		service.setText(serviceID);
		return service;
	}

	public static Element addToHandle(final Element handle, final Element service)
	{
		handle.addContent(service);
		return handle;
	}

	public static Element createNewServerHandle(final String url)
	{
		return addToHandle(createNewUrlHandle(url), asHandleElement(SERVER));
	}

	public static String getURL(final Element handle)
	{
		final Element url = handle.getChild(URL);
		return url == null ? null : url.getText();
	}

	private static ArrayList<String> services(final Element handle)
	{
		final ArrayList<String> ids = new ArrayList<String>();
		for(Object child : handle.getChildren())
		{
			if(((Element)child).getName().equals(SERVICE)) ids.add(((Element)child).getText());
		}
		return ids;
	}

	public static String getLastServiceHandle(final Element handle)
	{
		final ArrayList<String> ids = services(handle);
		return ids.isEmpty() ? null : ids.get(ids.size() - 1);
	}

	/** The number of services in the path below the server. */
	public static int separatorCount(final Element handle)
	{
		return services(handle).size();
	}

	/** A copy of the handle without its last service. */
	public static Element removeLastServiceHandle(final Element handle)
	{
		final ArrayList<String> ids = services(handle);
		final Element copy = createNewUrlHandle(getURL(handle));
		for(int i = 0; i < ids.size() - 1; ++i) addToHandle(copy, asHandleElement(ids.get(i)));
		return copy;
	}

	public static String handleToString(final Element handle)
	{
		return XmlHandler.xmlToString(handle);
	}

	public static String toShort(final Element handle)
	{
		final StringBuilder text = new StringBuilder(getURL(handle));
		for(String id : services(handle)) text.append(SEPARATOR).append(id);
		return text.toString();
	}

	/** The short form of a handle given as XML text; other text is returned as it is. */
	public static String toShort(final String handle)
	{
		try
		{
			return toShort(XmlHandler.stringToElement(handle));
		}
		catch(Exception e)
		{
			return handle;
		}
	}

	public static Element toFull(final String shortForm)
	{
		final ArrayList parts = StringHandler.tokenize(shortForm, SEPARATOR, false);
		final Element handle = createNewUrlHandle((String)parts.get(0));
		for(int i = 1; i < parts.size(); ++i) addToHandle(handle, asHandleElement((String)parts.get(i)));
		return handle;
	}
}
