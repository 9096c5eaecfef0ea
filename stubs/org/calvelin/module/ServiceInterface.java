/*
 * Stand-in for the outside service framework: a window's client proxy of its service, a thread.
 * Built with the service ID, type, password and admin key; setServiceDetails gives it the
 * service's handle and the server password.
 */
package org.calvelin.module;

import org.calvelin.PasswordHandler;
import org.calvelin.call.Handle;
import org.calvelin_xml.abs.Element;

public class ServiceInterface extends Thread
{
	protected PasswordHandler passwordHandler;
	protected Element serviceUri;
	protected Element serverUri;
	protected String serverPassword;
	private final String uuid;
	private final String serviceType;
	private volatile boolean shutDown;

	public ServiceInterface(final String uuid, final String serviceType, final String servicePassword, final String adminKey) throws Exception
	{
		this.uuid = uuid;
		this.serviceType = serviceType;
		passwordHandler = new PasswordHandler(servicePassword, adminKey);
		setDaemon(true);
	}

	public void setServiceDetails(final Element serviceHandle, final String serverPassword) throws Exception
	{
		serviceUri = serviceHandle;
		serverUri = Handle.createNewServerHandle(Handle.getURL(serviceHandle));
		this.serverPassword = serverPassword;
		passwordHandler.addServicePassword(serviceUri, passwordHandler.getPassword());
		passwordHandler.addServicePassword(serverUri, serverPassword);
	}

	public String getUUID()
	{
		return uuid;
	}

	public String getServiceType()
	{
		return serviceType;
	}

	public Element getFullPath()
	{
		return serviceUri;
	}

	public void setShutDown(final boolean shutDown)
	{
		this.shutDown = shutDown;
	}

	public boolean getShutDown()
	{
		return shutDown;
	}
}
