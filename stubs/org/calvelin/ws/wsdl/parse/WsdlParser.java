/*
 * Stand-in for the outside service framework: reads a WSDL 1.1 document from a URL or a file path
 * with the JDK's XML parser.
 */
package org.calvelin.ws.wsdl.parse;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.calvelin.ws.wsdl.model.WsdlModel;

public class WsdlParser
{
	private static final int TIMEOUT = 30000;

	public WsdlModel parse(final String wsdlUrl) throws Exception
	{
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		if(wsdlUrl.contains(":/") == false) return new WsdlModel(factory.newDocumentBuilder().parse(new File(wsdlUrl)));
		final URLConnection connection = new URL(wsdlUrl).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try(InputStream in = connection.getInputStream())
		{
			return new WsdlModel(factory.newDocumentBuilder().parse(in, wsdlUrl));
		}
	}
}
