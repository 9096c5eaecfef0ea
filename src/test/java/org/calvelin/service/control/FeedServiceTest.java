/*
 * Drives the Feed window end to end against feeds served by an in-process HTTP server on this
 * machine. host() starts that server once, then creates a Feed service and a Data Hub in one local
 * server. Each test writes a config file with open(), opens the window on it and presses its
 * private buttons through reflection. A click runs on the Swing thread from a worker thread while
 * answered() polls for the option dialogs it raises and answers them, so a handler blocked on a
 * modal dialog can finish. The config file and the temp directory holding the query pages are
 * shared by every test in the class.
 */
package org.calvelin.service.control;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import javafx.application.Platform;

import org.calvelin.Service;
import org.calvelin.server.LocalServer;
import org.calvelin.server.Start;
import org.calvelin.service.DataHubService;
import org.calvelin.service.gui.FeedServiceJFrame;
import org.calvelin.service.model.FeedConfig;
import org.calvelin.service.parser.FeedServiceParser;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.service.view.DataFormatter;
import org.calvelin.util.KeyValue;
import org.calvelin.util.ReflectionHandler;
import org.calvelin.util.ServiceConst;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * A Feed service and a Data Hub in one local server, the Feed window joined to them as the host
 * opens it, and RSS 2.0, RSS 1.0 and Atom feeds served from this machine by the test.
 */
class FeedServiceTest
{
	/**
	 * An RSS 2.0 channel with two items, where only the first holds "alpha", in its title. Its
	 * description carries an escaped entity and escaped markup, so the page can be checked for how
	 * they are rendered. The second item's description is CDATA with a bare ampersand.
	 */
	private static final String RSS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
			+ "<channel><title>News</title><link>http://n</link><description>rss two</description>"
			+ "<item><title>Alpha launch</title><link>http://n/1</link><description>caf\u00e9 &amp;nbsp; &lt;b&gt;</description><dc:creator>Bob</dc:creator><guid>n1</guid></item>"
			+ "<item><title>Weather</title><link>http://n/2</link><description><![CDATA[rain & wind]]></description></item></channel></rss>";
	/**
	 * An RSS 1.0 (RDF) feed whose only "alpha" is in the first item's description, so a match here
	 * has to come from the description field rather than the title.
	 */
	private static final String RDF = "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\">"
			+ "<channel rdf:about=\"http://r\"><title>Digest</title><link>http://r</link><description>rss one</description></channel>"
			+ "<item rdf:about=\"http://r/1\"><title>Gamma</title><link>http://r/1</link><description>an alpha inside</description></item>"
			+ "<item rdf:about=\"http://r/2\"><title>Delta</title><link>http://r/2</link><description>none</description></item></rdf:RDF>";
	/**
	 * An Atom feed whose first entry has "ALPHA" in capitals in its title, so its match shows the
	 * term is compared regardless of case; the second entry holds no form of the term.
	 */
	private static final String ATOM = "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Log</title><link href=\"http://a\"/><id>urn:a</id>"
			+ "<entry><title>ALPHA entry</title><link href=\"http://a/1\"/><id>urn:a1</id><summary>s</summary><author><name>Dee</name></author></entry>"
			+ "<entry><title>Omega</title><link href=\"http://a/2\"/><id>urn:a2</id><content>c</content></entry></feed>";

	/**
	 * Serves the three feeds plus a delayed copy of the RSS feed; it is started once in host() and
	 * stopped once in stop().
	 */
	private static HttpServer server;
	private static String base;

	@BeforeAll
	static void host() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back into base below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// /slow serves the same RSS text as /rss.xml, so whether it counts as failed depends only
		// on the delay meeting the window's timeout.
		for(String[] feed : new String[][] {{"/rss.xml", RSS}, {"/rdf.xml", RDF}, {"/atom.xml", ATOM}, {"/slow", RSS}})
		{
			server.createContext(feed[0], exchange -> {
				// The 3000 ms delay is longer than the slow test allows; an interrupt only ends
				// the wait early, and the response is still sent.
				if(feed[0].equals("/slow")) try { Thread.sleep(3000); } catch(InterruptedException e) { }
				final byte[] bytes = feed[1].getBytes(StandardCharsets.UTF_8);
				// The length sent is the byte count, not the character count, because the RSS text
				// holds a character that UTF-8 writes as two bytes.
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
		}
		// A cached pool lets the delayed /slow handler run while other requests are served,
		// instead of queueing them behind it.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Keeps the JavaFX runtime running after its last window closes, so windows opened by
		// later tests can still use it.
		Platform.setImplicitExit(false);
		final Start start = new Start();
		// The ids "feed" and "feedhub" are the names the tests later look up through
		// LocalServer.getService.
		start.create("Feed:feed");
		start.create("Data Hub:feedhub");
	}

	@AfterAll
	static void stop()
	{
		server.stop(0);
	}

	/** The window as the host opens it, on a config file holding only this category (or none). */
	private static FeedServiceJFrame open(final String category, final String... urls) throws Exception
	{
		// The config is written to file before the window exists, so initialiseAndOpen reads this
		// config and not one saved by an earlier test.
		final FeedConfig config = new FeedConfig();
		if(category != null)
		{
			config.feedAddresses.put(category, new ArrayList<String>(Arrays.asList(urls)));
			// Every address starts ticked, with one true per URL; for example, four URLs give
			// [true, true, true, true]. Both lists are mutable ArrayLists, so the window can add
			// to them and remove from them.
			config.feedSelected.put(category, new ArrayList<Boolean>(Collections.nCopies(urls.length, true)));
			config.queryFields = "title, description";
			config.queryTerms.put(category, new ArrayList<String>(List.of("alpha")));
			// Records the category under the service id "feed" with the current time. The query
			// tests press Transfer without choosing a category, so they depend on this entry.
			final KeyValue last = new KeyValue();
			last.value = category;
			last.timeStamp = System.currentTimeMillis();
			config.uuidCats.put("feed", last);
		}
		new FeedServiceParser().writeToFile(config);
		final FeedServiceJFrame window = new FeedServiceJFrame();
		// Joins the window to the running Feed service through its full path and the server
		// password, with no parent given.
		window.initialiseAndOpen("feed", "Feed", "anon", "anon", ((Service)LocalServer.getService("feed")).getFullPath(), LocalServer.getServerPassword(), null);
		return window;
	}

	private static <T> T field(final Object object, final String name) throws Exception
	{
		// Reads a private field by name. The unchecked cast lets callers assign the result
		// straight to the component type they expect, so a wrong type only fails where the value
		// is used.
		return (T)ReflectionHandler.getInstanceField(object, name).get(object);
	}

	private static void type(final FeedServiceJFrame window, final String name, final String text) throws Exception
	{
		((JTextComponent)field(window, name)).setText(text);
	}

	private static Runnable click(final FeedServiceJFrame window, final String name) throws Exception
	{
		// The button is looked up when click() is called, but it is only pressed when the returned
		// Runnable runs.
		final AbstractButton button = field(window, name);
		return () -> {
			try
			{
				// invokeAndWait presses the button on the Swing thread and holds the caller until
				// the handler returns. If the handler opens a modal dialog, that is only after the
				// dialog is answered.
				SwingUtilities.invokeAndWait(button::doClick);
			}
			catch(Exception e)
			{
				// Runnable cannot throw checked exceptions, so any failure of the click is
				// rethrown unchecked.
				throw new RuntimeException(e);
			}
		};
	}

	/**
	 * Runs the action and answers the dialogs it shows (with the text, or with the option) until the
	 * count is reached and none is left showing; returns their messages. A dialog still showing once
	 * answered (shown from the JavaFX thread, it can miss its answer) is closed.
	 */
	private static List<String> answered(final Runnable action, final Object answer, final int count) throws Exception
	{
		final List<String> shown = new ArrayList<>();
		// Compares windows by identity, so each dialog window is counted once across polls no
		// matter how its equals behaves.
		final java.util.Set<Window> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
		// An array so the Swing-thread lambda can write to it; it tells whether any dialog was up
		// on the latest poll.
		final boolean[] showing = {false};
		final Thread thread = new Thread(action);
		thread.start();
		// Polling stops after 60 seconds, so a dialog that never appears ends the wait; the
		// shorter list then fails the caller's asserts instead of hanging the test.
		final long end = System.currentTimeMillis() + 60000;
		// Polls while the action is still running, until count dialogs have been seen, and while
		// one was showing last round. For example, with count 2, one dialog answered and the
		// action ended, it keeps polling for the second.
		while((thread.isAlive() || shown.size() < count || showing[0]) && System.currentTimeMillis() < end)
		{
			Thread.sleep(100);
			// Windows are inspected and answered on the Swing thread.
			SwingUtilities.invokeAndWait(() -> {
				showing[0] = false;
				for(Window window : Window.getWindows())
				{
					if(window instanceof JDialog && window.isShowing())
					{
						showing[0] = true;
						// Each showing JDialog is taken as an option-pane dialog, whose content
						// pane holds the JOptionPane as its first component.
						final JOptionPane pane = (JOptionPane)((JDialog)window).getContentPane().getComponent(0);
						// A window met on an earlier poll was already answered but is still up, so
						// it is hidden rather than counted a second time.
						if(seen.add(window) == false)
						{
							window.setVisible(false);
							continue;
						}
						shown.add(pane.getMessage().toString());
						// An input dialog gets the answer as its text; the value set below then
						// closes it with the Integer option, or with OK when the answer is text.
						if(pane.getWantsInput()) pane.setInputValue(answer);
						pane.setValue(answer instanceof Integer ? answer : JOptionPane.OK_OPTION);
					}
				}
			});
		}
		return shown;
	}

	private static List<Object> items(final JComboBox combo)
	{
		final List<Object> items = new ArrayList<>();
		// Copies the combo's items in their list order, so tests can compare them with a List.
		for(int i = 0; i < combo.getItemCount(); ++i) items.add(combo.getItemAt(i));
		return items;
	}

	/** Runs the query of the window's ticked feeds and term; returns the dialogs' messages and the page it made. */
	private static List<String> query(final FeedServiceJFrame window, final String term) throws Exception
	{
		((JComboBox)field(window, "jComboBoxQueryTermRss")).setSelectedItem(term);
		// Transfer raises one dialog, answered with No; its message becomes the first element
		// returned.
		final List<String> shown = answered(click(window, "jButtonTransferRss"), JOptionPane.NO_OPTION, 1);
		// The newest file in the temp directory is taken as the page this query wrote, so pages
		// left by earlier queries are ignored as long as they are older.
		final File[] pages = new File(ServiceConst.TEMPDIR).listFiles();
		Arrays.sort(pages, Comparator.comparingLong(File::lastModified));
		shown.add(Files.readString(pages[pages.length - 1].toPath()));
		return shown;
	}

	@Test
	void categoriesAndAddressesAreAddedUpdatedCopiedDeletedAndKeptOnReopen() throws Exception
	{
		final FeedServiceJFrame window = open(null);
		// Each category name is typed and added in turn, so the addresses below go to the category
		// current after the last add.
		for(String category : List.of("Empty", "Old", "News"))
		{
			type(window, "jTextFieldAddCategory", category);
			click(window, "jButtonAddCategory").run();
		}
		// Four addresses are added; each add raises one dialog that must be answered before the
		// next is typed.
		for(String url : List.of("/rss.xml", "/gone.xml", "/atom.xml", "/old.xml"))
		{
			type(window, "jTextFieldInputRss", base + url);
			answered(click(window, "jButtonAddAddress"), JOptionPane.OK_OPTION, 1);
		}
		final JTable table = field(window, "jTableRssList");
		// Row 1 is /gone.xml. Update raises two dialogs, and the answer text replaces that address
		// with the RDF feed.
		table.setRowSelectionInterval(1, 1);
		answered(click(window, "jMenuItemUpdate"), base + "/rdf.xml", 2);
		// Row 3 is /old.xml, which Delete removes, leaving the RSS, RDF and Atom addresses.
		table.setRowSelectionInterval(3, 3);
		answered(click(window, "jButtonFeedDelete"), JOptionPane.OK_OPTION, 1);
		// Unticks row 2, the Atom address, so the saved rows are the RSS and RDF addresses ticked
		// and the Atom address unticked.
		table.setValueAt(false, 2, 1);
		answered(click(window, "jButtonSaveConfig"), JOptionPane.OK_OPTION, 1);
		// Copy To asks for a category name, and the answer "Copy" becomes a new category holding
		// the same rows.
		answered(click(window, "jButtonCopyTo"), "Copy", 2);
		((JComboBox)field(window, "jComboBoxQueryCategory")).setSelectedItem("Old");
		answered(click(window, "jButtonDeleteCategory"), JOptionPane.OK_OPTION, 2);
		window.dispose();

		// A fresh window without open() reads the config saved above, so what follows checks what
		// was kept in the file.
		final FeedServiceJFrame reopened = new FeedServiceJFrame();
		reopened.initialiseAndOpen("feed", "Feed", "anon", "anon", ((Service)LocalServer.getService("feed")).getFullPath(), LocalServer.getServerPassword(), null);
		// "Any" comes first, then the categories in alphabetical order, although they were added
		// as Empty, Old, News and then Copy; "Old" was deleted.
		assertEquals(List.of("Any", "Copy", "Empty", "News"), items(field(reopened, "jComboBoxQueryCategory")));
		final List<List<Object>> rows = List.of(List.of(base + "/rss.xml", true), List.of(base + "/rdf.xml", true), List.of(base + "/atom.xml", false));
		for(Object[] category : new Object[][] {{"News", rows}, {"Copy", rows}, {"Empty", List.of()}})
		{
			((JComboBox)field(reopened, "jComboBoxFeedCategory")).setSelectedItem(category[0]);
			// Vector.equals compares element by element with any List, so the nested lists can be
			// compared directly with the model's row vectors.
			assertEquals(category[1], ((DefaultTableModel)((JTable)field(reopened, "jTableRssList")).getModel()).getDataVector());
		}
		reopened.dispose();
	}

	@Test
	void queryKeysAndTermsAreAddedAndATermDeletedButNotTheAnyTerm() throws Exception
	{
		final FeedServiceJFrame window = open(null);
		final JComboBox keys = field(window, "jComboBoxQueryKeyRss");
		// "title" is added a second time, and the expected text shows the repeat is not appended
		// again.
		for(String key : List.of("title", "description", "title"))
		{
			keys.setSelectedItem(key);
			click(window, "jButtonQueryKeyRss").run();
		}
		assertEquals("title, description", ((JTextComponent)field(window, "jTextFieldQueryKeyRss")).getText());
		final JComboBox terms = field(window, "jComboBoxQueryTermRss");
		for(String term : List.of("alpha", "beta"))
		{
			terms.setSelectedItem(term);
			click(window, "jButtonQueryTermRss").run();
		}
		// Deleting an ordinary term only warns that Save is needed.
		terms.setSelectedItem("beta");
		assertEquals(List.of("You need to click 'Save' to make the change permanent."), answered(click(window, "jButtonQueryTermDelete"), JOptionPane.OK_OPTION, 1));
		// Index 0 holds "*", the any-reply term, whose deletion is refused with a message.
		terms.setSelectedIndex(0);
		assertEquals(List.of("The 'any reply' query cannot be deleted."), answered(click(window, "jButtonQueryTermDelete"), JOptionPane.OK_OPTION, 1));
		// After both deletes only "*" and "alpha" remain, so "beta" was removed and "*" kept.
		assertEquals(List.of("*", "alpha"), items(terms));
		window.dispose();
	}

	@Test
	void theTickedFeedsItemsHoldingTheTermAreShownAndTheFailedAddressIsReportedByItsUrl() throws Exception
	{
		// /missing.xml has no context on the test server, so fetching it fails while the other
		// three still load.
		final FeedServiceJFrame window = open("News", base + "/rss.xml", base + "/rdf.xml", base + "/atom.xml", base + "/missing.xml");
		final List<String> shown = query(window, "alpha");
		// The single dialog reports the failed address by its full URL on its own line.
		assertEquals("Information retrieved from the service.\n\nThe following addresses may have errors:\n" + base + "/missing.xml\n", shown.get(0));
		final String page = shown.get(1);
		// "Digest" and "Log" are feed titles, kept because each of those feeds has a matching
		// item. The é shows up as a numeric character reference, while the escaped entity and tag
		// stay escaped.
		for(String kept : List.of("Alpha launch", "Bob", "caf&#233; &amp;nbsp; &lt;b&gt;", "Digest", "Gamma", "Log", "ALPHA entry", "Dee")) assertTrue(page.contains(kept), kept);
		// Items with no "alpha" in their title or description are left out of the page.
		for(String dropped : List.of("Weather", "Delta", "Omega")) assertFalse(page.contains(dropped), dropped);
		window.dispose();
	}

	@Test
	void theAnyTermKeepsEveryItemAndAFeedSlowerThanTheTimeoutFailsTheQuery() throws Exception
	{
		final FeedServiceJFrame window = open("News", base + "/rss.xml", base + "/rdf.xml", base + "/atom.xml");
		final String page = query(window, "*").get(1);
		// With "*", every item is on the page, and the CDATA's bare ampersand appears escaped as
		// &amp;.
		for(String item : List.of("Alpha launch", "Weather", "rain &amp; wind", "Gamma", "Delta", "ALPHA entry", "Omega")) assertTrue(page.contains(item), item);
		window.dispose();

		// The "Slow" category holds the delayed feed first, followed by a fast one.
		final FeedServiceJFrame slow = open("Slow", base + "/slow", base + "/rss.xml");
		type(slow, "jTextFieldRemoteTimeout", "1");
		final long start = System.currentTimeMillis();
		assertEquals(List.of("Error loading the feed list."), answered(click(slow, "jButtonTransferRss"), JOptionPane.OK_OPTION, 1));
		// The error must come within 2500 ms, before /slow would have answered at 3000 ms, so the
		// timeout cut the wait short instead of the response ending it.
		assertTrue(System.currentTimeMillis() - start < 2500);
		slow.dispose();
	}

	@Test
	void theCertificateToggleTurnsTheChecksOffAndBackOn() throws Exception
	{
		final FeedServiceJFrame window = open(null);
		// The default hostname verifier is JVM-wide, so the first press has to replace it and the
		// second has to restore the very same object.
		final HostnameVerifier checked = HttpsURLConnection.getDefaultHostnameVerifier();
		click(window, "jToggleButtonCert").run();
		assertNotSame(checked, HttpsURLConnection.getDefaultHostnameVerifier());
		click(window, "jToggleButtonCert").run();
		assertSame(checked, HttpsURLConnection.getDefaultHostnameVerifier());
		window.dispose();
	}

	@Test
	void thePageReachesTheDataHubAndIsShownThere() throws Exception
	{
		// A proxy with no window, pointed at the Feed service, is enough to send a page to the
		// hub.
		final FeedInterface feed = new FeedInterface(null, "feed", "Feed", "anon", "anon");
		feed.setServiceDetails(((Service)LocalServer.getService("feed")).getFullPath(), LocalServer.getServerPassword());
		feed.toDataHub("<html><body><h2>Storm news</h2></body></html>");
		final DataHubService hub = (DataHubService)LocalServer.getService("feedhub");
		// The last key listed for the "Feed" type is taken as the entry just sent.
		final ArrayList<String> keys = hub.dataServiceTypesKeys().get("Feed");
		final String shown = DataFormatter.formatData(hub.getData("Feed", keys.get(keys.size() - 1))).getText();
		// The formatted entry names its source service as well as carrying the page's HTML.
		assertTrue(shown.contains("Feed : feed") && shown.contains("<h2>Storm news</h2>"), shown);
	}
}
