/*
 * Stand-in for the outside service framework: a data service's module: the communication ID of
 * the call being served, and the queue of data that linked services send, by data port.
 */
package org.calvelin.module.s_module;

import java.util.HashMap;

import org.calvelin.call.CallObject;
import org.jlog2.util.UuidHandler;

public class SM_Data
{
	private final HashMap dataQueue = new HashMap();

	/** The ID the caller gave the call being served, or a new one. */
	public String getCommID()
	{
		final String commID = CallObject.getCommunicationID();
		return commID == null ? UuidHandler.getUuid(10) : commID;
	}

	public HashMap getDataQueue()
	{
		return dataQueue;
	}
}
