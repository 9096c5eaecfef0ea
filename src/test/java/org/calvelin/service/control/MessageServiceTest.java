package org.calvelin.service.control;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.calvelin.Service;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodInfo;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.server.LocalServer;
import org.calvelin.server.Start;
import org.calvelin.service.MessageService;
import org.calvelin.service.ServiceFactory;
import org.calvelin.service.gui.MessageServiceJFrame;
import org.calvelin.service.model.AddressBook;
import org.calvelin.service.model.AddressInfo;
import org.calvelin.service.model.MessageCommInfo;
import org.calvelin.service.parser.AddressBookParser;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.util.exception.ServiceException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Two Message services in one local server, joined as the host and the windows join them. */
class MessageServiceTest
{
	private static Start host;
	private static final List<String> flagged = new ArrayList<>();

	@BeforeAll
	static void host() throws Exception
	{
		host = new Start();
		final AddressBook book = new AddressBook();
		for(String id : new String[] {"ann", "ben"})
		{
			host.create("Message:" + id);
			final AddressInfo info = new AddressInfo();
			info.serverURL = LocalServer.getServerURL();
			info.serviceID = id;
			info.serverPassword = "anon";
			info.servicePassword = "anon";
			book.addAddress(id, info);
		}
		new AddressBookParser(false, ServicesConst.MSADDRESSBOOKFILE).writeToFile(book);
	}

	private static MessageServiceInterface open(final String id) throws Exception
	{
		final MessageServiceJFrame window = new MessageServiceJFrame()
		{
			@Override
			public void flagNewMessages(final String sender)
			{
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
		ann.sendMessage("ben", "hello ben");
		ben.behaviourAction(null);
		assertTrue(flagged.contains("ben<ann"));
		final ArrayList<MessageCommInfo> read = ben.getMessageThread("ann");
		assertEquals("hello ben", read.get(0).message);
		assertEquals("ann", read.get(0).sender);

		ben.sendMessage("ann", "hello ann");
		ann.behaviourAction(null);
		final ArrayList<MessageCommInfo> conversation = ann.getMessageThread("ben");
		assertEquals(Arrays.asList("hello ben", "hello ann"), Arrays.asList(conversation.get(0).message, conversation.get(1).message));
	}

	private static int flags(final String line)
	{
		return java.util.Collections.frequency(flagged, line);
	}

	@Test
	void aMessageAfterTheQueueWasEmptiedIsFlagged() throws Exception
	{
		host.create("Message:cara");
		host.create("Message:dora");
		final MessageServiceInterface cara = open("cara"), dora = open("dora");
		final AddressInfo info = new AddressInfo();
		info.serverURL = LocalServer.getServerURL();
		info.serviceID = "cara";
		info.serverPassword = "anon";
		info.servicePassword = "anon";
		dora.getAddressBook().addAddress("cara", info);
		dora.sendMessage("cara", "one");
		dora.sendMessage("cara", "two");
		cara.behaviourAction(null);
		assertEquals(2, flags("cara<dora"));

		assertTrue(cara.removeMessageThread("dora"));
		cara.behaviourAction(null);
		dora.sendMessage("cara", "three");
		cara.behaviourAction(null);
		assertEquals(3, flags("cara<dora"));
	}

	@Test
	void aFactoryAskedForAnUnknownTypeBeforeListingGivesNull() throws Exception
	{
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
		for(int i = 0; i < 50 && shown == null; ++i)
		{
			Thread.sleep(100);
			for(Window window : Window.getWindows())
			{
				if(window instanceof JDialog && window.isShowing())
				{
					shown = ((JOptionPane)((JDialog)window).getContentPane().getComponent(0)).getMessage().toString();
					window.dispose();
				}
			}
		}
		send.join(5000);
		assertEquals("You appear to be calling this service, please check the address.", shown);
		assertEquals(queued, ann.getMessageQueue().size());
	}

	@Test
	void wrongPasswordsAndUnknownServicesAreRefused() throws Exception
	{
		final MessageService ben = (MessageService)LocalServer.getService("ben");
		assertFalse(ben.addMessage(LocalServer.getServerURL(), "anon", "ann", "wrong", "forged"));
		assertFalse(ben.addMessage(LocalServer.getServerURL(), "wrong", "ann", "anon", "forged"));
		assertFalse(ben.addMessage(LocalServer.getServerURL(), "anon", "nobody", "anon", "forged"));

		final MethodInfo call = new MethodInfo();
		call.setName("getMessageQueue");
		call.addParam("anon");
		call.setServerPassword("anon");
		call.setPassword("wrong");
		call.setServiceURI(((Service)ben).getFullPath());
		assertThrows(ServiceException.class, () -> new CallObject().call(call));
		call.setServiceURI(Handle.addToHandle(Handle.createNewUrlHandle(LocalServer.getServerURL()), Handle.asHandleElement("nobody")));
		assertThrows(ServiceException.class, () -> new CallObject().call(call));
		assertThrows(Exception.class, () -> host.create("Bogus:x"));
	}

	@Test
	void factoryListsCategoriesNamesClassesAndCreatesTypes() throws Exception
	{
		final ServiceFactory factory = ServiceFactory.getInstance();
		assertEquals(8, factory.getDefaultServiceInfo("All").size());
		assertEquals(4, factory.getDefaultServiceInfo("Business").size());
		assertEquals(1, factory.getDefaultServiceInfo("Scientific").size());
		assertEquals(3, factory.getDefaultServiceInfo("Personal").size());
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
		Start.main(new String[] {"Bogus:x", "Message:cat"});
		Thread.sleep(1500);
		final List<String> titles = new ArrayList<>();
		for(Frame frame : Frame.getFrames()) if(frame.isShowing()) titles.add(frame.getTitle());
		assertTrue(titles.contains("cat"));
		assertNull(LocalServer.getService("x"));
	}
}
