/*
 * Stand-in for the outside service framework: calls a SOAP 1.1 operation (document/literal
 * wrapped) over HTTP with SAAJ, within the call's timeout, and returns the reply SOAPMessage (a
 * fault when the endpoint cannot be reached).
 */
package org.calvelin.ws.soap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.calvelin.ws.WsMethodInfo;
import org.calvelin.ws.wsdl.model.WsdlParamInfo;

public class WebSoapService
{
	/**
	 * Sends the operation's wrapper element, holding one child per parameter, and returns the
	 * reply (a fault reply too). The protocol argument is not used: the call is always SOAP 1.1.
	 */
	public Object webServiceCall(final String protocol, final WsMethodInfo info) throws Exception
	{
		info.checkParamValues();
		final MessageFactory factory = MessageFactory.newInstance();
		final SOAPMessage request = factory.createMessage();
		final String namespace = info.getNamespace();
		final SOAPElement operation = request.getSOAPBody().addBodyElement(namespace == null || namespace.isEmpty() ? new QName(info.getName()) : new QName(namespace, info.getName(), "ns"));
		for(Object next : info.getParams())
		{
			final WsdlParamInfo param = (WsdlParamInfo)next;
			operation.addChildElement(param.getName()).addTextNode(String.valueOf(param.getValue()));
		}
		request.saveChanges();
		final int timeout = Math.max(0, info.getCallTimeout());
		final HttpURLConnection connection = (HttpURLConnection)new URL(info.getSoapEndpointAddress()).openConnection();
		try
		{
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + (info.getSoapAction() == null ? "" : info.getSoapAction()) + "\"");
			try(OutputStream out = connection.getOutputStream())
			{
				request.writeTo(out);
			}
			final int code = connection.getResponseCode();
			if(code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_INTERNAL_ERROR) throw new IOException("HTTP " + code + " from " + info.getSoapEndpointAddress());
			final byte[] body;
			try(InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream())
			{
				body = in.readAllBytes();
			}
			final MimeHeaders headers = new MimeHeaders();
			headers.addHeader("Content-Type", connection.getContentType() == null ? "text/xml" : connection.getContentType());
			final SOAPMessage reply = factory.createMessage(headers, new ByteArrayInputStream(body));
			reply.getSOAPBody();
			return reply;
		}
		catch(IOException e)
		{
			// A transport failure (no connection, no reply in time) comes back as a Server fault.
			final SOAPMessage fault = factory.createMessage();
			fault.getSOAPBody().addFault(new QName(SOAPConstants.URI_NS_SOAP_ENVELOPE, "Server"), e.toString());
			fault.saveChanges();
			return fault;
		}
		finally
		{
			connection.disconnect();
		}
	}
}
