/*
 * Tests the Behaviour Mediator and its views. One test links a Web Service to a mediator on a
 * local host and checks that a SOAP reply reaches the mediator's queue once. Others give the views
 * and panels hand-built replies and value lists. They check which values the line and histogram
 * views read from a query section, and how linked entries merge into clusters. They also check
 * where plots place points and labels in a 400 by 300 image. Views and panels are built from a
 * bare JPanel, and AggregateView is built on the event thread.
 */
package org.calvelin.service.gui.behaviour;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.FutureTask;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.calvelin.call.Handle;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.server.LocalServer;
import org.calvelin.server.Start;
import org.calvelin.service.WebService;
import org.calvelin.service.control.BehaviourMediatorView;
import org.calvelin.service.sci.BehaviourMediator;
import org.calvelin.ws.test.LocalSoapService;
import org.calvelin_text.parser.QueryParser;
import org.calvelin_text.query.model.QueryModel;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** A Web Service linked to a Behaviour Mediator, the mediator's views and its clustering rules. */
class BehaviourMediatorTest
{
	private static Element xml(final String text) throws Exception
	{
		return XmlHandler.stringToElement(text);
	}

	@Test
	void whatALinkedWebServiceGivesReachesTheMediatorQueueOnce() throws Exception
	{
		final HttpServer soap = LocalSoapService.start(0);
		try
		{
			final Start host = new Start();
			final WebService ws = (WebService)host.create("Web Service:lws");
			final BehaviourMediator bm = (BehaviourMediator)host.create("Behaviour_Mediator:lbm");
			// The link makes what lws returns go to lbm's queue.
			LocalServer.addLink("lws", "lbm");
			// The call carries communication ID c7, which comes back as the UUID on the queued
			// reply.
			ws.addCallDetails("add", xml("<WS_Config><Web_Service_MethodInfo><Name>add</Name><Soap_Endpoint_Address>http://127.0.0.1:" + soap.getAddress().getPort()
					+ "/calc</Soap_Endpoint_Address><Namespace>urn:calvelin:test</Namespace><Communication_ID>c7</Communication_ID><Params><Param>1</Param><Param>2</Param></Params></Web_Service_MethodInfo></WS_Config>"));
			HashMap<String, ArrayList<Element>> queue = bm.getCurrentQueue();
			// Polls up to 150 times at 100 ms intervals, about 15 seconds, until the queue holds
			// something.
			for(int i = 0; i < 150 && queue.isEmpty(); ++i)
			{
				Thread.sleep(100);
				queue = bm.getCurrentQueue();
			}
			assertEquals("<Result><Reply UUID=\"c7\">OK</Reply></Result>", XmlHandler.xmlToString(queue.get("lws").get(0)));
			// Reading the queue empties it, so a second read is empty and the reply was delivered
			// once.
			assertTrue(bm.getCurrentQueue().isEmpty());
		}
		finally
		{
			soap.stop(0);
		}
	}

	@Test
	void viewsDrawTheValuesOfTheReplySection() throws Exception
	{
		// The section picks Reply elements inside Result.
		final QueryModel section = (QueryModel)new QueryParser().parse(xml("<Query_Model><Pattern Name=\"Result\"><Pattern Name=\"Reply\"/></Pattern></Query_Model>"));
		final HashMap<String, ArrayList<Element>> replies = new HashMap<>();
		// For s1, the first reply gives 3, the second has no Reply and adds nothing, and the third
		// is found beneath Data and gives 7.
		replies.put("s1", new ArrayList<>(Arrays.asList(xml("<Result><Reply>3</Reply></Result>"), xml("<Result><Other>9</Other></Result>"), xml("<Data><Result><Reply>7</Reply></Result></Data>"))));
		replies.put("s2", new ArrayList<>(Arrays.asList(xml("<Result><Reply>3</Reply></Result>"))));

		final LinePlotView line = new LinePlotView(new JPanel());
		line.setQueryModel(section, "Reply");
		line.drawGraphic(replies);
		assertEquals(Arrays.asList(3.0, 7.0), line.serviceValueLists.get("s1"));
		assertEquals(Arrays.asList(3.0), line.serviceValueLists.get("s2"));

		final HistPlotView histogram = new HistPlotView(new JPanel());
		histogram.setQueryModel(section, "Reply");
		histogram.drawGraphic(replies);
		// The histogram counts values across services: 3 appears once in s1 and once in s2, giving
		// 2.0 under the key "3".
		assertEquals(2.0, histogram.serviceValueLists.get("3"));
	}

	@Test
	void linkedEntriesAndLinkedServicesAreClustered() throws Exception
	{
		final AggregateView[] made = new AggregateView[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			try
			{
				made[0] = new AggregateView(new JPanel());
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		final AggregateView aggregate = made[0];
		// a and b share y, so a, b, x, y and w form one cluster; c and q share nothing with them
		// and form a second one.
		aggregate.serviceLinkLists.put("a", new ArrayList<>(Arrays.asList("x", "y")));
		aggregate.serviceLinkLists.put("b", new ArrayList<>(Arrays.asList("y", "w")));
		aggregate.serviceLinkLists.put("c", new ArrayList<>(Arrays.asList("q")));
		final ArrayList clusters = aggregate.createClusters();
		assertEquals(2, clusters.size());
		for(Object cluster : clusters)
		{
			assertTrue(((List)cluster).containsAll(Arrays.asList("a", "b", "x", "y", "w")) || ((List)cluster).equals(Arrays.asList("c", "q")), cluster.toString());
		}

		final ArrayList<ServiceMeta> services = new ArrayList<>();
		// w1 and w2 each link to mm, while alone has no link.
		for(String id : new String[] {"w1", "w2", "mm", "alone"})
		{
			final ServiceMeta meta = new ServiceMeta();
			meta.uuid = id;
			meta.serviceType = "Service";
			meta.serviceGrade = "Base";
			meta.serviceUri = Handle.addToHandle(Handle.createNewUrlHandle(LocalServer.getServerURL()), Handle.asHandleElement(id));
			if(id.startsWith("w"))
			{
				final Element link = XMLFactory.getInstance().createElement("Link");
				link.addContent(Handle.addToHandle(Handle.createNewUrlHandle(LocalServer.getServerURL()), Handle.asHandleElement("mm")));
				meta.linkServiceMeta.addContent(link);
			}
			services.add(meta);
		}
		final ArrayList<ServiceMeta> viewed = new BehaviourMediatorView().clusterView(services);
		// The linked services become "Cluster1" with three children (w1, w2 and mm), followed by
		// the unlinked service.
		assertEquals(Arrays.asList("Cluster1", "alone"), Arrays.asList(viewed.get(0).uuid, viewed.get(1).uuid));
		assertEquals(3, viewed.get(0).childServiceMeta.getChildrenCount());
	}

	@Test
	void groupsJoinedByALaterGroupBecomeOne() throws Exception
	{
		final LinePlotView line = new LinePlotView(new JPanel());
		// Merging must follow chains: d joins a and c through x and z, and e joins b through y and
		// c through the key "c", so everything ends in one group.
		line.serviceValueLists.put("a", new ArrayList<>(Arrays.asList("x")));
		line.serviceValueLists.put("b", new ArrayList<>(Arrays.asList("y")));
		line.serviceValueLists.put("c", new ArrayList<>(Arrays.asList("z")));
		line.serviceValueLists.put("d", new ArrayList<>(Arrays.asList("x", "z")));
		line.serviceValueLists.put("e", new ArrayList<>(Arrays.asList("y", "c")));
		final ArrayList groups = line.createPlot();
		assertEquals(1, groups.size(), groups.toString());

		// The view is built on the event thread, and get() waits for it to be ready.
		final FutureTask<AggregateView> made = new FutureTask<>(() -> new AggregateView(new JPanel()));
		javax.swing.SwingUtilities.invokeLater(made);
		final AggregateView aggregate = made.get();
		aggregate.serviceLinkLists.putAll(line.serviceValueLists);
		final ArrayList clusters = aggregate.createClusters();
		assertEquals(1, clusters.size(), clusters.toString());

		final AggregatePanel panel = (AggregatePanel)aggregate.getGraphicPanel();
		panel.setGraphValues(new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList("a", "x", "y")), new ArrayList<>(Arrays.asList("b", "x", "y")))));
		assertDoesNotThrow(panel::updateView);
	}

	private static BufferedImage paint(final PlotPanel panel, final LinkedHashMap values) throws Exception
	{
		// The panel is given the image's size before drawing, so that placement matches the pixel
		// positions checked.
		panel.setGraphValues(values);
		panel.setSize(400, 300);
		final BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = image.createGraphics();
		g.setBackground(Color.WHITE);
		panel.drawGraphic(g);
		return image;
	}

	private static boolean colourNear(final BufferedImage image, final int x, final int y)
	{
		// Searches the 3 by 3 square around the point for the first palette colour.
		for(int i = x - 1; i <= x + 1; ++i) for(int j = y - 1; j <= y + 1; ++j) if(image.getRGB(i, j) == ((Color)GraphicPanel.colours.get(0)).getRGB()) return true;
		return false;
	}

	@Test
	void plotsPlaceValuesOnTheScaleOfTheValuesShown() throws Exception
	{
		// 400 x 300 pixels: from -10 at the x axis (y 250) to 10 at the top (y 50), the second value at x 115
		final LinePlotPanel line = new LinePlotPanel(new JPanel());
		final LinkedHashMap values = new LinkedHashMap();
		values.put("long", new ArrayList<>(Arrays.asList(-10.0, 10.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0)));
		values.put("short", new ArrayList<>(Arrays.asList(0.0, 0.0)));
		// 10 is the largest value, so the second point sits at the top line, y 50, at x 115.
		assertTrue(colourNear(paint(line, values), 115, 50));
		// Ten values at 65 pixels each from 50 puts the tenth at 635, so the preferred width grows
		// to fit the longest series.
		assertTrue(line.getPreferredSize().width > 50 + 65 * 9, "width " + line.getPreferredSize().width);
		values.clear();
		values.put("small", new ArrayList<>(Arrays.asList(0.0, 2.0)));
		// A series of 0 and 2 also puts its 2 at the top line, so the scale follows the values
		// shown.
		assertTrue(colourNear(paint(line, values), 115, 50));

		values.clear();
		values.put("scattered", new ArrayList<>(Arrays.asList(-10.0, 10.0)));
		// The scatter point for 10 lands 2 pixels right of and below the line plot's point.
		assertTrue(colourNear(paint(new ScatterPlotPanel(new JPanel()), values), 117, 52));

		values.clear();
		values.put("k", 123456.0);
		final BufferedImage drawn = paint(new HistPlotPanel(new JPanel()), values);
		final BufferedImage label = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = label.createGraphics();
		g.setBackground(Color.WHITE);
		g.clearRect(0, 0, 400, 300);
		g.setColor(Color.BLACK);
		g.drawString("123456", 20, 45);
		// The top 48 rows must equal an image holding only "123456" in black at (20, 45), so the
		// histogram draws its label there and nothing else in that band.
		assertArrayEquals(label.getRGB(0, 0, 400, 48, null, 0, 400), drawn.getRGB(0, 0, 400, 48, null, 0, 400));
	}
}
