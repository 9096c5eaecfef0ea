/*
 * Stand-in for the outside service framework: a service's or a client's own password and admin
 * key, and the passwords it holds for other services, keyed by their handle (an element or its text).
 */
package org.calvelin;

import java.util.HashMap;

import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;

public class PasswordHandler
{
	private final String password;
	private final String adminKey;
	private final HashMap<String, String> servicePasswords = new HashMap<String, String>();

	public PasswordHandler(final String password, final String adminKey)
	{
		this.password = password;
		this.adminKey = adminKey;
	}

	public String getPassword()
	{
		return password;
	}

	public String getAdminKey()
	{
		return adminKey;
	}

	public String getAdminKey(final String serviceID)
	{
		return adminKey;
	}

	public boolean isAdminKey(final String key)
	{
		return adminKey != null && adminKey.equals(key);
	}

	public synchronized void addServicePassword(final String handle, final String servicePassword)
	{
		servicePasswords.put(handle, servicePassword);
	}

	public void addServicePassword(final Element handle, final String servicePassword)
	{
		addServicePassword(XmlHandler.xmlToString(handle), servicePassword);
	}

	public synchronized String getServicePassword(final String handle)
	{
		return servicePasswords.get(handle);
	}

	public String getServicePassword(final Element handle)
	{
		return getServicePassword(XmlHandler.xmlToString(handle));
	}

	public synchronized boolean hasServicePassword(final String handle)
	{
		return servicePasswords.containsKey(handle);
	}

	public boolean hasServicePassword(final Element handle)
	{
		return hasServicePassword(XmlHandler.xmlToString(handle));
	}

	public synchronized void removeServicePassword(final Element handle)
	{
		servicePasswords.remove(XmlHandler.xmlToString(handle));
	}
}
