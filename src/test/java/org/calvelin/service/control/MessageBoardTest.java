/*
 * Tests message boards created in one shared local server, each opened in its window, with the
 * window's own proxy read out by reflection. group() does what the window's New and Add do: it
 * adds a member to a group in the window's book, selects the group and pushes the book to the
 * service. newGroup() and the password test call the window's private handlers while a Swing timer
 * closes or answers the dialogs they open. The book file is deleted once before the class runs,
 * and each test uses its own board ids.
 */
package org.calvelin.service.control;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.calvelin.Service;
import org.calvelin.server.LocalServer;
import org.calvelin.server.Start;
import org.calvelin.service.gui.MessageBoardJFrame;
import org.calvelin.service.model.AddressInfo;
import org.calvelin.service.model.MessageBoardBook;
import org.calvelin.service.model.WebAddressEntry;
import org.calvelin.service.parser.MessageBoardParser;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.util.ReflectionHandler;
import org.calvelin_xml.abs.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Two boards in one local server, each with its window and proxy as the host opens them. */
class MessageBoardTest
{
	/**
	 * Shared by every test to create the boards, so all of them live in the same local server.
	 */
	private static Start host;

	@BeforeAll
	static void host() throws Exception
	{
		// Deleting the book file makes the first saved book, and any board that reads the file,
		// start empty.
		new File(ServicesConst.MESSAGEBOARDBOOK).delete();
		host = new Start();
	}

	private static MessageBoardJFrame open(final String id) throws Exception
	{
		final Service service = (Service)host.create("Message Board:" + id);
		// A one-slot array returns the window out of the lambda; the window is built and opened on
		// the Swing thread.
		final MessageBoardJFrame[] window = new MessageBoardJFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				window[0] = new MessageBoardJFrame();
				window[0].initialiseAndOpen(id, "Message Board", "anon", "anon", service.getFullPath(), "anon", null);
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		return window[0];
	}

	private static MessageBoardInterface proxy(final MessageBoardJFrame window) throws Exception
	{
		// The window's proxy is only reachable through its private serviceInterface field.
		return (MessageBoardInterface)ReflectionHandler.getInstanceField(window, "serviceInterface").get(window);
	}

	/** What the window's "New" and "Add" do: the group with this board and the member, pushed to the service. */
	private static void group(final MessageBoardJFrame window, final String group, final Element member) throws Exception
	{
		final MessageBoardBook book = window.getMessageBook();
		final AddressInfo info = new AddressInfo();
		info.serverURL = LocalServer.getServerURL();
		// The member's service id is taken from the last handle of its full path.
		info.serviceID = org.calvelin.call.Handle.getLastServiceHandle(member);
		info.serverPassword = "anon";
		info.servicePassword = "anon";
		// The address is stored under its service key, and the group refers to it by that same
		// key.
		book.getAddressBook().addAddress(info.serviceKey(), info);
		book.getAddressBook().addToGroup(group, info.serviceKey());
		// Adding and selecting the group in the combo is done on the Swing thread.
		final javax.swing.JComboBox groups = (javax.swing.JComboBox)field(window, "jComboBoxGroup");
		SwingUtilities.invokeAndWait(() -> {
			groups.addItem(group);
			groups.setSelectedItem(group);
		});
		// Selecting the group puts the board itself in it; without itself, a refresh asks the member.
		book.getAddressBook().removeFromGroup(group, org.calvelin_xml.model.XmlHandler.xmlToString(proxy(window).getFullPath()));
		// Pushing the book is what makes the service see the new group and member.
		proxy(window).setMessageBook(book);
	}

	/** The window's "New" for a name typed into the group box and committed, its dialog closed. */
	private static void newGroup(final MessageBoardJFrame window, final String group) throws Exception
	{
		// addNewGroup is private, so it is called through reflection.
		final java.lang.reflect.Method create = MessageBoardJFrame.class.getDeclaredMethod("addNewGroup");
		create.setAccessible(true);
		// A one-shot timer disposes every JDialog 200 ms after it starts. It runs on the Swing
		// thread while addNewGroup waits in its modal dialog, which is what lets invokeAndWait
		// return.
		final javax.swing.Timer close = new javax.swing.Timer(200, e -> { for(java.awt.Window shown : java.awt.Window.getWindows()) if(shown instanceof javax.swing.JDialog) shown.dispose(); });
		close.setRepeats(false);
		SwingUtilities.invokeAndWait(() -> {
			((javax.swing.JComboBox)field(window, "jComboBoxGroup")).setSelectedItem(group);
			close.start();
			// The group name is selected before the call, so addNewGroup works on the typed name.
			try { create.invoke(window); } catch(Exception e) { throw new RuntimeException(e); }
		});
	}

	/**
	 * Checked exceptions are rethrown unchecked, so the helper can be called inside Swing lambdas.
	 */
	private static Object field(final Object object, final String name)
	{
		try
		{
			return ReflectionHandler.getInstanceField(object, name).get(object);
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Test
	void joinPostRefreshAndSaveTheBook() throws Exception
	{
		final MessageBoardJFrame red = open("red");
		final MessageBoardJFrame blue = open("blue");
		// Each board lists the other in "team", so either one can take the member side of a join
		// or a refresh.
		group(red, "team", proxy(blue).getFullPath());
		group(blue, "team", proxy(red).getFullPath());

		assertTrue(proxy(red).joinToGroup("anon", proxy(blue).getFullPath(), "anon", "team"));
		// Joining a group the other board has not defined is refused.
		assertFalse(proxy(red).joinToGroup("anon", proxy(blue).getFullPath(), "anon", "nogroup"));
		newGroup(red, "late");
		final javax.swing.ComboBoxModel groups = ((javax.swing.JComboBox)field(red, "jComboBoxGroup")).getModel();
		// "late" must appear in the group combo exactly once after New.
		assertEquals(1, java.util.stream.IntStream.range(0, groups.getSize()).filter(n -> "late".equals(groups.getElementAt(n))).count());
		assertTrue(proxy(blue).joinToGroup("anon", proxy(red).getFullPath(), "anon", "late"));

		final WebAddressEntry post = new WebAddressEntry();
		post.id = "post1";
		post.type = "String";
		post.uri = "Hello from red";
		post.description = "Hello from red";
		post.timestamp = 1;
		proxy(red).addMessageBox("team", post);

		// Three refreshes in a row must still leave a single entry, so a message fetched again is
		// not added twice.
		for(int i = 0; i < 3; ++i) proxy(blue).refreshLists();
		final HashMap shown = (HashMap)blue.getMessageBook().getMessageGroups().get("team");
		assertEquals(1, shown.size());
		// The entry's uri carries the text red posted.
		assertEquals("Hello from red", ((WebAddressEntry)shown.values().iterator().next()).uri);

		// The saved file must keep both the membership and the one message.
		blue.saveMessageBook();
		final MessageBoardBook saved = new MessageBoardParser(true).parseFromFile();
		assertTrue(saved.getAddressBook().isInGroup("team", org.calvelin_xml.model.XmlHandler.xmlToString(proxy(red).getFullPath())));
		assertEquals(1, ((HashMap)saved.getMessageGroups().get("team")).size());
	}

	@Test
	void aBoardWithNoBookYetJoinsAndRecordsTheGroup() throws Exception
	{
		final MessageBoardJFrame gold = open("gold");
		// green is created without a window, so no book has been set on it before it joins.
		final org.calvelin.service.MessageBoardService green = (org.calvelin.service.MessageBoardService)host.create("Message Board:green");
		group(gold, "club", green.getFullPath());
		assertTrue(green.joinToGroup("anon", proxy(gold).getFullPath(), "anon", "club"));
		// The member list the service returns is parsed back into an address book to check that
		// gold was recorded in "club".
		final org.calvelin.service.model.AddressBook listed = new org.calvelin.service.parser.AddressBookParser(true, null).parse(green.getServiceList("club", true));
		assertTrue(listed.isInGroup("club", org.calvelin_xml.model.XmlHandler.xmlToString(proxy(gold).getFullPath())));
	}

	@Test
	void aRefreshWithNoMemberAnsweringAddsNothing() throws Exception
	{
		final MessageBoardJFrame lone = open("lone");
		// A handle under this server for a service id no board has, so a refresh gets no answer
		// from it.
		final Element gone = org.calvelin.call.Handle.addToHandle(org.calvelin.call.Handle.createNewUrlHandle(LocalServer.getServerURL()), org.calvelin.call.Handle.asHandleElement("gone"));
		group(lone, "quiet", gone);
		// The refresh reports false and creates no "quiet" entry in the message groups.
		assertFalse(proxy(lone).refreshLists());
		assertNull(lone.getMessageBook().getMessageGroups().get("quiet"));
	}

	@Test
	void replacingAMembersPasswordsKeepsItInItsOtherGroups() throws Exception
	{
		final MessageBoardJFrame amber = open("amber");
		final AddressInfo jade = new AddressInfo();
		jade.serverURL = LocalServer.getServerURL();
		jade.serviceID = "jade";
		jade.serverPassword = "old";
		jade.servicePassword = "old";
		// jade starts in two groups, with "old" as both passwords.
		final org.calvelin.service.model.AddressBook book = amber.getMessageBook().getAddressBook();
		book.addAddress(jade.serviceKey(), jade);
		book.addToGroup("one", jade.serviceKey());
		book.addToGroup("two", jade.serviceKey());
		final javax.swing.JComboBox groups = (javax.swing.JComboBox)field(amber, "jComboBoxGroup");
		final javax.swing.JComboBox services = (javax.swing.JComboBox)field(amber, "jComboBoxService");
		final java.lang.reflect.Method add = MessageBoardJFrame.class.getDeclaredMethod("addNewAddress");
		add.setAccessible(true);
		// Every 150 ms, any showing option dialog gets its first offered option, or OK when it
		// offers none, so the dialogs addNewAddress raises are answered.
		final javax.swing.Timer answer = new javax.swing.Timer(150, e -> {
			for(java.awt.Window shown : java.awt.Window.getWindows())
			{
				if(shown instanceof javax.swing.JDialog && shown.isShowing() && ((javax.swing.JDialog)shown).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane)
				{
					final javax.swing.JOptionPane pane = (javax.swing.JOptionPane)((javax.swing.JDialog)shown).getContentPane().getComponent(0);
					pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : (Object)javax.swing.JOptionPane.OK_OPTION);
				}
			}
		});
		answer.start();
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				groups.addItem("one");
				groups.addItem("two");
				groups.setSelectedItem("one");
				// jade is picked in the service combo by its short address form, and the fields
				// below supply the new passwords.
				services.setSelectedItem(org.calvelin.call.Handle.toShort(jade.serviceAddress()));
				((javax.swing.JTextField)field(amber, "jTextFieldServerPassword")).setText("new");
				((javax.swing.JTextField)field(amber, "jTextFieldServicePassword")).setText("new");
				try { add.invoke(amber); } catch(Exception e) { throw new RuntimeException(e); }
			});
		}
		finally
		{
			// The timer is stopped even if the call fails, so it cannot answer dialogs in later
			// tests.
			answer.stop();
		}
		// Adding jade again with new passwords updates its entry and keeps it in both "one" and
		// "two".
		assertEquals("new", book.getAddress(jade.serviceKey()).servicePassword);
		assertTrue(book.isInGroup("one", jade.serviceKey()));
		assertTrue(book.isInGroup("two", jade.serviceKey()));
	}
}
