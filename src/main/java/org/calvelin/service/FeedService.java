/*
 * Compile-only placeholder until the Feed issue writes this service for real.
 */
package org.calvelin.service;

import org.calvelin.Service;
import org.calvelin_xml.abs.Element;

public class FeedService extends Service
{
	public FeedService(final String password, final String adminKey, final Element initialData) throws Exception
	{
		super(password, adminKey, initialData);
	}
}
