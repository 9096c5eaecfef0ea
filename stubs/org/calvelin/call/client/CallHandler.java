/*
 * Stand-in for the outside service framework: whether a service can be called.
 */
package org.calvelin.call.client;

import org.calvelin.server.LocalServer;

public class CallHandler
{
	/** True when the service runs on that server and the server password is right. */
	public static boolean canInvoke(final String serverURL, final String serverPassword, final String serviceID, final int timeout)
	{
		return LocalServer.isLocal(serverURL) && LocalServer.getServerPassword().equals(serverPassword) && LocalServer.getService(serviceID) != null;
	}
}
