package org.calvelin.service.control;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.calvelin.MessageInfo;
import org.calvelin.Service;
import org.calvelin.module.AutoInterface;
import org.calvelin.server.LocalServer;
import org.calvelin.server.Start;
import org.calvelin.service.QueryJFrame;
import org.calvelin.service.gui.DataHubJFrame;
import org.calvelin.service.view.DataFormatter;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A Data Hub in one local server: fed through the host's hand-on, read through its window's proxy. */
class DataHubServiceTest
{
	private static DataHubInterface hub;

	@BeforeAll
	static void host() throws Exception
	{
		new Start().create("Data Hub:hub");
		hub = new DataHubInterface(new DataHubJFrame(), "hub", "Data Hub", "anon", "anon");
		hub.setServiceDetails(((Service)LocalServer.getService("hub")).getFullPath(), LocalServer.getServerPassword());
	}

	private static String send(final String xml) throws Exception
	{
		new AutoInterface("x", "Feed", "anon", "anon")
		{
			protected void evaluateBehaviour() {}
			protected MessageInfo behaviourAction(MessageInfo info) { return null; }
			protected String getMessageState(String state, Object info) { return null; }
		}.dataXmlDH(null, XmlHandler.stringToElement(xml));
		hub.updateData();
		final String type = XmlHandler.stringToElement(xml).getAttributeValue("Type");
		final ArrayList<String> keys = hub.dataServiceKeys(type);
		return keys.get(keys.size() - 1);
	}

	private static Element queryFromTheForm(final String path, final String text)
	{
		final Element[] made = new Element[1];
		final QueryJFrame form = new QueryJFrame(template -> made[0] = template);
		form.hideTab(2);
		final JTabbedPane tabs = (JTabbedPane)form.getContentPane().getComponent(0);
		((JTextField)((JPanel)tabs.getComponentAt(0)).getComponent(1)).setText(path);
		((JTextField)((JPanel)tabs.getComponentAt(1)).getComponent(1)).setText(text);
		((JButton)form.getContentPane().getComponent(1)).doClick();
		return made[0].getElementChildAtIndex(0);
	}

	@Test
	void handedOnDataIsListedShownQueriedAndRemoved() throws Exception
	{
		final String storm = send("<Result UUID=\"news\" Type=\"Feed\"><Data><Value><Result>Storm tonight</Result></Value></Data></Result>");
		final String calm = send("<Result UUID=\"news\" Type=\"Feed\"><Data><Value><Result>Calm seas</Result></Value></Data></Result>");
		assertEquals(Arrays.asList(storm, calm), hub.dataServiceKeys("Feed"));
		assertTrue(hub.dataServiceTypes().contains("Feed"));
		assertTrue(DataFormatter.formatData(hub.getData("Feed", storm)).getText().contains("Storm tonight"));

		final ArrayList<String[]> found = hub.queryData(queryFromTheForm("Value/Result", "storm"));
		assertEquals(1, found.size());
		assertArrayEquals(new String[] {"Feed", storm}, found.get(0));

		hub.removeData("Feed", storm);
		hub.removeData("Feed", calm);
		assertNull(hub.dataServiceKeys("Feed"));
		hub.updateData();
		assertFalse(hub.dataServiceTypes().contains("Feed"));
		assertNull(((org.calvelin.service.DataHubService)LocalServer.getService("hub")).getData("Feed", storm));
	}

	@Test
	void aQueryMatchingNothingAndAKeyNotThereGiveNothing() throws Exception
	{
		final String key = send("<Note UUID=\"ann\" Type=\"Message\">hello</Note>");
		assertTrue(hub.queryData(queryFromTheForm("", "zebra")).isEmpty());
		assertEquals(1, hub.queryData(queryFromTheForm("Note", "")).size());
		assertNull(hub.getData("Message", key + "0"));
		assertNull(hub.getData("Nothing", key));
		hub.removeData("Message", key + "0");
		assertEquals(Arrays.asList(key), hub.dataServiceKeys("Message"));
	}

	private static Element format(final String xml) throws Exception
	{
		return DataFormatter.formatData(XmlHandler.stringToElement(xml));
	}

	@Test
	void eachTypeIsFormattedByItsBranch() throws Exception
	{
		assertEquals("DataURI:file:/tmp/x.html", format("<R UUID=\"i\" Type=\"Information\"><Data><Value>DataURI:file:/tmp/x.html</Value></Data></R>").getText());
		assertEquals("<a><b>1</b></a>", format("<R UUID=\"w\" Type=\"Web Service\"><![CDATA[<a><b>1</b></a>]]></R>").getText());
		assertEquals("<table><tr><td>x</td></tr></table>", format("<R UUID=\"q\" Type=\"Web Query\"><Data><Value><Result><table><tr><td>x</td></tr></table></Result></Value></Data></R>").getText());
		final Element email = format("<R UUID=\"m\" Type=\"Email\"><G><Value><Result><Reply><Email_Info>Subject: a &amp; b\nhi</Email_Info></Reply></Result></Value></G></R>");
		assertEquals("Email", email.getAttributeValue("Type"));
		assertTrue(email.getText().contains("Subject: a &amp; b<BR/>hi"));
		final Element feed = format("<R UUID=\"f\" Type=\"Feed\"><Data><Value><Result>news</Result></Value></Data></R>");
		assertTrue(feed.getText().contains("Feed : f") && feed.getText().contains("news"));
		assertTrue(format("<R UUID=\"f\" Type=\"Feed\">text only</R>").getText().contains("No matches returned"));
		assertEquals("Feed", format("<R UUID=\"f\" Type=\"Feed\">text only</R>").getAttributeValue("Type"));
		assertEquals("Message", format("<R UUID=\"a\" Type=\"Message\">hi</R>").getAttributeValue("Type"));
	}
}
