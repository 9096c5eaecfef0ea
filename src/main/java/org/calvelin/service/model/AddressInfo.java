package org.calvelin.service.model;

import org.calvelin.call.Handle;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;

/**
 * The address of a service on a server, with the passwords and key used to reach it.
 */
public class AddressInfo
{
	public String serviceID;
	public String serverURL;
	public String serverPassword;
	public String servicePassword;
	public String serviceAdminKey;
	public String imagePath;
	public String description;

	/**
	 * The key an address is stored under: the text of the service's full handle.
	 */
	public static String serviceKey(final String serverURL, final String serviceID)
	{
		return XmlHandler.xmlToString(serviceAddress(serverURL, serviceID));
	}

	public String serviceKey()
	{
		return serviceKey(serverURL, serviceID);
	}

	public Element serviceAddress()
	{
		return serviceAddress(serverURL, serviceID);
	}

	private static Element serviceAddress(final String serverURL, final String serviceID)
	{
		return Handle.addToHandle(Handle.createNewUrlHandle(serverURL), Handle.asHandleElement(serviceID));
	}

	/**
	 * Only the URL and the service ID are required; the other fields may be null.
	 */
	public boolean isComplete()
	{
		return serverURL != null && serviceID != null;
	}
}
