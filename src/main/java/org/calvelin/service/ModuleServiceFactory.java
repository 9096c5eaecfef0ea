package org.calvelin.service;

import java.util.ArrayList;
import java.util.HashMap;

import org.calvelin.PasswordHandler;
import org.calvelin.def.ServiceDef;
import org.calvelin.parsers.admin.LicasConfigParser.LicasConfig;
import org.calvelin_xml.abs.Element;

/**
 * A factory for the services of a third-party jar in the services folder.
 */
public interface ModuleServiceFactory
{
	/**
	 * Adds the jar's service types of the category to serviceInfos instead of returning them.
	 */
	void getDefaultServiceInfo(String category, ArrayList serviceInfos, LicasConfig licasConfig);

	HashMap getServiceGui();

	String getServiceClass(String serviceType) throws Exception;

	/**
	 * Takes the same parameters as ServiceFactory.createDefaultService.
	 */
	ServiceDef createDefaultService(String serviceUri, String serviceType, Element initialData, PasswordHandler ph) throws Exception;
}
