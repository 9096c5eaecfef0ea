package org.calvelin.service;

import java.util.LinkedHashMap;

import org.calvelin.Service;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodInfo;
import org.calvelin.module.s_module.SM_Data;
import org.calvelin.server.LocalServer;
import org.calvelin.service.sci.DataTransfer;
import org.calvelin_xml.abs.Element;

/**
 * A service that takes data from other services: its module gives the communication ID of the
 * call being served and the queue of data sent to it.
 */
public class DataService extends Service
{
	protected SM_Data sm = new SM_Data();
	/**
	 * Held around every change to the module's data queue.
	 */
	protected Object syncOn = new Object();

	public DataService() throws Exception
	{
		super();
	}

	public DataService(final String password, final String adminKey) throws Exception
	{
		super(password, adminKey);
	}

	public DataService(final String password, final String adminKey, final Element initialData) throws Exception
	{
		super(password, adminKey, initialData);
	}

	/**
	 * Takes data that a linked service sends to a data port: filed by port, then by message id, in
	 * the order it came.
	 */
	public void addData(final String port, final String messageID, final Element data)
	{
		synchronized(syncOn)
		{
			// The DataTransfer of a port is made on the first data sent to it.
			final DataTransfer transfer = (DataTransfer)sm.getDataQueue().computeIfAbsent(port, k -> new DataTransfer());
			final LinkedHashMap messages = (LinkedHashMap)transfer.dataQueue.computeIfAbsent(messageID, k -> new LinkedHashMap());
			// The key is the message's size before the put, so the data of one message is numbered
			// 0, 1, 2 in arrival order.
			messages.put(messages.size(), data);
		}
	}

	public String getServerPassword()
	{
		return LocalServer.getServerPassword();
	}

	public String getServicePassword(final String serviceHandle, final String serverURI)
	{
		// The password is looked up by the full handle: the server URI with the service handle
		// added.
		return passwordHandler.getServicePassword(Handle.addToHandle(Handle.createNewUrlHandle(serverURI), Handle.asHandleElement(serviceHandle)));
	}

	/**
	 * Checks that the server of the handle hosts the service and accepts both passwords, by
	 * asking the service for its ID with them.
	 */
	public boolean handshake(final Element serverHandle, final String serverPassword, final String serviceID, final String servicePassword)
	{
		try
		{
			final MethodInfo info = new MethodInfo();
			info.setName("getUUID");
			info.setServiceURI(Handle.addToHandle(Handle.createNewUrlHandle(Handle.getURL(serverHandle)), Handle.asHandleElement(serviceID)));
			info.setServerPassword(serverPassword);
			info.setPassword(servicePassword);
			// The call is limited to 5000 ms.
			info.setCallTimeout(5000);
			// Compared from serviceID, so a null reply gives false; a null serviceID throws here
			// and ends in the catch.
			return serviceID.equals(new CallObject().call(info));
		}
		catch(Exception e)
		{
			// A wrong password, a timeout or an unreachable server all count as a failed
			// handshake.
			return false;
		}
	}
}
