/*
 * Tests the File service through its proxy and its window, using two File services, fa and fb, in
 * one local server. Their roots a and b sit in a fresh directory, and host() lays out the files
 * the tests read. a gets a text file, b gets a binary file, a top-level file and two folders, and
 * secret.txt sits beside both roots so a path climbing out of a root can be tried. Most tests aim
 * fa's proxy at fb, so every listing and transfer crosses between the two roots. Window tests
 * press buttons through reflection, while answered() replies to the dialogs they raise.
 */
package org.calvelin.service.control;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.calvelin.Service;
import org.calvelin.server.LocalServer;
import org.calvelin.server.Start;
import org.calvelin.service.FileService;
import org.calvelin.service.gui.FileServiceJFrame;
import org.calvelin.service.model.AddressInfo;
import org.calvelin.service.model.FsConfig;
import org.calvelin.service.parser.AddressBookParser;
import org.calvelin.service.parser.FileServiceParser;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.util.FileObject;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.classloader.LoadObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Two File services in one local server, each with its own root, joined as the windows join them. */
class FileServiceTest
{
	/**
	 * The one local server's URL, used both for address-book entries and for pointing fa at fb.
	 */
	private static final String URL = LocalServer.getServerURL();
	private static File a, b;

	@BeforeAll
	static void host() throws Exception
	{
		final Start host = new Start();
		// Created under the working directory; the "fs" prefix gets a generated suffix, so
		// separate runs get separate directories.
		final File base = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "fs").toFile();
		a = new File(base, "a");
		b = new File(base, "b");
		new File(b, "pics").mkdirs();
		new File(b, "empty").mkdirs();
		a.mkdirs();
		// Mixes \r\n, \n and a tab, so any change to line endings or whitespace during upload
		// shows in the byte comparison.
		Files.writeString(new File(a, "hello.txt").toPath(), "line one\r\nline two\ttab\n");
		// Holds every byte value from 0 to 255 once, so a download that alters any of them fails
		// the array comparison.
		final byte[] all = new byte[256];
		for(int i = 0; i < all.length; ++i) all[i] = (byte)i;
		Files.write(new File(b, "pics/photo.bin").toPath(), all);
		Files.writeString(new File(b, "top.txt").toPath(), "top");
		// Lies outside both roots and can only be named from b by climbing up with "..".
		Files.writeString(new File(base, "secret.txt").toPath(), "outside");
		// Deleting the address book makes the address test start from an empty book.
		new File(ServicesConst.FSADDRESSBOOKFILE).delete();
		// Both services exist before their roots are set; the roots are set on the service objects
		// directly, under the user "anon".
		for(String id : new String[] {"fa", "fb"}) host.create("File:" + id);
		((FileService)LocalServer.getService("fa")).setRootDirectory(a.getPath(), "anon");
		((FileService)LocalServer.getService("fb")).setRootDirectory(b.getPath(), "anon");
	}

	private static FileServiceInterface open(final String id) throws Exception
	{
		// A proxy with no window, joined to the service by its full path and the server password.
		final FileServiceInterface proxy = new FileServiceInterface(null, id, "File", "anon", "anon");
		proxy.setServiceDetails(((Service)LocalServer.getService(id)).getFullPath(), LocalServer.getServerPassword());
		return proxy;
	}

	private static FileServiceJFrame openWindow(final String id) throws Exception
	{
		final FileServiceJFrame window = new FileServiceJFrame();
		window.initialiseAndOpen(id, "File", "anon", "anon", ((Service)LocalServer.getService(id)).getFullPath(), LocalServer.getServerPassword(), null);
		return window;
	}

	private static Object field(final Object object, final String name) throws Exception
	{
		// getDeclaredField only sees fields declared on the object's own class, so this helper
		// cannot read inherited ones.
		final Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/** Runs the action and answers each dialog it shows with Yes; returns their messages. */
	static List<String> answered(final Runnable action) throws Exception
	{
		final List<String> shown = new ArrayList<>();
		// The action runs on the Swing thread from a helper thread, so a modal dialog it opens
		// blocks only that helper while the loop below keeps polling.
		final Thread thread = new Thread(() -> {
			try
			{
				SwingUtilities.invokeAndWait(action);
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		thread.start();
		// Polls until the action returns and answers every showing option dialog with Yes. A
		// dialog still up on the next poll is read again.
		while(thread.isAlive())
		{
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				for(Window window : Window.getWindows())
				{
					if(window instanceof JDialog && window.isShowing())
					{
						final JOptionPane pane = (JOptionPane)((JDialog)window).getContentPane().getComponent(0);
						shown.add(pane.getMessage().toString());
						pane.setValue(JOptionPane.YES_OPTION);
					}
				}
			});
		}
		return shown;
	}

	private static byte[] bytes(final File file) throws Exception
	{
		return Files.readAllBytes(file.toPath());
	}

	@Test
	void aChosenRootIsKeptAndTheSavedRootIsTheTopOnOpen() throws Exception
	{
		final FileServiceInterface fa = open("fa");
		// A missing directory is refused as a root, while an existing one is accepted.
		assertFalse(fa.setRootDirectory(new File(a, "missing").getPath()));
		assertTrue(fa.setRootDirectory(a.getPath()));

		((FileService)LocalServer.getService("fb")).setRootDirectory(b.getParent(), "anon");
		// fb's live root is first moved up to b's parent. The config saved here then names b, so
		// only the saved root can bring it back when the window opens.
		final FsConfig config = new FsConfig();
		config.rootDirs.put("fb", b.getPath());
		new FileServiceParser().writeToFile(config);
		final FileServiceJFrame window = openWindow("fb");
		((JButton)field(window, "jButtonLocalUp")).doClick();
		// After Up, the field must still read b, and the service's root is b again.
		assertEquals(b.getPath(), ((JTextField)field(window, "jTextFieldLocalDirectory")).getText());
		assertEquals(b.getPath(), ((FileService)LocalServer.getService("fb")).getRootDirectory("anon"));
		window.dispose();
	}

	@Test
	void anAddressIsAddedAndRemovedAndABadUrlIsToldSo() throws Exception
	{
		final FileServiceJFrame window = openWindow("fa");
		((JButton)field(window, "jButtonAddressBook")).doClick();
		// The address-book window is created by the button and reached through the frame's field.
		final Object book = field(window, "addressBookGui");
		final JButton add = (JButton)field(book, "jButtonAdd");
		((JComboBox)field(book, "jComboBoxServerIP")).setSelectedItem("not a url");
		((JComboBox)field(book, "jComboBoxUserID")).setSelectedItem("fb");
		// A combo value that is not a URL is refused with a message, and nothing is added.
		assertEquals(List.of("The server URL format is incorrect, please check this."), answered(add::doClick));
		((JComboBox)field(book, "jComboBoxServerIP")).setSelectedItem(URL);
		((JComboBox)field(book, "jComboBoxUserID")).setSelectedItem("fb");
		assertEquals(List.of("The new address has been added to your address book."), answered(add::doClick));
		// The book is keyed by server URL together with service id, so reading the file back under
		// that key shows whether the entry is saved.
		final String key = AddressInfo.serviceKey(URL, "fb");
		assertNotNull(new AddressBookParser(true, ServicesConst.FSADDRESSBOOKFILE).parsefromFile().getAddress(key));

		// Remove Address takes out the entry just added, as the reread book shows.
		answered(((JButton)field(window, "jButtonRemoveAddress"))::doClick);
		assertNull(new AddressBookParser(true, ServicesConst.FSADDRESSBOOKFILE).parsefromFile().getAddress(key));
		((Window)book).dispose();
		window.dispose();
	}

	@Test
	void theOtherServiceIsBrowsedFromItsRoot() throws Exception
	{
		final FileServiceInterface fa = open("fa");
		fa.setRemoteService(URL, "fb", "anon", "anon", "anon");
		// A null path lists fb's root, with directories and files returned by separate calls.
		assertEquals(List.of("empty", "pics"), fa.getDirectories(null, 5000));
		assertEquals(List.of("top.txt"), fa.getFiles(null, 5000));
		assertTrue(fa.getFiles("pics", 5000).contains("photo.bin"));
		// An empty folder gives empty lists, not an error.
		assertTrue(fa.getFiles("empty", 5000).isEmpty());
		assertTrue(fa.getDirectories("empty", 5000).isEmpty());
	}

	@Test
	void aBinaryFileIsDownloadedAndATextFileUploadedWithTheSameBytes() throws Exception
	{
		final FileServiceInterface fa = open("fa");
		fa.setRemoteService(URL, "fb", "anon", "anon", "anon");
		// The binary file is downloaded into a and compared with the original byte for byte.
		assertTrue(fa.getAndSaveFile("pics" + File.separator + "photo.bin", new File(a, "photo.bin").getPath(), true, 100000, 5000));
		assertArrayEquals(bytes(new File(b, "pics/photo.bin")), bytes(new File(a, "photo.bin")));
		// The text file goes up into fb's pics folder, and the copy there must hold exactly the
		// same bytes.
		assertTrue(fa.uploadFile(new File(a, "hello.txt").getPath(), "pics" + File.separator + "hello.txt", false, 100000, 5000));
		assertArrayEquals(bytes(new File(a, "hello.txt")), bytes(new File(b, "pics/hello.txt")));
	}

	@Test
	void missingFilesWrongKeysAndPathsOutsideTheRootFail() throws Exception
	{
		final FileServiceInterface fa = open("fa");
		// With the last argument set to "wrong", the transfers below all return false and leave no
		// file behind, the ".." path included.
		fa.setRemoteService(URL, "fb", "anon", "anon", "wrong");
		assertFalse(fa.getAndSaveFile("nothing.txt", new File(a, "nothing.txt").getPath(), true, 100000, 5000));
		assertFalse(new File(a, "nothing.txt").exists());
		assertFalse(fa.getAndSaveFile(".." + File.separator + "secret.txt", new File(a, "secret.txt").getPath(), false, 100000, 5000));
		assertFalse(fa.uploadFile(new File(a, "hello.txt").getPath(), "sent.txt", false, 100000, 5000));
		assertFalse(new File(b, "sent.txt").exists());

		// With the fourth argument set to "wrong" instead, even a directory listing throws.
		fa.setRemoteService(URL, "fb", "anon", "wrong", "anon");
		assertThrows(Exception.class, () -> fa.getDirectories(null, 5000));
	}

	@Test
	void theJarFactoryListsReadsAndSavesJarsInTheModulesFolder() throws Exception
	{
		// One small jar goes in the services folder and one in the modules folder; the factory
		// must list each from its own folder.
		Files.write(new File(ServiceConst.SERVICESDIR, "s.jar").toPath(), new byte[] {1});
		Files.write(new File(ServiceConst.MODULESDIR, "m.jar").toPath(), new byte[] {0, 1, 2, (byte)255});
		final LicasJarFactory factory = new LicasJarFactory("anon");
		assertTrue(factory.getServiceJars().contains("s.jar"));
		assertTrue(factory.getModuleJars().contains("m.jar"));
		final FileObject jar = factory.jarToFile("m.jar");
		// Renaming the loaded jar makes saveJarFile write it to the modules folder under the new
		// name and return that path with the jar prefix.
		jar.setFilePath("n.jar");
		assertEquals(LoadObject.addJarPrefix(ServiceConst.MODULESDIR + "n.jar"), factory.saveJarFile(jar));
		// The saved copy must match the original byte for byte.
		assertArrayEquals(bytes(new File(ServiceConst.MODULESDIR, "m.jar")), bytes(new File(ServiceConst.MODULESDIR, "n.jar")));
	}
}
