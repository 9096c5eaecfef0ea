/*
 * Stand-in for an outside SOAP service, for tests and runs: on 127.0.0.1:<port>/calc it serves a
 * WSDL on GET ?wsdl and answers the document/literal operations add(a, b) and echo(text).
 */
package org.calvelin.ws.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LocalSoapService
{
	public static final String NAMESPACE = "urn:calvelin:test";
	public static final String PATH = "/calc";
	private static final String[][] OPERATIONS = {{"add", "a", "decimal", "b", "decimal", "decimal"}, {"echo", "text", "string", "string"}};

	public static void main(final String[] args) throws Exception
	{
		final HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("SOAP service at http://127.0.0.1:" + server.getAddress().getPort() + PATH + " (WSDL: ?wsdl)");
	}

	/** Starts the service on 127.0.0.1 (port 0 picks a free one); stop it with server.stop(0). */
	public static HttpServer start(final int port) throws IOException
	{
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, exchange -> handle(exchange, server.getAddress().getPort()));
		server.start();
		return server;
	}

	private static void handle(final HttpExchange exchange, final int port) throws IOException
	{
		try
		{
			if(exchange.getRequestMethod().equals("GET") && "wsdl".equalsIgnoreCase(exchange.getRequestURI().getQuery())) send(exchange, 200, wsdl(port).getBytes(StandardCharsets.UTF_8));
			else if(exchange.getRequestMethod().equals("POST")) answer(exchange);
			else send(exchange, 404, new byte[0]);
		}
		catch(Exception e)
		{
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(final HttpExchange exchange, final int code, final byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private static void answer(final HttpExchange exchange) throws Exception
	{
		final MessageFactory factory = MessageFactory.newInstance();
		final MimeHeaders headers = new MimeHeaders();
		headers.addHeader("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
		final SOAPBody body = factory.createMessage(headers, exchange.getRequestBody()).getSOAPBody();
		final SOAPMessage reply = factory.createMessage();
		int code = 200;
		SOAPElement operation = null;
		for(Iterator it = body.getChildElements(); it.hasNext() && operation == null; )
		{
			final Object next = it.next();
			if(next instanceof SOAPElement) operation = (SOAPElement)next;
		}
		try
		{
			if(operation == null) throw new Exception("No operation in the request");
			final HashMap<String, String> params = new HashMap<String, String>();
			for(Iterator it = operation.getChildElements(); it.hasNext(); )
			{
				final Object next = it.next();
				if(next instanceof SOAPElement) params.put(((SOAPElement)next).getLocalName(), ((SOAPElement)next).getValue());
			}
			final String name = operation.getLocalName();
			final String result;
			if(name.equals("add")) result = new BigDecimal(param(params, "a").trim()).add(new BigDecimal(param(params, "b").trim())).stripTrailingZeros().toPlainString();
			else if(name.equals("echo")) result = param(params, "text").toUpperCase() + " (" + param(params, "text").length() + ")";
			else throw new Exception("Unknown operation: " + name);
			reply.getSOAPBody().addBodyElement(new QName(NAMESPACE, name + "Response", "ns")).addChildElement("return").addTextNode(result);
		}
		catch(Exception e)
		{
			code = 500;
			reply.getSOAPBody().addFault(new QName(SOAPConstants.URI_NS_SOAP_ENVELOPE, "Client"), e.getMessage());
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		reply.writeTo(out);
		send(exchange, code, out.toByteArray());
	}

	private static String param(final HashMap<String, String> params, final String name) throws Exception
	{
		if(params.get(name) == null) throw new Exception("Missing parameter: " + name);
		return params.get(name);
	}

	private static String wsdl(final int port)
	{
		final StringBuilder types = new StringBuilder();
		final StringBuilder messages = new StringBuilder();
		final StringBuilder portType = new StringBuilder();
		final StringBuilder binding = new StringBuilder();
		for(String[] op : OPERATIONS)
		{
			final String name = op[0];
			types.append("<xs:element name=\"").append(name).append("\"><xs:complexType><xs:sequence>");
			for(int i = 1; i < op.length - 1; i += 2) types.append("<xs:element name=\"").append(op[i]).append("\" type=\"xs:").append(op[i + 1]).append("\"/>");
			types.append("</xs:sequence></xs:complexType></xs:element>");
			types.append("<xs:element name=\"").append(name).append("Response\"><xs:complexType><xs:sequence><xs:element name=\"return\" type=\"xs:").append(op[op.length - 1]).append("\"/></xs:sequence></xs:complexType></xs:element>");
			messages.append("<message name=\"").append(name).append("Request\"><part name=\"parameters\" element=\"tns:").append(name).append("\"/></message>");
			messages.append("<message name=\"").append(name).append("Response\"><part name=\"parameters\" element=\"tns:").append(name).append("Response\"/></message>");
			portType.append("<operation name=\"").append(name).append("\"><input message=\"tns:").append(name).append("Request\"/><output message=\"tns:").append(name).append("Response\"/></operation>");
			binding.append("<operation name=\"").append(name).append("\"><soap:operation soapAction=\"").append(NAMESPACE).append('#').append(name).append("\"/><input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation>");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"" + NAMESPACE + "\" targetNamespace=\"" + NAMESPACE + "\" name=\"CalcService\">"
			+ "<types><xs:schema targetNamespace=\"" + NAMESPACE + "\">" + types + "</xs:schema></types>" + messages
			+ "<portType name=\"CalcPortType\">" + portType + "</portType>"
			+ "<binding name=\"CalcBinding\" type=\"tns:CalcPortType\"><soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>" + binding + "</binding>"
			+ "<service name=\"CalcService\"><port name=\"CalcPort\" binding=\"tns:CalcBinding\"><soap:address location=\"http://127.0.0.1:" + port + PATH + "\"/></port></service></definitions>";
	}
}
