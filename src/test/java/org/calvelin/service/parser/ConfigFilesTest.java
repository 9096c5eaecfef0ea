/*
 * Tests each configuration format by writing it to its fixed ServicesConst file and reading it
 * back. The reads and writes go through separate parser instances, so every value a test checks
 * must come from the file on disk and not from parser state. All tests share those files on disk,
 * so a test that needs a missing or broken file deletes or overwrites it first. The last two tests
 * move single objects through the shared Parsers registry and check non-ASCII text in every
 * format.
 */
package org.calvelin.service.parser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.calvelin.parsers.Parsers;
import org.calvelin.service.model.*;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.util.KeyValue;
import org.junit.jupiter.api.Test;

/** Each saved format written by its parser and read back, and the error paths of reading. */
class ConfigFilesTest
{
	/**
	 * Fixed passwords "srv" and "svc" go into every address, so a read-back check of
	 * servicePassword shows that the password fields survive a round trip.
	 */
	private static AddressInfo address(final String server, final String id)
	{
		final AddressInfo info = new AddressInfo();
		info.serverURL = server;
		info.serviceID = id;
		info.serverPassword = "srv";
		info.servicePassword = "svc";
		return info;
	}

	@Test
	void fileServiceConfigRoundTrip() throws Exception
	{
		final FsConfig config = new FsConfig();
		config.asBytes = false;
		config.timeout = 7000;
		config.rootDirs.put("left", "/tmp/left");
		new FileServiceParser().writeToFile(config);
		final FsConfig read = new FileServiceParser().parsefromFile();
		assertFalse(read.asBytes);
		assertEquals(7000, read.timeout);
		assertEquals("/tmp/left", read.rootDirs.get("left"));
	}

	@Test
	void emailConfigRoundTripAndMissingFileGetsDefaults() throws Exception
	{
		// Deleting the file forces the missing-file path. The check after the parse shows that
		// this path also writes the default configuration to disk, besides returning it.
		new File(ServicesConst.EMAILSERVICECONFIG).delete();
		final EsConfig defaults = new EmailServiceParser().parsefromFile();
		assertTrue(defaults.defaultConfigs.containsKey("GMail"));
		assertTrue(new File(ServicesConst.EMAILSERVICECONFIG).exists());

		final EmailInfo account = new EmailInfo();
		account.sender = "Local";
		account.username = "me@localhost";
		account.password = "pw";
		account.senderHost = "localhost";
		account.sslRequired = true;
		// The account and keyword are added to the defaults just read, so the file written next
		// holds the defaults plus these changes.
		defaults.emailSettings.put("Local", account);
		defaults.spam.keywords.add("lottery");
		defaults.monitorInterval = 5;
		new EmailServiceParser().writeToFile(defaults);
		final EsConfig read = new EmailServiceParser().parsefromFile();
		assertEquals(5, read.monitorInterval);
		assertEquals("me@localhost", read.emailSettings.get("Local").username);
		assertTrue(read.emailSettings.get("Local").sslRequired);
		assertEquals(Arrays.asList("lottery"), read.spam.keywords);
	}

	@Test
	void feedConfigRoundTrip() throws Exception
	{
		final FeedConfig config = new FeedConfig();
		config.feedAddresses.put("News", new ArrayList<>(Arrays.asList("http://localhost/a.xml")));
		// The whole maps are compared with equals below, so keys, list order and element types
		// (Boolean, String) must all come back unchanged.
		config.feedSelected.put("News", new ArrayList<>(Arrays.asList(true)));
		config.queryTerms.put("title", new ArrayList<>(Arrays.asList("*", "java")));
		final KeyValue kv = new KeyValue();
		kv.key = "News";
		kv.value = "News";
		kv.timeStamp = 42;
		config.uuidCats.put("u1", kv);
		new FeedServiceParser().writeToFile(config);
		final FeedConfig read = new FeedServiceParser().parsefromFile();
		assertEquals(config.feedAddresses, read.feedAddresses);
		assertEquals(config.feedSelected, read.feedSelected);
		assertEquals(config.queryTerms, read.queryTerms);
		assertEquals(42, read.uuidCats.get("u1").timeStamp);
	}

	@Test
	void addressBooksKeyedByIdOrByServiceKey() throws Exception
	{
		final AddressBook book = new AddressBook();
		book.addAddress("bob", address("http://localhost:8080", "bob"));
		book.addToGroup("friends", "bob");
		// With false, entries are written and read under the key given to addAddress, here "bob",
		// and group members keep that key.
		new AddressBookParser(false, ServicesConst.MSADDRESSBOOKFILE).writeToFile(book);
		final AddressBook messages = new AddressBookParser(false, ServicesConst.MSADDRESSBOOKFILE).parsefromFile();
		assertEquals("svc", messages.getAddress("bob").servicePassword);
		assertEquals(Arrays.asList("bob"), messages.getGroupAddresses("friends"));

		// With true, the same book, added under "bob", is looked up by AddressInfo.serviceKey of
		// its URL and ID. The lookup succeeds, so in this mode entries come back keyed by that
		// service key rather than by the original key.
		new AddressBookParser(true, ServicesConst.FSADDRESSBOOKFILE).writeToFile(book);
		final AddressBook files = new AddressBookParser(true, ServicesConst.FSADDRESSBOOKFILE).parsefromFile();
		assertEquals("bob", files.getAddress(AddressInfo.serviceKey("http://localhost:8080", "bob")).serviceID);
	}

	@Test
	void messageBoardBookRoundTrip() throws Exception
	{
		final MessageBoardBook book = new MessageBoardBook();
		final AddressInfo red = address("http://localhost:8080", "red");
		// Board members are added under their serviceKey, so the read-back lookup and the group
		// list both use that key.
		book.getAddressBook().addAddress(red.serviceKey(), red);
		book.getAddressBook().addToGroup("team", red.serviceKey());
		new MessageBoardParser(true).writeToFile(book);
		final MessageBoardBook read = new MessageBoardParser(true).parseFromFile();
		assertEquals("red", read.getAddressBook().getAddress(red.serviceKey()).serviceID);
		assertEquals(Arrays.asList(red.serviceKey()), read.getAddressBook().getGroupAddresses("team"));
	}

	@Test
	void missingOrMalformedFilesGiveEmptyOrDefaultContent() throws Exception
	{
		// The XML is cut off and Timeout is not a number. Parsing must not throw here; it must
		// give a configuration whose rootDirs is empty.
		Files.write(new File(ServicesConst.FILESERVICECONFIG).toPath(), "<FS_Config><Timeout>x</Timeout>".getBytes());
		assertTrue(new FileServiceParser().parsefromFile().rootDirs.isEmpty());
		// Once the message address book file is removed, parsing gives an empty book instead of
		// failing.
		new File(ServicesConst.MSADDRESSBOOKFILE).delete();
		assertTrue(new AddressBookParser(false, ServicesConst.MSADDRESSBOOKFILE).parsefromFile().getAddresses().isEmpty());
	}

	@Test
	void objectsTravelThroughParsers() throws Exception
	{
		// Each model class's parser is registered under its class name before any of these objects
		// is serialized or parsed. EmailSpam holds MessageCommInfo objects, so both registrations
		// are needed for the spam round trip.
		Parsers.addParser(MessageCommInfo.class.getName(), new MessageCommInfoParser());
		Parsers.addParser(WebAddressEntry.class.getName(), new WebAddressEntryParser());
		Parsers.addParser(EmailInfo.class.getName(), new EmailInfoParser());
		Parsers.addParser(EmailSpam.class.getName(), new EmailSpamParser());

		final MessageCommInfo message = new MessageCommInfo();
		message.sender = "alice";
		// The text contains the XML special characters < and &, so it reads back equal only if
		// writing escapes them and reading restores them.
		message.message = "a < b & c";
		message.timeStamp = 99;
		final MessageCommInfo readMessage = (MessageCommInfo)Parsers.parse(Parsers.serializeToElement(message));
		assertEquals("a < b & c", readMessage.message);
		assertEquals(99, readMessage.timeStamp);

		final WebAddressEntry entry = new WebAddressEntry();
		entry.id = "p1";
		entry.uri = "file:/tmp/x.png";
		entry.description = "picture";
		final WebAddressEntry readEntry = (WebAddressEntry)Parsers.parse(Parsers.serializeToElement(entry));
		assertEquals("file:/tmp/x.png", readEntry.uri);
		assertEquals("picture", readEntry.description);

		final EmailInfo info = new EmailInfo();
		info.username = "u";
		info.subject = "hello";
		assertEquals("hello", ((EmailInfo)Parsers.parse(Parsers.serializeToElement(info))).subject);

		final EmailSpam spam = new EmailSpam();
		spam.alwaysInclude.add("friend@localhost");
		// A MessageCommInfo nested in the spam lists checks that the EmailSpam parser writes and
		// reads its nested objects; sender "alice" is the sign of it.
		spam.delete.add(message);
		final EmailSpam readSpam = (EmailSpam)Parsers.parse(Parsers.serializeToElement(spam));
		assertEquals(Arrays.asList("friend@localhost"), readSpam.alwaysInclude);
		assertEquals("alice", readSpam.delete.get(0).sender);
	}

	@Test
	void nonAsciiTextReadsBackThroughTheDeclaredUtf8AndAnEmptyPathListStaysEmpty() throws Exception
	{
		// The text mixes characters outside ASCII, and the euro sign is also outside ISO-8859-1. A
		// round trip that wrote or read with a charset other than the UTF-8 the files declare
		// would change it.
		final String text = "Zo\u00eb \u00fcber \u20ac";
		final FsConfig fs = new FsConfig();
		fs.rootDirs.put("left", "/tmp/" + text);
		new FileServiceParser().writeToFile(fs);
		assertEquals("/tmp/" + text, new FileServiceParser().parsefromFile().rootDirs.get("left"));

		// The email configuration is not built here; it is read from whatever file exists, and a
		// missing file gives the defaults. The keyword is then added to that.
		final EsConfig es = new EmailServiceParser().parsefromFile();
		es.spam.keywords.add(text);
		new EmailServiceParser().writeToFile(es);
		assertTrue(new EmailServiceParser().parsefromFile().spam.keywords.contains(text));

		final FeedConfig feed = new FeedConfig();
		feed.queryTerms.put("title", new ArrayList<>(Arrays.asList(text)));
		new FeedServiceParser().writeToFile(feed);
		assertEquals(Arrays.asList(text), new FeedServiceParser().parsefromFile().queryTerms.get("title"));

		final AddressBook book = new AddressBook();
		// The text serves as both the book key and the service ID, so non-ASCII has to survive in
		// keys as well as in values.
		book.addAddress(text, address("http://localhost:8080", text));
		new AddressBookParser(false, ServicesConst.MSADDRESSBOOKFILE).writeToFile(book);
		assertEquals(text, new AddressBookParser(false, ServicesConst.MSADDRESSBOOKFILE).parsefromFile().getAddress(text).serviceID);

		final MessageBoardBook board = new MessageBoardBook();
		final AddressInfo member = address("http://localhost:8080", text);
		board.getAddressBook().addAddress(member.serviceKey(), member);
		new MessageBoardParser(true).writeToFile(board);
		assertEquals(text, new MessageBoardParser(true).parseFromFile().getAddressBook().getAddress(member.serviceKey()).serviceID);

		final WebAddress web = new WebAddress();
		final WebAddressEntry entry = new WebAddressEntry();
		entry.uri = "file:/tmp/p1";
		entry.description = text;
		web.addAddress(entry);
		new WebAddressParser().writeToFile(web);
		assertEquals(text, new WebAddressParser().parsefromFile().getAddress("file:/tmp/p1").description);

		final InfoConfig info = new InfoConfig();
		// The entry is filed under category "Any" and its URL, and the URL itself contains the
		// text. The lookup below uses the same pair.
		info.setUrlAddress("Any", "http://localhost/" + text, text);
		new InfoServiceParser().writeToFile(info);
		final InfoConfig readInfo = new InfoServiceParser().parsefromFile();
		assertEquals(text, readInfo.getUrlAddress("Any", "http://localhost/" + text).description);
		// No file paths were ever set on this InfoConfig, so the read-back list must be empty. On
		// failure the message shows what was read.
		assertTrue(readInfo.filePathList.isEmpty(), readInfo.filePathList.toString());
	}
}
