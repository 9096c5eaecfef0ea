/*
 * Stand-in for the outside service framework: an operation of a WSDL port type, with the parts of
 * its input message as parameters (filled by WsdlModel.convertMessagesToParameters).
 */
package org.calvelin.ws.wsdl.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class WsdlOperation
{
	final String inputMessage;
	final LinkedHashMap<String, WsdlParamInfo> inParams = new LinkedHashMap<String, WsdlParamInfo>();

	WsdlOperation(final String inputMessage)
	{
		this.inputMessage = inputMessage;
	}

	/** The input message's part names, in order. */
	public ArrayList getInParamNames()
	{
		return new ArrayList(inParams.keySet());
	}

	/** A map holding the input part of that name and its parameter (empty if there is none). */
	public HashMap getInParams(final String name)
	{
		final HashMap params = new HashMap();
		if(inParams.containsKey(name)) params.put(name, inParams.get(name));
		return params;
	}
}
