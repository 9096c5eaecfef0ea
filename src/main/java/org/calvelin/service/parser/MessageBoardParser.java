/*
 * Converts a MessageBoardBook to and from a single XML tree. AddressBookParser builds or reads the
 * address-book part, and a "Messages" child holds one "Group" element per message group, each
 * containing serialized WebAddressEntry elements. writeToFile and serializeBook build the tree the
 * same way, and parseFromFile and parseBook read it the same way. The uriKey flag fixed at
 * construction is handed to every AddressBookParser created here. Both file methods use the
 * ServicesConst.MESSAGEBOARDBOOK path.
 */
package org.calvelin.service.parser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.calvelin.service.model.AddressBook;
import org.calvelin.service.model.MessageBoardBook;
import org.calvelin.service.model.WebAddressEntry;
import org.calvelin.service.util.ServicesConst;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;

public class MessageBoardParser {
	
	/**
	 * Passed unchanged to each AddressBookParser this class creates; it has no other use here.
	 */
	private boolean uriKey=false;
	
	public MessageBoardParser(boolean uriKey){
		this.uriKey=uriKey;
	}
	
	public void writeToFile(MessageBoardBook messageBook) throws Exception	{
		try{
			Element book = serialize(messageBook.getAddressBook());
			// Messages are appended under the address-book element, which is where parseMessages
			// later looks for them with getChild("Messages").
			book.addContent(serializeMessages(messageBook.getMessageGroups()));
			String xmlString = XmlHandler.xmlToFormattedString(book);
			// The XML declaration is prepended by hand, and the bytes below are encoded as UTF-8
			// to match it.
			xmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" + xmlString;
			// Opened without append, so an existing file at this path is overwritten.
			FileOutputStream oFis = new FileOutputStream(
					ServicesConst.MESSAGEBOARDBOOK);
			// If write throws, the stream is never closed.
			oFis.write(xmlString.getBytes("UTF-8"));
			oFis.close();
		}catch(Exception e){
			throw e;
		}
	}
	
	public Element serializeBook(MessageBoardBook messageBook)throws Exception{
		
		Element book=null;
		
		try{
			book = serialize(messageBook.getAddressBook());
			book.addContent(serializeMessages(messageBook.getMessageGroups()));
		}catch(Exception e){
			throw e;
		}
				
		return book;
	}
		
	private Element serialize(AddressBook addressBook) throws Exception{
		return new AddressBookParser(uriKey,
				ServicesConst.MESSAGEBOARDBOOK).serialize(addressBook);
	}
	
	/**
	 * Expects a map from group name to an inner HashMap of entries. Inner keys are not written,
	 * only their values. Groups and entries come out in HashMap iteration order, so their order is
	 * unspecified, and an empty map yields an empty "Messages" element.
	 */
	private Element serializeMessages(HashMap messages) throws Exception{
		WebAddressEntryParser bp = new WebAddressEntryParser();
		Element entries=null;
		
		Set keys = messages.keySet();
		Iterator it = keys.iterator();
		Element group = null;
		
		entries = XMLFactory.getInstance().createElement(
		"Messages");
			
		while (it.hasNext()) {
			String name = (String) it.next(); 
			group =  XMLFactory.getInstance().createElement(
			"Group");
			
			// The group key becomes the Name attribute, which parseMessages uses as the key again
			// on read.
			group.setAttribute("Name", name);
			
			entries.addContent(group);
			
			HashMap messageGroup = (HashMap) messages.get(name);
			
			Set messageKeys = messageGroup.keySet();
			Iterator messageKeysIt = messageKeys.iterator();
			
			while(messageKeysIt.hasNext()){
				String key = (String) messageKeysIt.next();
				// WebAddressEntryParser.serialize casts each value to WebAddressEntry, so any
				// other value type throws ClassCastException here.
				group.addContent(bp.serialize(messageGroup.get(key)));
			}							
	    }
		
        return entries;
    }
	
	public MessageBoardBook parseFromFile() throws Exception{
		MessageBoardBook messageBook = new MessageBoardBook();
		
		// Every exception, such as a missing file or unreadable XML, is swallowed. The caller then
		// gets a MessageBoardBook with only the steps that finished before the failure applied.
		try{
			Element element = XmlHandler
			.elementFromStream(new FileInputStream(ServicesConst.MESSAGEBOARDBOOK));
			messageBook.setAddressBook(parse(element));
			// Both parse steps read the same root element: AddressBookParser takes the address
			// part and parseMessages takes the "Messages" child.
			messageBook.setMessageGroups(parseMessages(element));
		}catch (Exception e) {}
		
		return messageBook;
	}
	
	public MessageBoardBook parseBook(Element element) throws Exception{
		MessageBoardBook messageBook = new MessageBoardBook();
		
		// Failures are swallowed here too, so a malformed element gives a partly filled or empty
		// book rather than an exception.
		try{
			messageBook.setAddressBook(parse(element));
			messageBook.setMessageGroups(parseMessages(element));
		}catch (Exception e) {}
		
		return messageBook;
	}
	
	private AddressBook parse(Element element) throws Exception {
		return new AddressBookParser(uriKey,ServicesConst.MESSAGEBOARDBOOK).parse(element);
	}
	
	/**
	 * Returns an empty map unless the root is named "Address_Book" and has a "Messages" child.
	 * Non-element nodes and children other than "Group" are skipped.
	 */
	private HashMap parseMessages(Element element) throws Exception{
		HashMap store = new HashMap();
		WebAddressEntryParser bp = new WebAddressEntryParser();		
		Element message =element;
		if(!element.getName().equals("Address_Book")){
			return store;
		}else{
			message= element.getChild("Messages");
		}
		
		if(message == null)
			return store;
				
		Vector nodes = message.getChildren();
			
		for (int i = 0; i < nodes.size(); i++) {
			Node curNode = (Node) nodes.get(i);
			if (curNode instanceof Element) {
				Element curElement = (Element) curNode;
				if (curElement.getName().equals("Group")) {
					String groupName = curElement.getAttributeValue("Name");
					// A repeated group name replaces the earlier map with a fresh one. For
					// example, two Group elements with Name="a" keep only the second group's
					// entries.
					store.put(groupName,new HashMap());
					HashMap messageGroup = (HashMap) store.get(groupName);					
					Vector messages = curElement.getChildren();
					for (int j = 0; j < messages.size(); j++) {
						Node currentNode = (Node) messages.get(j);
						if (currentNode instanceof Element) {
							Element currentElement = (Element) currentNode;
							if (currentElement.getName().equals(
							"WebAddressEntry")
							|| currentElement.getName().equals(
							"Next_Message")) {
								WebAddressEntry entry = (WebAddressEntry) bp
								.parse(currentElement);
								// Entries are keyed by the id read from their UUID child, so a
								// later entry with the same id replaces an earlier one within the
								// group.
								messageGroup.put(entry.id, entry);
							}
						}
					}
				}
			}
		}
		return store;
	}
}
