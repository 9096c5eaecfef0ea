/*
 * Tests Message services hosted on one shared local server, driving proxies and windows directly
 * instead of waiting for their polling. Setup creates the services ann and ben and writes an
 * address book holding both to the file named by MSADDRESSBOOKFILE, which the first test relies on
 * to send by ID alone. Proxies come from open(), whose window records each new-message flag in the
 * static list flagged instead of alerting anyone. That list is never cleared, so flags from every
 * test build up in it. Tests that need a clean count or their own window create services under
 * fresh IDs on the shared host.
 */
package org.calvelin.service.control;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.calvelin.Service;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodInfo;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.server.LocalServer;
import org.calvelin.server.Start;
import org.calvelin.service.MessageService;
import org.calvelin.service.ServiceFactory;
import org.calvelin.service.gui.AddressBlockUnblockJFrame;
import org.calvelin.service.gui.MessageServiceJFrame;
import org.calvelin.service.gui.MessengerAddressJFrame;
import org.calvelin.service.model.AddressBook;
import org.calvelin.service.model.AddressInfo;
import org.calvelin.service.model.MessageCommInfo;
import org.calvelin.service.parser.AddressBookParser;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.util.ReflectionHandler;
import org.calvelin.util.exception.ServiceException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Two Message services in one local server, joined as the host and the windows join them. */
class MessageServiceTest
{
	/**
	 * Shared by all tests; each create call adds one more service to the same local server, so
	 * service IDs must not repeat between tests.
	 */
	private static Start host;
	/**
	 * Each entry reads "receiver<sender", and one is added per flag call, so repeated messages
	 * give repeated entries.
	 */
	private static final List<String> flagged = new ArrayList<>();

	/**
	 * Runs once before any test, so ann and ben exist and are in the address book file for every
	 * test in the class.
	 */
	@BeforeAll
	static void host() throws Exception
	{
		host = new Start();
		final AddressBook book = new AddressBook();
		for(String id : new String[] {"ann", "ben"})
		{
			// The host takes a "type:id" string; an unknown type fails, as a later test checks
			// with "Bogus:x".
			host.create("Message:" + id);
			final AddressInfo info = new AddressInfo();
			// The address points back at this same local server, and it uses the "anon" passwords
			// that open() also gives the proxies.
			info.serverURL = LocalServer.getServerURL();
			info.serviceID = id;
			info.serverPassword = "anon";
			info.servicePassword = "anon";
			book.addAddress(id, info);
		}
		// Writing the file is what lets the first test send to "ben" without adding an address to
		// any proxy.
		new AddressBookParser(false, ServicesConst.MSADDRESSBOOKFILE).writeToFile(book);
	}

	/**
	 * The window is never shown; only its flag method matters. setServiceDetails binds the proxy
	 * to the running service's path and the server password, so it has to run before the proxy
	 * makes any call.
	 */
	private static MessageServiceInterface open(final String id) throws Exception
	{
		final MessageServiceJFrame window = new MessageServiceJFrame()
		{
			@Override
			public void flagNewMessages(final String sender)
			{
				// For example, ben being told of a message from ann adds "ben<ann".
				flagged.add(id + "<" + sender);
			}
		};
		final MessageServiceInterface proxy = new MessageServiceInterface(window, id, "Message", "anon", "anon");
		proxy.setServiceDetails(((Service)LocalServer.getService(id)).getFullPath(), LocalServer.getServerPassword());
		return proxy;
	}

	@Test
	void sendTakeTellReadAndReplyInOneConversation() throws Exception
	{
		final MessageServiceInterface ann = open("ann");
		final MessageServiceInterface ben = open("ben");
		// Sending only queues the text at ben. Nothing is flagged until ben's behaviourAction
		// runs, which the test calls itself with a null message in place of polling.
		ann.sendMessage("ben", "hello ben");
		ben.behaviourAction(null);
		assertTrue(flagged.contains("ben<ann"));
		// The thread is looked up by the other party's ID, so ben reads the messages that came
		// from ann.
		final ArrayList<MessageCommInfo> read = ben.getMessageThread("ann");
		assertEquals("hello ben", read.get(0).message);
		assertEquals("ann", read.get(0).sender);

		ben.sendMessage("ann", "hello ann");
		ann.behaviourAction(null);
		final ArrayList<MessageCommInfo> conversation = ann.getMessageThread("ben");
		// After the reply, ann's thread with ben holds both texts in the order they were sent, so
		// both sides' messages land in one conversation per pair.
		assertEquals(Arrays.asList("hello ben", "hello ann"), Arrays.asList(conversation.get(0).message, conversation.get(1).message));
	}

	private static int flags(final String line)
	{
		// Counts exact matches only, so "cara<dora" is not confused with entries for other
		// receivers.
		return java.util.Collections.frequency(flagged, line);
	}

	@Test
	void aMessageAfterTheQueueWasEmptiedIsFlagged() throws Exception
	{
		host.create("Message:cara");
		host.create("Message:dora");
		// These IDs exist only in this test, so counts for "cara<dora" start from zero however the
		// other tests run.
		final MessageServiceInterface cara = open("cara"), dora = open("dora");
		final AddressInfo info = new AddressInfo();
		info.serverURL = LocalServer.getServerURL();
		info.serviceID = "cara";
		info.serverPassword = "anon";
		info.servicePassword = "anon";
		// cara is not in the address book file written at setup, so dora's proxy is given her
		// address before sending.
		dora.getAddressBook().addAddress("cara", info);
		dora.sendMessage("cara", "one");
		dora.sendMessage("cara", "two");
		cara.behaviourAction(null);
		// Two messages taken in one pass give two flags, one per message rather than one per pass.
		assertEquals(2, flags("cara<dora"));

		// Returns true because a thread with dora existed. The pass that follows then runs over an
		// emptied queue.
		assertTrue(cara.removeMessageThread("dora"));
		cara.behaviourAction(null);
		dora.sendMessage("cara", "three");
		cara.behaviourAction(null);
		// A message sent after the queue was emptied is still flagged: 2 from before plus 1 gives
		// 3.
		assertEquals(3, flags("cara<dora"));
	}

	@Test
	void aFactoryAskedForAnUnknownTypeBeforeListingGivesNull() throws Exception
	{
		// A new factory that has not yet listed its types answers null from all three lookups
		// rather than throwing.
		final LicasServiceFactory factory = new LicasServiceFactory();
		assertNull(factory.getDefaultServiceClassname("Bogus"));
		assertNull(factory.getServiceClass("Bogus"));
		assertNull(factory.createDefaultService("t", "Bogus", null, new org.calvelin.PasswordHandler("anon", "anon")));
	}

	@Test
	void aMessageToOneselfIsRefusedWithItsMessage() throws Exception
	{
		final MessageServiceInterface ann = open("ann");
		final int queued = ann.getMessageQueue().size();
		// The send runs on its own thread because the refusal shows a dialog that blocks the
		// sending thread until it is closed; any exception it throws is dropped.
		final Thread send = new Thread(() -> {
			try
			{
				ann.sendMessage("ann", "to me");
			}
			catch(Exception e)
			{
			}
		});
		send.start();
		String shown = null;
		// Checks up to 50 times at 100 ms intervals, about 5 seconds, for a showing dialog. It
		// reads the dialog's message and disposes it, which lets the blocked send return.
		for(int i = 0; i < 50 && shown == null; ++i)
		{
			Thread.sleep(100);
			for(Window window : Window.getWindows())
			{
				if(window instanceof JDialog && window.isShowing())
				{
					// The option pane is taken to be the first component of the dialog's content
					// pane.
					shown = ((JOptionPane)((JDialog)window).getContentPane().getComponent(0)).getMessage().toString();
					window.dispose();
				}
			}
		}
		send.join(5000);
		assertEquals("You appear to be calling this service, please check the address.", shown);
		// The queue size matches the count taken before the send, so the refused message was never
		// queued.
		assertEquals(queued, ann.getMessageQueue().size());
	}

	@Test
	void wrongPasswordsAndUnknownServicesAreRefused() throws Exception
	{
		final MessageService ben = (MessageService)LocalServer.getService("ben");
		// Each call changes one argument from the form the services accept: the fourth, then the
		// second, then the third set to an ID with no service. All three are refused with false.
		assertFalse(ben.addMessage(LocalServer.getServerURL(), "anon", "ann", "wrong", "forged"));
		assertFalse(ben.addMessage(LocalServer.getServerURL(), "wrong", "ann", "anon", "forged"));
		assertFalse(ben.addMessage(LocalServer.getServerURL(), "anon", "nobody", "anon", "forged"));

		// A direct remote call with a wrong service password must fail with ServiceException
		// rather than return the queue.
		final MethodInfo call = new MethodInfo();
		call.setName("getMessageQueue");
		call.addParam("anon");
		call.setServerPassword("anon");
		call.setPassword("wrong");
		call.setServiceURI(((Service)ben).getFullPath());
		assertThrows(ServiceException.class, () -> new CallObject().call(call));
		// The same call aimed at a handle for "nobody", built from the server URL, fails in the
		// same way.
		call.setServiceURI(Handle.addToHandle(Handle.createNewUrlHandle(LocalServer.getServerURL()), Handle.asHandleElement("nobody")));
		assertThrows(ServiceException.class, () -> new CallObject().call(call));
		assertThrows(Exception.class, () -> host.create("Bogus:x"));
	}

	@Test
	void factoryListsCategoriesNamesClassesAndCreatesTypes() throws Exception
	{
		final ServiceFactory factory = ServiceFactory.getInstance();
		// Business 4 + Scientific 1 + Personal 3 adds up to the 8 listed under All.
		assertEquals(8, factory.getDefaultServiceInfo("All").size());
		assertEquals(4, factory.getDefaultServiceInfo("Business").size());
		assertEquals(1, factory.getDefaultServiceInfo("Scientific").size());
		assertEquals(3, factory.getDefaultServiceInfo("Personal").size());
		// For every listed type, both the class name lookup and the class of a newly created
		// service must equal the listed class name.
		for(Object next : factory.getDefaultServiceInfo("All"))
		{
			final ServiceModuleInfo info = (ServiceModuleInfo)next;
			assertEquals(info.className, factory.getDefaultServiceClassname(info.serviceType));
			assertEquals(info.className, factory.createDefaultService("t", info.serviceType, null, new org.calvelin.PasswordHandler("anon", "anon")).getClass().getName());
		}
		assertNull(factory.createDefaultService("t", "Bogus", null, new org.calvelin.PasswordHandler("anon", "anon")));
	}

	@Test
	void theStartOpensOneWindowPerServiceAndRefusesUnknownTypes() throws Exception
	{
		// One bad type and one good type are passed together; the bad one must not stop the good
		// one from starting.
		Start.main(new String[] {"Bogus:x", "Message:cat"});
		// Gives the window time to appear, since main opens it on its own.
		Thread.sleep(1500);
		final List<String> titles = new ArrayList<>();
		for(Frame frame : Frame.getFrames()) if(frame.isShowing()) titles.add(frame.getTitle());
		assertTrue(titles.contains("cat"));
		// Nothing is registered under the bad entry's ID.
		assertNull(LocalServer.getService("x"));
	}

	/** A window opened as the host opens it, for a service made here; its polling is stopped, the test drives it. */
	private static MessageServiceJFrame openWindow(final String id) throws Exception
	{
		// The window is built on the Swing event thread with invokeAndWait. The one-slot array
		// carries it out of the lambda.
		host.create("Message:" + id);
		final MessageServiceJFrame[] window = new MessageServiceJFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				window[0] = new MessageServiceJFrame();
				// Arguments are the ID, type, both passwords, the service path and the server
				// password, matching what open() gives a proxy.
				window[0].initialiseAndOpen(id, "Message", "anon", "anon", ((Service)LocalServer.getService(id)).getFullPath(), LocalServer.getServerPassword(), null);
			}
			catch(Exception e)
			{
				// The lambda cannot throw checked exceptions, so they are wrapped; invokeAndWait
				// rethrows them inside an InvocationTargetException.
				throw new RuntimeException(e);
			}
		});
		((MessageServiceInterface)field(window[0], "serviceInterface")).setShutDown(true);
		return window[0];
	}

	private static Object field(final Object object, final String name) throws Exception
	{
		// Reads a non-public instance field by name, which is how the tests reach each window's
		// proxy, buttons and text panes.
		return ReflectionHandler.getInstanceField(object, name).get(object);
	}

	@Test
	void aTextSentTwiceIsShownTwiceAsOnesOwnInTheReloadedConversation() throws Exception
	{
		final MessageServiceJFrame tess = openWindow("tess");
		final MessageServiceJFrame walt = openWindow("walt");
		final MessageServiceInterface fromTess = (MessageServiceInterface)field(tess, "serviceInterface");
		final MessageServiceInterface fromWalt = (MessageServiceInterface)field(walt, "serviceInterface");
		// Each window's own address book gets the other party, since tess and walt are not in the
		// file written at setup.
		for(String[] pair : new String[][] {{"tess", "walt"}, {"walt", "tess"}})
		{
			final AddressInfo info = new AddressInfo();
			info.serverURL = LocalServer.getServerURL();
			info.serviceID = pair[1];
			info.serverPassword = "anon";
			info.servicePassword = "anon";
			((AddressBook)field("tess".equals(pair[0]) ? tess : walt, "addressBook")).addAddress(pair[1], info);
		}
		// The texts alternate between the two, and tess says "hi" twice, so duplicate texts can be
		// checked.
		final String[][] said = {{"tess", "hi"}, {"walt", "yo"}, {"tess", "hi"}, {"walt", "later"}};
		for(String[] next : said)
		{
			final boolean byTess = "tess".equals(next[0]);
			(byTess ? fromTess : fromWalt).sendMessage(byTess ? "walt" : "tess", next[1]);
			// The receiver takes the message in a pass run on the event thread, because the pass
			// updates its window.
			final MessageServiceInterface told = byTess ? fromWalt : fromTess;
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					told.behaviourAction(null);
				}
				catch(Exception e)
				{
					throw new RuntimeException(e);
				}
			});
		}
		final JButton retrieve = (JButton)field(tess, "jButtonRetrieveMessageThread");
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				// The refresh and the click run in one event-thread task, so the retrieve button
				// acts on the address list as it stands after the refresh.
				tess.updateAddressBook("walt");
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
			retrieve.doClick();
		});
		final javax.swing.text.Document shown = ((JTextPane)field(tess, "jTextPaneOutput")).getDocument();
		// Removes each bracketed group that is followed by a space and collapses whitespace, so
		// only labels and texts are compared. For example, "Me: tess (x)  hi\n" becomes "Me: tess
		// hi".
		final String text = shown.getText(0, shown.getLength()).replaceAll("\\([^)]*\\) ", "").replaceAll("\\s+", " ").trim();
		// Both "hi" texts appear, each labelled as tess's own, with walt's replies between them in
		// order.
		assertEquals("Me: tess hi Sender: walt yo Me: tess hi Sender: walt later", text);
	}

	@Test
	void aMinimisedMessengerWithNoTrayIsShownAgainForANewMessage() throws Exception
	{
		final MessageServiceJFrame vera = openWindow("vera");
		// The short waits let the window state changes settle before the next step and before
		// reading the state.
		SwingUtilities.invokeAndWait(() -> vera.setState(Frame.ICONIFIED));
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> vera.flagNewMessages("ann"));
		Thread.sleep(500);
		// With a system tray the window stays minimised; without one it must be restored to
		// NORMAL.
		assertEquals(SystemTray.isSupported() ? Frame.ICONIFIED : Frame.NORMAL, vera.getState());
	}

	@Test
	void theBlockWindowClosedByItsFrameGoesAloneAndKeepsTheTicks() throws Exception
	{
		final ArrayList<String> blocked = new ArrayList<>();
		final AddressBlockUnblockJFrame[] made = new AddressBlockUnblockJFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			// The window gets the two IDs to show and the list it fills with the ticked ones.
			made[0] = new AddressBlockUnblockJFrame(new ArrayList<>(Arrays.asList("ann", "ben")), blocked);
			made[0].setVisible(true);
		});
		final AddressBlockUnblockJFrame window = made[0];
		final javax.swing.JTable table = (javax.swing.JTable)field(window, "jTableAddressList");
		final JButton update = (JButton)field(window, "jButtonUpdate");
		SwingUtilities.invokeAndWait(() -> {
			// Row 1 is "ben"; ticking column 1 and clicking update puts just that ID into blocked.
			table.setValueAt(Boolean.TRUE, 1, 1);
			update.doClick();
		});
		assertEquals(Arrays.asList("ben"), blocked);
		assertEquals(WindowConstants.DISPOSE_ON_CLOSE, window.getDefaultCloseOperation());
		// Closing through the frame disposes only this window, because its close operation is
		// DISPOSE_ON_CLOSE, so it is no longer displayable.
		SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		assertFalse(window.isDisplayable());
	}

	@Test
	void theAddressWindowReportsAFailedSaveAndAddsAGroupWithNoUserSelected() throws Exception
	{
		final List<String> refreshed = new ArrayList<>();
		// The override counts refresh calls instead of reloading, so the test can see whether each
		// action refreshed the parent.
		final MessageServiceJFrame parent = new MessageServiceJFrame()
		{
			@Override
			public void updateAddressBook(final String newUserName)
			{
				refreshed.add(newUserName);
			}
		};
		final File file = new File(ServicesConst.MSADDRESSBOOKFILE);
		// The file's bytes are kept so that the finally block can restore them after the file has
		// been replaced by a directory.
		final byte[] kept = Files.readAllBytes(file.toPath());
		try
		{
			final AddressBook book = new AddressBook();
			final MessengerAddressJFrame window = new MessengerAddressJFrame(parent, book);
			((JComboBox)field(window, "jComboBoxGroup")).setSelectedItem("friends");
			// The list returned is compared with the two dialog texts for adding a group: the
			// question and the confirmation.
			final List<String> grouped = FileServiceTest.answered(((JButton)field(window, "jButtonAddGroup"))::doClick);
			assertEquals(Arrays.asList("Add new group friends?\n", "The new group has been added to your address book."), grouped);
			assertTrue(book.isGroup("friends"));
			// Adding the group refreshes the parent exactly once.
			assertEquals(1, refreshed.size());

			// A directory with the file's name makes the next save fail.
			file.delete();
			file.mkdir();
			((JComboBox)field(window, "jComboBoxGroup")).setSelectedItem("None");
			((JComboBox)field(window, "jComboBoxUserID")).setSelectedItem("xena");
			((JTextField)field(window, "jTextFieldUserAddress")).setText(LocalServer.getServerURL());
			final List<String> added = FileServiceTest.answered(((JButton)field(window, "jButtonAdd"))::doClick);
			assertEquals(1, added.size());
			// The failed save reports one error text, and the refresh count stays at 1, so a
			// failed add does not refresh the parent.
			assertTrue(added.get(0).startsWith("Error: could not change the address to the book: "), added.get(0));
			assertEquals(1, refreshed.size());
		}
		finally
		{
			// Deletes the empty directory and writes the kept bytes back, so later tests find the
			// original address book.
			file.delete();
			Files.write(file.toPath(), kept);
		}
	}
}
