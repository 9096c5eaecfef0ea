/*
 * Stand-in for the outside service framework: builds calls, with the passwords that a password
 * handler holds for the target service and its server.
 */
package org.calvelin.call;

import java.util.ArrayList;

import org.calvelin.PasswordHandler;
import org.calvelin_xml.abs.Element;

public class MethodFactory
{
	public static MethodInfo createMethodCall(final String name, final String rtnType, final Element serviceUri, final ArrayList params, final PasswordHandler passwordHandler)
	{
		final MethodInfo info = createObjectCall(name, rtnType, serviceUri, params);
		info.setPassword(passwordHandler.getServicePassword(serviceUri));
		info.setServerPassword(passwordHandler.getServicePassword(Handle.createNewServerHandle(Handle.getURL(serviceUri))));
		return info;
	}

	/** A call on a plain object, or on a handle without passwords. */
	public static MethodInfo createObjectCall(final String name, final String rtnType, final Object target, final ArrayList params)
	{
		final MethodInfo info = new MethodInfo();
		info.setName(name);
		info.setRtnType(rtnType);
		info.setServiceURI(target);
		if(params != null) info.setParams(new ArrayList(params));
		return info;
	}
}
