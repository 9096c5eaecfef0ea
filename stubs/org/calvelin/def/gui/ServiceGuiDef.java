/*
 * Stand-in for the outside service framework: a service's window, opened by the host.
 * The host hands: the service ID, the service type, the service password, the admin key, the
 * service's full handle and the server password.
 */
package org.calvelin.def.gui;

import org.calvelin_xml.abs.Element;

public interface ServiceGuiDef
{
	void initialiseAndOpen(String serviceID, String serviceType, String servicePassword, String adminKey, Element serviceHandle, String serverPassword, MainGuiDef mainGui) throws Exception;
}
