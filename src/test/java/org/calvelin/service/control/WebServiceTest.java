/*
 * Tests Web Service services that call a SOAP endpoint started on this machine, working through
 * windows, proxies and the service object directly. Setup starts the endpoint and one Start host
 * shared by all tests. Windows made by open() override processReply to record each report as a
 * "summary => content" line in the shared synchronised list shown. reply() then polls that list
 * for the line carrying a given call ID. config() builds the WS_Config XML that a window turns
 * into calls, with an optional query part that picks how much of the SOAP reply is kept.
 */
package org.calvelin.service.control;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.calvelin.Service;
import org.calvelin.server.LocalServer;
import org.calvelin.server.Start;
import org.calvelin.service.WebService;
import org.calvelin.service.gui.WebServiceJFrame;
import org.calvelin.service.resource.InfoWS;
import org.calvelin.util.ReflectionHandler;
import org.calvelin.util.TypeConst;
import org.calvelin.ws.WsMethodInfo;
import org.calvelin.ws.test.LocalSoapService;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** A Web Service and its window, as the host opens them, calling a SOAP service on this machine. */
class WebServiceTest
{
	private static HttpServer soap;
	private static String endpoint;
	private static Start host;
	/**
	 * Synchronised because replies are recorded on threads other than the test thread.
	 */
	private static final List<String> shown = Collections.synchronizedList(new ArrayList<>());

	@BeforeAll
	static void start() throws Exception
	{
		soap = LocalSoapService.start(0);
		// Uses the port the started server reports, so the endpoint is right whatever port it
		// bound.
		endpoint = "http://127.0.0.1:" + soap.getAddress().getPort() + LocalSoapService.PATH;
		host = new Start();
	}

	@AfterAll
	static void stop()
	{
		// Stops without waiting for exchanges to finish.
		soap.stop(0);
	}

	private static WebServiceJFrame open(final String id) throws Exception
	{
		final Service service = (Service)host.create("Web Service:" + id);
		final WebServiceJFrame[] window = new WebServiceJFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				window[0] = new WebServiceJFrame()
				{
					@Override
					public void processReply(final ArrayList replies)
					{
						for(Object report : replies)
						{
							final ArrayList r = (ArrayList)report;
							// Each report is a list whose first item is the summary. A second
							// item, if there is one, is added after " => ", written as XML text
							// when it is an Element. For example: "Successful ... =>
							// <return>42</return>".
							shown.add(r.get(0) + (r.size() > 1 ? " => " + (r.get(1) instanceof Element ? XmlHandler.xmlToString((Element)r.get(1)) : r.get(1)) : ""));
						}
					}
				};
				window[0].initialiseAndOpen(id, "Web Service", "anon", "anon", service.getFullPath(), "anon", null);
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		return window[0];
	}

	private static Element config(final String id, final String operation, final String query, final String part) throws Exception
	{
		// Sends the params a=2 and b=40, whose sum 42 the assertions expect from add, with a 3000
		// ms timeout. The Query_Model is added only when query is not null, and Query_Part only
		// when part is also not null.
		return XmlHandler.stringToElement("<WS_Config><Web_Service_MethodInfo><Name>" + operation + "</Name><Soap_Endpoint_Address>" + endpoint
				+ "</Soap_Endpoint_Address><Namespace>" + LocalSoapService.NAMESPACE + "</Namespace><Call_Timeout>3000</Call_Timeout><Communication_ID>" + id
				+ "</Communication_ID><Params><Param Name=\"a\">2</Param><Param Name=\"b\">40</Param></Params></Web_Service_MethodInfo>"
				+ (query == null ? "" : "<Query_Model><Pattern Name=\"" + query + "\" Text=\"42\"/>" + (part == null ? "" : "<Query_Part>" + part + "</Query_Part>") + "</Query_Model>")
				+ "</WS_Config>");
	}

	private static String reply(final String id) throws Exception
	{
		// Checks up to 150 times at 100 ms intervals, about 15 seconds, and returns null if no
		// line matches. The list is locked while it is read because iterating a synchronised list
		// is not covered by its own lock.
		for(int i = 0; i < 150; ++i)
		{
			synchronized(shown)
			{
				// The space after the ID keeps "sub" from matching the line for "subsub".
				for(String line : shown) if(line.contains("call ID(s) " + id + " ")) return line;
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	void callsMadeFromWsConfigsAreFilteredByTheirQueryPart() throws Exception
	{
		final WebServiceJFrame window = open("ws");
		// With no query model, the whole SOAP envelope is kept.
		window.setupAndWebServiceCall(config("whole", "add", null, null));
		// These three share one path and differ only in Query_Part. The sub-sub-element part keeps
		// the return element, the sub-element part keeps addResponse, and "Whole reply" keeps the
		// Body.
		window.setupAndWebServiceCall(config("subsub", "add", "SOAP-ENV:Body.ns:addResponse.return", "From sub-sub-element"));
		window.setupAndWebServiceCall(config("sub", "add", "SOAP-ENV:Body.ns:addResponse.return", "From sub-element"));
		window.setupAndWebServiceCall(config("body", "add", "SOAP-ENV:Body.ns:addResponse.return", "Whole reply"));
		// echo's reply has no addResponse, so the query finds nothing. The unknown operation
		// "nope" gets a fault, which also becomes an unsuccessful query.
		window.setupAndWebServiceCall(config("nomatch", "echo", "SOAP-ENV:Body.ns:echoResponse.return", "From sub-element"));
		window.setupAndWebServiceCall(config("fault", "nope", "SOAP-ENV:Body.ns:nopeResponse.return", "From sub-element"));

		assertTrue(reply("whole").matches("Successful .* => <SOAP-ENV:Envelope.*<return>42</return>.*"), reply("whole"));
		assertTrue(reply("subsub").endsWith(" => <return>42</return>"), reply("subsub"));
		assertTrue(reply("sub").endsWith(" => <ns:addResponse xmlns:ns=\"urn:calvelin:test\"><return>42</return></ns:addResponse>"), reply("sub"));
		assertTrue(reply("body").matches(".* => <SOAP-ENV:Body><ns:addResponse.*</SOAP-ENV:Body>"), reply("body"));
		assertTrue(reply("nomatch").startsWith("Unsuccessful query"), reply("nomatch"));
		assertTrue(reply("fault").startsWith("Unsuccessful query"), reply("fault"));
	}

	@Test
	void removeResetReplyToTheHubAndStop() throws Exception
	{
		open("ops");
		// A proxy with no window, bound to the running service by setServiceDetails before any
		// call.
		final WebServiceInterface proxy = new WebServiceInterface(null, "ops", "Web Service", "anon", "anon");
		proxy.setServiceDetails(((Service)LocalServer.getService("ops")).getFullPath(), "anon");
		final WsMethodInfo call = new WsMethodInfo();
		call.setName("add");
		call.setCommunicationID("c1");
		assertTrue(proxy.addWebServiceCall(1000, 5, "add", call, null));
		// Removing works once; the second remove of "c1" finds nothing and returns false.
		assertTrue(proxy.removeWebServiceCall("c1"));
		assertFalse(proxy.removeWebServiceCall("c1"));

		proxy.addWebServiceCall(1000, 5, "add", call, null);
		// Reset drops the re-added call, so removing it afterwards fails.
		proxy.resetService();
		assertFalse(proxy.removeWebServiceCall("c1"));

		host.create("Data Hub:wshub");
		// The hub exists before the reply is sent. The text is then found under the hub's "Web
		// Service" data type, at its first key.
		proxy.toDataHub("a reply for the hub");
		final org.calvelin.service.DataHubService hub = (org.calvelin.service.DataHubService)LocalServer.getService("wshub");
		final String key = hub.dataServiceTypesKeys().get("Web Service").get(0);
		assertTrue(XmlHandler.xmlToString(org.calvelin.service.view.DataFormatter.formatData(hub.getData("Web Service", key))).contains("a reply for the hub"));

		proxy.startRemoteServiceThread();
		assertTrue(proxy.serviceIsStarted());
		proxy.stopService();
		// Gives the service thread time to stop before checking.
		Thread.sleep(200);
		assertFalse(proxy.serviceIsStarted());
	}

	@Test
	void aDueCallReachesTheServiceOnceAndAResetWaitsForThePassUnderWay() throws Exception
	{
		final java.util.concurrent.atomic.AtomicInteger posts = new java.util.concurrent.atomic.AtomicInteger();
		final byte[] answer = ("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body><ns:addResponse xmlns:ns=\""
				+ LocalSoapService.NAMESPACE + "\"><return>42</return></ns:addResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
		// Counts each post and waits 1 second before answering, so a pass over two calls is still
		// running when the reset arrives.
		final HttpServer slow = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/calc", exchange -> {
			exchange.getRequestBody().readAllBytes();
			posts.incrementAndGet();
			try
			{
				Thread.sleep(1000);
			}
			catch(InterruptedException e)
			{
			}
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		slow.start();
		try
		{
			final WebService service = (WebService)host.create("Web Service:slowws");
			for(String id : new String[] {"s1", "s2"})
			{
				final WsMethodInfo call = new WsMethodInfo();
				call.setName("add");
				call.setSoapEndpointAddress("http://127.0.0.1:" + slow.getAddress().getPort() + "/calc");
				call.setNamespace(LocalSoapService.NAMESPACE);
				call.setCallTimeout(5000);
				call.setCommunicationID(id);
				call.addParam("2");
				call.addParam("40");
				// Runs after both params are added, since a later test makes the same call in the
				// same order.
				call.checkParamValues();
				service.addCallDetails(0, 1, "add", call, null);
			}
			Thread.sleep(20);
			// behaviourAction is not public, so it is invoked reflectively on its own thread. The
			// result slot holds either its return value or the exception.
			final java.lang.reflect.Method pass = WebService.class.getDeclaredMethod("behaviourAction", org.calvelin.MessageInfo.class);
			pass.setAccessible(true);
			final Object[] result = new Object[1];
			final Thread behaviour = new Thread(() -> {
				try
				{
					result[0] = pass.invoke(service, (Object)null);
				}
				catch(Exception e)
				{
					result[0] = e;
				}
			});
			behaviour.start();
			// At 400 ms the first request is still waiting on the slow server when the calls are
			// reset.
			Thread.sleep(400);
			service.resetCallDetails();
			behaviour.join(10000);
			assertInstanceOf(org.calvelin.MessageInfo.class, result[0], String.valueOf(result[0]));
			// The pass still returns both replies, and the server saw exactly 2 posts, so the
			// reset waited for the pass and each due call was sent once.
			assertEquals(2, ((Element)((org.calvelin.MessageInfo)result[0]).getContent()).getChildren().size());
			assertEquals(2, posts.get());
		}
		finally
		{
			slow.stop(0);
		}
	}

	@Test
	void aCallRunsItsIterationsThenStopsAndAnUnreachableEndpointIsAnUnsuccessfulQueryInTime() throws Exception
	{
		final WsMethodInfo call = new WsMethodInfo();
		call.setName("add");
		call.setSoapEndpointAddress(endpoint);
		call.setNamespace(LocalSoapService.NAMESPACE);
		call.addParam("2");
		call.addParam("40");
		call.checkParamValues();
		final InfoWS twice = new InfoWS(TypeConst.ELEMENT);
		// The test name and the two checks below show this allows two runs: after the first run
		// iterationsOK is still true, and after the second it is false.
		twice.setCallDetails("add", 1, 2, call, null);
		twice.makeWsCall("ws");
		assertTrue(twice.iterationsOK());
		twice.makeWsCall("ws");
		assertFalse(twice.iterationsOK());

		// Nothing is expected to listen on port 1. The 1000 ms timeout must bring the failed call
		// back well inside 5 seconds.
		call.setSoapEndpointAddress("http://127.0.0.1:1/calc");
		call.setCallTimeout(1000);
		final InfoWS unreachable = new InfoWS(TypeConst.ELEMENT);
		unreachable.setCallDetails("add", 1, 1, call, XmlHandler.stringToElement("<Query_Model><Pattern Name=\"return\" Text=\"42\"/><Query_Part>From sub-element</Query_Part></Query_Model>"));
		final long start = System.currentTimeMillis();
		assertNull(unreachable.makeWsCall("ws"));
		assertTrue(System.currentTimeMillis() - start < 5000);
		// The stored value is a list of reports, and the first item of the first report is its
		// summary.
		final ArrayList report = (ArrayList)((ArrayList)unreachable.getValue(null)).get(0);
		assertTrue(((String)report.get(0)).startsWith("Unsuccessful query"), report.toString());
	}
}
