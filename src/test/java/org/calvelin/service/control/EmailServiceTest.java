/*
 * Runs the Email service and a Data Hub in one local server against a GreenMail server on
 * localhost, reaching the service through an EmailInterface proxy with no window. The first tests
 * send, monitor and delete mail directly through the proxy, including deletion by spam address and
 * keyword lists and failure on a wrong password or unreachable server. The remaining tests open
 * the real EmailServiceJFrame on a config written to file, drive its private fields by reflection,
 * and read the message dialogs that buttons show. Only the mailboxes are emptied between tests;
 * the config file and the hub keep what earlier tests left.
 */
package org.calvelin.service.control;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.calvelin.Service;
import org.calvelin.server.LocalServer;
import org.calvelin.server.Start;
import org.calvelin.service.DataHubService;
import org.calvelin.service.gui.EmailServiceJFrame;
import org.calvelin.service.gui.EmailSpamListJFrame;
import org.calvelin.service.model.EmailInfo;
import org.calvelin.service.model.EsConfig;
import org.calvelin.service.parser.EmailServiceParser;
import org.calvelin.service.view.DataFormatter;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.util.ReflectionHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Email service and its proxy in one local server, with a Data Hub, against a mail server on localhost. */
class EmailServiceTest
{
	/**
	 * One mailbox on the local server acts as both sender and receiver.
	 */
	private static final String ACCOUNT = LocalMailServer.ACCOUNT;
	private static GreenMail mail;
	private static EmailInterface proxy;

	@BeforeAll
	static void host() throws Exception
	{
		// Sets the JavaMail IMAPS properties before the mail server starts: 3993 is the IMAPS port
		// that ServerSetupTest uses, any host is trusted, and only TLSv1.2 is offered.
		System.setProperty("mail.imaps.port", "3993");
		System.setProperty("mail.imaps.ssl.trust", "*");
		System.setProperty("mail.imaps.ssl.protocols", "TLSv1.2");
		mail = LocalMailServer.start();
		final Start host = new Start();
		host.create("Data Hub:mailhub");
		// The proxy has no window; create returns the hosted service, and its full path is used as
		// the handle.
		proxy = new EmailInterface(null, "mail", "Email", "anon", "anon");
		proxy.setServiceDetails(((Service)host.create("Email:mail")).getFullPath(), LocalServer.getServerPassword());
	}

	@AfterAll
	static void stop()
	{
		mail.stop();
	}

	@BeforeEach
	void empty() throws Exception
	{
		mail.purgeEmailFromAllMailboxes();
	}

	/**
	 * Settings for the local SMTP port 3025 with authentication on; taking the password as a
	 * parameter lets a test pass a wrong one.
	 */
	private static EmailInfo account(final String password)
	{
		final EmailInfo info = new EmailInfo();
		info.sender = ACCOUNT;
		info.password = password;
		info.senderHostType = "Local";
		info.senderHost = "localhost";
		info.senderPort = "3025";
		info.authenticate = true;
		return info;
	}

	/**
	 * With a null folder, the mail goes over SMTP to the inbox; with a named folder such as Spam,
	 * it is stored there directly. The body is always "body of <subject>", which later checks look
	 * for.
	 */
	private static void deliver(final String folder, final String from, final String subject) throws Exception
	{
		if(folder == null) GreenMailUtil.sendTextEmail(ACCOUNT, from, subject, "body of " + subject, ServerSetupTest.SMTP);
		else mail.getManagers().getImapHostManager().getFolder(mail.getUserManager().getUser(ACCOUNT), folder).store(GreenMailUtil.createTextEmail(ACCOUNT, from, subject, "body of " + subject, ServerSetupTest.SMTP));
	}

	/**
	 * Keeps only the String[] rows and takes the rest of the SUBJECT: line from each header. For
	 * example, "FROM: a\nSUBJECT: Lunch\nDATE: d" gives "Lunch"; (?s) lets .* cross lines so the
	 * whole text is replaced.
	 */
	private static ArrayList<String> subjects(final ArrayList monitored)
	{
		final ArrayList<String> subjects = new ArrayList<String>();
		for(Object next : monitored) if(next instanceof String[]) subjects.add(((String[])next)[0].replaceAll("(?s).*SUBJECT: ([^\n]*).*", "$1"));
		return subjects;
	}

	@Test
	void sendThenMonitorShowsTheMailAndDeleteRemovesItsSender() throws Exception
	{
		proxy.loadEmailSettings(account(LocalMailServer.PASSWORD));
		// The send result is fetched separately afterwards, as Boolean.TRUE on success or as an
		// Exception.
		proxy.sendEmail(new ArrayList(Arrays.asList(ACCOUNT, " ")), "Lunch", "At noon?", null);
		assertEquals(Boolean.TRUE, proxy.getSendEmailResult());
		deliver(null, "alice@friends.test", "Minutes");

		// Mail is listed in delivery order: Lunch went out through the proxy before Minutes was
		// delivered.
		final ArrayList monitored = proxy.monitorEmail(account(LocalMailServer.PASSWORD), null, 1);
		assertEquals(Arrays.asList("Lunch", "Minutes"), subjects(monitored));
		final String[] lunch = (String[])monitored.get(0);
		// Index 0 is the header text, starting with the ACCOUNT and FROM lines, and index 1 holds
		// the body.
		assertTrue(lunch[0].startsWith("ACCOUNT: " + ACCOUNT + "\nFROM: " + ACCOUNT));
		assertTrue(lunch[1].contains("At noon?"));

		// Deleting by an address list that holds the account's own address removes Lunch, which it
		// sent, and leaves Minutes.
		assertTrue(proxy.deleteEmail(account(LocalMailServer.PASSWORD), new ArrayList(Arrays.asList(ACCOUNT)), null, true, false));
		assertEquals(Arrays.asList("Minutes"), subjects(proxy.monitorEmail(account(LocalMailServer.PASSWORD), null, 1)));
	}

	@Test
	void theSpamListsDeleteByDomainOrKeywordAndDeleteAllEmptiesTheSpamFolder() throws Exception
	{
		deliver(null, "promo@junk.test", "Cheap watches");
		deliver(null, "news@lotto.test", "You won the LOTTERY");
		deliver(null, "alice@friends.test", "Lunch");
		deliver("Spam", "bulk@junk.test", "Special offer");
		// The domain junk.test removes Cheap watches, and the keyword lottery is expected to
		// remove "You won the LOTTERY" despite the case difference, so only Lunch remains in the
		// inbox.
		assertTrue(proxy.deleteEmail(account(LocalMailServer.PASSWORD), new ArrayList(Arrays.asList("junk.test")), new ArrayList(Arrays.asList("lottery")), true, true));
		assertEquals(Arrays.asList("Lunch"), subjects(proxy.monitorEmail(account(LocalMailServer.PASSWORD), null, 1)));

		// With both lists null, the Spam folder is emptied, and afterwards only one message
		// remains on the server.
		assertTrue(proxy.deleteEmail(account(LocalMailServer.PASSWORD), null, null, false, false));
		assertEquals(0, mail.getManagers().getImapHostManager().getFolder(mail.getUserManager().getUser(ACCOUNT), "Spam").getMessageCount());
		assertEquals(1, mail.getReceivedMessages().length);
	}

	@Test
	void aSubjectListWithNoAddressListDeletesByKeyword() throws Exception
	{
		deliver(null, "promo@junk.test", "Special offer");
		deliver(null, "alice@friends.test", "Lunch");
		// A keyword list alone, with no address list, removes Special offer.
		assertTrue(proxy.deleteEmail(account(LocalMailServer.PASSWORD), null, new ArrayList(Arrays.asList("offer")), true, false));
		assertEquals(Arrays.asList("Lunch"), subjects(proxy.monitorEmail(account(LocalMailServer.PASSWORD), null, 1)));
	}

	@Test
	void aWrongPasswordOrAnUnreachableServerFailsEveryCall() throws Exception
	{
		final EmailInfo unreachable = account(LocalMailServer.PASSWORD);
		// SSL on port 1 reaches nothing, so for both this account and the wrong-password one, send
		// gives an exception, monitor gives null and delete gives false.
		unreachable.sslRequired = true;
		unreachable.senderPort = "1";
		for(EmailInfo info : new EmailInfo[] {account("wrong"), unreachable})
		{
			proxy.loadEmailSettings(info);
			proxy.sendEmail(new ArrayList(Arrays.asList(ACCOUNT)), "s", "m", null);
			assertInstanceOf(Exception.class, proxy.getSendEmailResult());
			assertNull(proxy.monitorEmail(info, null, 1));
			assertFalse(proxy.deleteEmail(info, null, null, true, false));
		}
		// Neither failing account delivered any mail.
		assertEquals(0, mail.getReceivedMessages().length);
	}

	// The window, opened as the host opens it, on a config of one account

	private static EmailServiceJFrame open(final EsConfig config) throws Exception
	{
		// The config is written to file before the window opens; later checks read that same file
		// back with parsefromFile.
		new EmailServiceParser().writeToFile(config);
		final EmailServiceJFrame[] window = new EmailServiceJFrame[1];
		// The window is built and opened on the event thread, as the host opens it.
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				window[0] = new EmailServiceJFrame();
				window[0].initialiseAndOpen("mail", "Email", "anon", "anon", ((Service)LocalServer.getService("mail")).getFullPath(), "anon", null);
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		return window[0];
	}

	private static EsConfig config()
	{
		final EsConfig config = new EsConfig();
		config.addDefaultConfigs();
		config.emailSettings.put(ACCOUNT, account(LocalMailServer.PASSWORD));
		return config;
	}

	private static Object field(final Object window, final String name) throws Exception
	{
		return ReflectionHandler.getInstanceField(window, name).get(window);
	}

	private static void waitFor(final Supplier<Boolean> done) throws Exception
	{
		// Retries up to 100 times at 100 ms, about ten seconds; the final assertion reports the
		// failure.
		for(int i = 0; i < 100 && done.get() == false; ++i) Thread.sleep(100);
		assertTrue(done.get());
	}

	private static void click(final Object window, final String button) throws Exception
	{
		final AbstractButton pressed = (AbstractButton)field(window, button);
		// invokeAndWait waits until the click's listeners return, so this is used only for buttons
		// that open no modal dialog.
		SwingUtilities.invokeAndWait(pressed::doClick);
	}

	/** Presses the button and returns the message of the dialog it shows, closing that. */
	private static String press(final Object window, final String button) throws Exception
	{
		final AbstractButton pressed = (AbstractButton)field(window, button);
		// invokeLater is used because doClick on a button that opens a modal dialog would not
		// return until the dialog closes; the loop below finds the dialog instead.
		SwingUtilities.invokeLater(pressed::doClick);
		for(int i = 0; i < 50; ++i)
		{
			Thread.sleep(100);
			for(Window shown : Window.getWindows())
			{
				if(shown instanceof JDialog && shown.isShowing())
				{
					// The dialog's first content component is the JOptionPane, and its message is
					// what the button reported.
					final String message = ((JOptionPane)((JDialog)shown).getContentPane().getComponent(0)).getMessage().toString();
					shown.dispose();
					return message;
				}
			}
		}
		// Returns null when no dialog appears within about five seconds.
		return null;
	}

	@Test
	void anAccountIsSavedReopenedAndDeletedAndAnUnsavedOneCannotBeTested() throws Exception
	{
		EmailServiceJFrame window = open(config());
		final JComboBox accounts = (JComboBox)field(window, "jComboBoxSenderEmail");
		// Selecting a name not yet in the config and saving it stores a new account, which the
		// reopened window then shows as selected.
		SwingUtilities.invokeAndWait(() -> accounts.setSelectedItem("other@localhost"));
		assertEquals("New email settings saved to the config file.", press(window, "jButtonSaveConfig"));

		window = open(new EmailServiceParser().parsefromFile());
		final JComboBox reopened = (JComboBox)field(window, "jComboBoxSenderEmail");
		assertEquals("other@localhost", reopened.getSelectedItem());
		// Deleting the selected account and saving again leaves only ACCOUNT in the file.
		assertEquals("New email settings saved to the config file.", press(window, "jButtonDeleteSetting"));
		assertEquals("New email settings saved to the config file.", press(window, "jButtonSaveConfig"));
		assertEquals(Arrays.asList(ACCOUNT), new ArrayList(new EmailServiceParser().parsefromFile().emailSettings.keySet()));

		// With an empty selection, the config test refuses to run because that setting is not
		// saved.
		SwingUtilities.invokeAndWait(() -> reopened.setSelectedItem(""));
		assertEquals("New email setting is not currently saved.", press(window, "jButtonConfigTest"));
	}

	@Test
	void theCertificateToggleTurnsTheChecksOffAndBackOn() throws Exception
	{
		final EmailServiceJFrame window = open(config());
		// The toggle replaces the default hostname verifier of HttpsURLConnection, and a second
		// click restores the exact original instance.
		final HostnameVerifier checked = HttpsURLConnection.getDefaultHostnameVerifier();
		click(window, "jToggleButtonCert");
		assertNotSame(checked, HttpsURLConnection.getDefaultHostnameVerifier());
		click(window, "jToggleButtonCert");
		assertSame(checked, HttpsURLConnection.getDefaultHostnameVerifier());
	}

	@Test
	void withAFailedAccountEachRowShowsItsOwnMailAndStartMonitorsAgainAfterATest() throws Exception
	{
		final EsConfig config = config();
		// This account has a wrong password, so monitoring shows an "account failed" row for it
		// alongside the good account's mail.
		final EmailInfo failing = account("wrong");
		failing.sender = "bad@localhost";
		config.emailSettings.put(failing.sender, failing);
		deliver(null, "alice@friends.test", "Lunch");
		deliver(null, "bob@work.test", "Minutes");
		final EmailServiceJFrame window = open(config);
		final JList list = (JList)field(window, "jListMonitorOutput");
		final DefaultListModel rows = (DefaultListModel)list.getModel();
		final List<Boolean> onSwing = Collections.synchronizedList(new ArrayList<Boolean>());
		rows.addListDataListener(new ListDataListener()
		{
			public void intervalAdded(ListDataEvent e) { onSwing.add(SwingUtilities.isEventDispatchThread()); }
			public void intervalRemoved(ListDataEvent e) { onSwing.add(SwingUtilities.isEventDispatchThread()); }
			public void contentsChanged(ListDataEvent e) { onSwing.add(SwingUtilities.isEventDispatchThread()); }
		});
		click(window, "jButtonMonitorStart");
		// Rows are added as results arrive, so the test waits until both subjects and the failure
		// row are present.
		waitFor(() -> rows.toString().contains("SUBJECT: Lunch") && rows.toString().contains("SUBJECT: Minutes") && rows.toString().contains("account failed"));
		SwingUtilities.invokeAndWait(() -> {
			// Selecting the Lunch row must put that mail's body in the details area.
			for(int i = 0; i < rows.size(); ++i) if(rows.get(i).toString().contains("SUBJECT: Lunch")) list.setSelectedIndex(i);
		});
		assertTrue(((JTextArea)field(window, "jTextAreaDetails")).getText().contains("body of Lunch"));
		// Every change to the list model had to happen on the event thread.
		assertFalse(onSwing.contains(false));

		final JComboBox accounts = (JComboBox)field(window, "jComboBoxSenderEmail");
		SwingUtilities.invokeAndWait(() -> accounts.setSelectedItem(ACCOUNT));
		click(window, "jButtonConfigTest");
		final JTextArea test = (JTextArea)field(window, "jTextAreaConfigTest");
		// A finished config test must allow monitoring to start again and pick up the newly
		// delivered mail Later.
		waitFor(() -> test.getText().contains("Receive test"));
		deliver(null, "carol@friends.test", "Later");
		click(window, "jButtonMonitorStart");
		waitFor(() -> rows.toString().contains("SUBJECT: Later"));
		assertEquals("Service stopped.", press(window, "jButtonMonitorStop"));
	}

	@Test
	void theSpamListSearchFiltersOnTheTextTypedSoFar() throws Exception
	{
		final EsConfig config = config();
		// With one keyword, typing "sp" leaves one row, and typing "x" next makes the text "spx",
		// which leaves none.
		config.spam.keywords.add("spam offer");
		final EmailSpamListJFrame[] spamList = new EmailSpamListJFrame[1];
		SwingUtilities.invokeAndWait(() -> spamList[0] = new EmailSpamListJFrame(config.spam, null));
		final JTextField search = (JTextField)field(spamList[0], "jTextFieldSearch");
		SwingUtilities.invokeAndWait(() -> {
			spamList[0].setVisible(true);
			search.requestFocus();
		});
		waitFor(search::isFocusOwner);
		final ListModel rows = ((JList)field(spamList[0], "jListAddresses")).getModel();
		for(Object[] typed : new Object[][] {{"sp", 1}, {"x", 0}})
		{
			// Each character is sent on the event thread as its own KEY_TYPED event, as typing
			// would send it.
			for(char key : ((String)typed[0]).toCharArray()) SwingUtilities.invokeAndWait(() -> search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, key)));
			// An empty task flushes any events the key handlers queued before the rows are
			// counted.
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals(typed[1], rows.getSize(), search.getText());
		}
		spamList[0].dispose();
	}

	@Test
	void theWindowTestsTheAccountListsMonitoredMailFlagsSafeSpamAndHandsItToTheDataHub() throws Exception
	{
		final EsConfig config = config();
		config.spam.addToAlwaysInclude("friend@safe.test");
		config.spam.query.add("offer");
		deliver(null, "alice@friends.test", "Lunch");
		deliver("Spam", "friend@safe.test", "Great offer");
		final EmailServiceJFrame window = open(config);

		click(window, "jButtonConfigTest");
		final JTextArea test = (JTextArea)field(window, "jTextAreaConfigTest");
		waitFor(() -> test.getText().contains("Send test") && test.getText().contains("Receive test"));
		assertTrue(test.getText().contains("Send test OK.") && test.getText().contains("Receive test OK."));

		click(window, "jCheckBoxSearchSpam");
		click(window, "jButtonMonitorStart");
		final DefaultListModel rows = (DefaultListModel)((JList)field(window, "jListMonitorOutput")).getModel();
		waitFor(() -> rows.toString().contains("SPAM ACCOUNT: " + ACCOUNT));
		assertTrue(rows.toString().contains("SUBJECT: Lunch") && rows.toString().contains("SUBJECT: Great offer"));
		waitFor(() -> {
			try
			{
				// The field lookup may throw until sbt exists, and that counts as not ready yet.
				return field(window, "sbt") != null;
			}
			catch(Exception e)
			{
				return false;
			}
		});

		final DataHubService hub = (DataHubService)LocalServer.getService("mailhub");
		// Monitored mail is handed to the mailhub Data Hub, which is read directly; its formatted
		// text must hold the subject and the body.
		waitFor(() -> hub.dataServiceTypesKeys().containsKey("Email"));
		final String shown = DataFormatter.formatData(hub.getData("Email", hub.dataServiceTypesKeys().get("Email").get(0))).getText();
		assertTrue(shown.contains("SUBJECT: Lunch") && shown.contains("body of Lunch"));

		// Stopping reports "Service stopped." in a dialog, which press closes.
		assertEquals("Service stopped.", press(window, "jButtonMonitorStop"));
	}
}
