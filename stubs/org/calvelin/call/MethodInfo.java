/*
 * Stand-in for the outside service framework: one call, by method name, on the service that its
 * service URI addresses (a handle element) or on a plain object.
 */
package org.calvelin.call;

import java.util.ArrayList;

public class MethodInfo
{
	private String name;
	private Object serviceURI;
	private String password;
	private String serverPassword;
	private String communicationID;
	private int callTimeout;
	private ArrayList params = new ArrayList();

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	/** A call answers with what the method returns, so the declared return type is not kept. */
	public void setRtnType(final String rtnType)
	{
	}

	public Object getServiceURI()
	{
		return serviceURI;
	}

	public void setServiceURI(final Object serviceURI)
	{
		this.serviceURI = serviceURI;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(final String password)
	{
		this.password = password;
	}

	public String getServerPassword()
	{
		return serverPassword;
	}

	public void setServerPassword(final String serverPassword)
	{
		this.serverPassword = serverPassword;
	}

	public String getCommunicationID()
	{
		return communicationID;
	}

	public void setCommunicationID(final String communicationID)
	{
		this.communicationID = communicationID;
	}

	/** The call's time limit in milliseconds; 0 for none. */
	public int getCallTimeout()
	{
		return callTimeout;
	}

	public void setCallTimeout(final int callTimeout)
	{
		this.callTimeout = callTimeout;
	}

	public ArrayList getParams()
	{
		return params;
	}

	public void setParams(final ArrayList params)
	{
		this.params = params == null ? new ArrayList() : params;
	}

	public void addParam(final Object param)
	{
		params.add(param);
	}
}
