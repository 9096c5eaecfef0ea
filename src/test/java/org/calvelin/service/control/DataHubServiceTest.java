/*
 * Runs a Data Hub inside one local server and drives it through a DataHubInterface proxy. send
 * hands data on through an anonymous AutoInterface, refreshes the proxy, and returns the newest
 * key for that type. Queries are built by filling in and submitting a real QueryJFrame. The tests
 * cover listing, showing, querying and removing data; empty results; the output of each
 * DataFormatter branch; and whether the window does its Swing work on the event thread while
 * leaving both that thread and the JavaFX thread free.
 */
package org.calvelin.service.control;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import javafx.application.Platform;

import org.calvelin.MessageInfo;
import org.calvelin.Service;
import org.calvelin.module.AutoInterface;
import org.calvelin.server.LocalServer;
import org.calvelin.server.Start;
import org.calvelin.service.QueryJFrame;
import org.calvelin.service.gui.DataHubJFrame;
import org.calvelin.service.view.DataFormatter;
import org.calvelin.util.ReflectionHandler;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A Data Hub in one local server: fed through the host's hand-on, read through its window's proxy. */
class DataHubServiceTest
{
	/**
	 * One proxy is shared by every test, so data a test does not remove stays in the hub for the
	 * tests that follow.
	 */
	private static DataHubInterface hub;

	@BeforeAll
	static void host() throws Exception
	{
		// Creates a service of type Data Hub with ID hub in the local server;
		// LocalServer.getService("hub") finds it later.
		new Start().create("Data Hub:hub");
		hub = new DataHubInterface(new DataHubJFrame(), "hub", "Data Hub", "anon", "anon");
		// The proxy is pointed at the hosted service through its full path and the local server
		// password.
		hub.setServiceDetails(((Service)LocalServer.getService("hub")).getFullPath(), LocalServer.getServerPassword());
	}

	private static String send(final String xml) throws Exception
	{
		// The three abstract methods get empty bodies because only dataXmlDH is used.
		new AutoInterface("x", "Feed", "anon", "anon")
		{
			protected void evaluateBehaviour() {}
			protected MessageInfo behaviourAction(MessageInfo info) { return null; }
			protected String getMessageState(String state, Object info) { return null; }
		}.dataXmlDH(null, XmlHandler.stringToElement(xml));
		// The proxy must be refreshed before its keys are read, or the new entry would be missing.
		hub.updateData();
		final String type = XmlHandler.stringToElement(xml).getAttributeValue("Type");
		final ArrayList<String> keys = hub.dataServiceKeys(type);
		// This takes the last key as the newest, which depends on keys being listed in arrival
		// order; the first test checks that order.
		return keys.get(keys.size() - 1);
	}

	private static Element queryFromTheForm(final String path, final String text)
	{
		// A one-element array lets the callback lambda hand back the template it receives.
		final Element[] made = new Element[1];
		final QueryJFrame form = new QueryJFrame(template -> made[0] = template);
		form.hideTab(2);
		// The form's layout is read by position: in tab 0 and tab 1, component 1 is the text field
		// for the path and for the search text, and content-pane component 1 is the submit button.
		final JTabbedPane tabs = (JTabbedPane)form.getContentPane().getComponent(0);
		((JTextField)((JPanel)tabs.getComponentAt(0)).getComponent(1)).setText(path);
		((JTextField)((JPanel)tabs.getComponentAt(1)).getComponent(1)).setText(text);
		((JButton)form.getContentPane().getComponent(1)).doClick();
		// The query is the first child of the template the form produced.
		return made[0].getElementChildAtIndex(0);
	}

	@Test
	void handedOnDataIsListedShownQueriedAndRemoved() throws Exception
	{
		final String storm = send("<Result UUID=\"news\" Type=\"Feed\"><Data><Value><Result>Storm tonight</Result></Value></Data></Result>");
		final String calm = send("<Result UUID=\"news\" Type=\"Feed\"><Data><Value><Result>Calm seas</Result></Value></Data></Result>");
		// Both keys come back in the order the two records were sent.
		assertEquals(Arrays.asList(storm, calm), hub.dataServiceKeys("Feed"));
		assertTrue(hub.dataServiceTypes().contains("Feed"));
		assertTrue(DataFormatter.formatData(hub.getData("Feed", storm)).getText().contains("Storm tonight"));

		// The lower-case text storm is expected to match "Storm tonight" and not "Calm seas",
		// giving exactly one type and key pair.
		final ArrayList<String[]> found = hub.queryData(queryFromTheForm("Value/Result", "storm"));
		assertEquals(1, found.size());
		assertArrayEquals(new String[] {"Feed", storm}, found.get(0));

		hub.removeData("Feed", storm);
		hub.removeData("Feed", calm);
		// Once the last key of a type is removed, dataServiceKeys returns null rather than an
		// empty list, but the type disappears only after updateData.
		assertNull(hub.dataServiceKeys("Feed"));
		hub.updateData();
		assertFalse(hub.dataServiceTypes().contains("Feed"));
		// The removal reaches the hosted service itself, not only the proxy's copy.
		assertNull(((org.calvelin.service.DataHubService)LocalServer.getService("hub")).getData("Feed", storm));
	}

	@Test
	void aQueryMatchingNothingAndAKeyNotThereGiveNothing() throws Exception
	{
		final String key = send("<Note UUID=\"ann\" Type=\"Message\">hello</Note>");
		// An empty path with the text zebra matches nothing, while the path Note with empty text
		// matches the one Note.
		assertTrue(hub.queryData(queryFromTheForm("", "zebra")).isEmpty());
		assertEquals(1, hub.queryData(queryFromTheForm("Note", "")).size());
		// key + "0" is a key that does not exist: reading it gives null, and removing it leaves
		// the real key in place.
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
		// Information keeps the DataURI prefix, Web Service gives the raw CDATA text, and Web
		// Query gives the markup inside Result.
		assertEquals("DataURI:file:/tmp/x.html", format("<R UUID=\"i\" Type=\"Information\"><Data><Value>DataURI:file:/tmp/x.html</Value></Data></R>").getText());
		assertEquals("<a><b>1</b></a>", format("<R UUID=\"w\" Type=\"Web Service\"><![CDATA[<a><b>1</b></a>]]></R>").getText());
		assertEquals("<table><tr><td>x</td></tr></table>", format("<R UUID=\"q\" Type=\"Web Query\"><Data><Value><Result><table><tr><td>x</td></tr></table></Result></Value></Data></R>").getText());
		// For Email, the newline becomes <BR/> and the escaped ampersand stays escaped.
		final Element email = format("<R UUID=\"m\" Type=\"Email\"><G><Value><Result><Reply><Email_Info>Subject: a &amp; b\nhi</Email_Info></Reply></Result></Value></G></R>");
		assertEquals("Email", email.getAttributeValue("Type"));
		assertTrue(email.getText().contains("Subject: a &amp; b<BR/>hi"));
		// A Feed gets a "Feed : <UUID>" heading, and every Data group is shown.
		final Element feed = format("<R UUID=\"f\" Type=\"Feed\"><Data><Value><Result>news</Result></Value></Data></R>");
		assertTrue(feed.getText().contains("Feed : f") && feed.getText().contains("news"));
		final String groups = format("<R UUID=\"f\" Type=\"Feed\"><Data><Value><Result>storm</Result></Value></Data><Data><Value><Result>calm</Result></Value></Data></R>").getText();
		assertTrue(groups.contains("storm") && groups.contains("calm"), groups);
		// A Feed with no Data groups gives the "No matches returned" text and still keeps its
		// Type.
		assertTrue(format("<R UUID=\"f\" Type=\"Feed\">text only</R>").getText().contains("No matches returned"));
		assertEquals("Feed", format("<R UUID=\"f\" Type=\"Feed\">text only</R>").getAttributeValue("Type"));
		assertEquals("Message", format("<R UUID=\"a\" Type=\"Message\">hi</R>").getAttributeValue("Type"));
	}

	/**
	 * Reads a private field by name and casts it to whatever type the caller expects.
	 */
	private static <T> T field(final Object object, final String name) throws Exception
	{
		return (T)ReflectionHandler.getInstanceField(object, name).get(object);
	}

	private static JDialog showing() throws Exception
	{
		// Polls up to 50 times at 100 ms, about five seconds, for any showing dialog, and returns
		// null if none appears.
		for(int i = 0; i < 50; ++i, Thread.sleep(100)) for(Window shown : Window.getWindows()) if(shown instanceof JDialog && shown.isShowing()) return (JDialog)shown;
		return null;
	}

	@Test
	void theWindowDoesItsSwingWorkOnTheSwingThreadAndLeavesItAndTheWebViewFree() throws Exception
	{
		final String key = send("<Bell UUID=\"door\" Type=\"Alert\">ring</Bell>");
		final DataHubJFrame[] window = new DataHubJFrame[1];
		final List<Boolean> addedOnSwing = Collections.synchronizedList(new ArrayList<Boolean>());
		// The window is built and opened on the event thread, as the host does. The listener
		// records, for each component added to the view panel, whether the add ran on that thread.
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				window[0] = new DataHubJFrame();
				((JPanel)field(window[0], "jPanelView")).addContainerListener(new ContainerAdapter()
				{
					public void componentAdded(ContainerEvent e) { addedOnSwing.add(SwingUtilities.isEventDispatchThread()); }
				});
				window[0].initialiseAndOpen("hub", "Data Hub", "anon", "anon", ((Service)LocalServer.getService("hub")).getFullPath(), LocalServer.getServerPassword(), null);
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		final JButton select = field(window[0], "jButtonQuerySelect");
		final long entered = System.currentTimeMillis();
		// The entered event on the select button must return within one second, so the tooltip it
		// triggers is not built while the event thread waits.
		SwingUtilities.invokeAndWait(() -> select.dispatchEvent(new MouseEvent(select, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 1, 1, 0, false)));
		assertTrue(System.currentTimeMillis() - entered < 1000);

		// The Alert type has only this one key, so Update shows it.
		SwingUtilities.invokeAndWait(((JButton)field(window[0], "jButtonUpdate"))::doClick);
		assertEquals(key, ((JTextField)field(window[0], "jTextFieldDataKey")).getText());
		// The key is removed behind the window's back, so moving to the previous key leads to an
		// error dialog.
		hub.removeData("Alert", key);
		SwingUtilities.invokeAndWait(((JButton)field(window[0], "jButtonPreviousKey"))::doClick);
		final JDialog error = showing();
		// A JavaFX task must run within three seconds while that dialog is open, which shows the
		// JavaFX thread is not blocked.
		final CountDownLatch webView = new CountDownLatch(1);
		Platform.runLater(webView::countDown);
		final boolean free = webView.await(3, TimeUnit.SECONDS);
		// The dialog is closed before the assertions, so a failed assertion does not leave a modal
		// dialog open.
		SwingUtilities.invokeAndWait(() -> { if(error != null) error.dispose(); });
		assertNotNull(error);
		assertTrue(free);

		assertTrue(addedOnSwing.size() > 0);
		assertFalse(addedOnSwing.contains(false));
		// The tooltip is filled in later, so the test waits up to about five seconds for it before
		// checking it is HTML.
		for(int i = 0; i < 50 && select.getToolTipText() == null; ++i) Thread.sleep(100);
		assertTrue(select.getToolTipText().startsWith("<html>"));
		window[0].dispose();
	}
}
