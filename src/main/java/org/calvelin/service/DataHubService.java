/*
 * Compile-only placeholder until the Data Hub issue writes this service for real.
 */
package org.calvelin.service;

import org.calvelin.Service;
import org.calvelin_xml.abs.Element;

public class DataHubService extends Service
{
	public DataHubService(final String password, final String adminKey, final Element initialData) throws Exception
	{
		super(password, adminKey, initialData);
	}
}
