/*
 * Converts an AddressBook to and from an XML tree rooted at Address_Book, and reads or writes that
 * tree in the file named at construction. serialize emits one child per address entry, then an
 * optional Address_Groups block. parse reverses this, keeps only complete entries and keys them by
 * service key or by service ID, depending on the uriKey flag. parsefromFile and writeToFile wrap
 * these two with file I/O.
 */
package org.calvelin.service.parser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.calvelin.parsers.AddressInfoParser;
import org.calvelin.service.model.AddressBook;
import org.calvelin.service.model.AddressInfo;
import org.calvelin_text.util.XmlHtmlHandler;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;

public class AddressBookParser
{
	/**
	 * When true, parse keys entries by serviceKey(); when false, by the serviceID field.
	 */
	private boolean uriKey;
	private String addressBookFile;
	
	public AddressBookParser(final boolean uriKey, final String addressBookFile)
	{
		this.uriKey = uriKey;
		this.addressBookFile = addressBookFile;
	}
	
	/**
	 * Prepends a UTF-8 XML declaration to the formatted tree and writes the bytes to
	 * addressBookFile, replacing its content; any exception is rethrown to the caller.
	 */
	public void writeToFile(final AddressBook addressBook) throws Exception
	{
		try
		{
			String body = XmlHandler.xmlToFormattedString(serialize(addressBook));
			body = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" + body;
			
			FileOutputStream fo = new FileOutputStream(addressBookFile);
			fo.write(body.getBytes("UTF-8"));
			fo.close();
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Entry and group order follow HashMap iteration, so the element order in the output is
	 * unspecified.
	 */
	public Element serialize(final AddressBook addressBook) throws Exception
	{
		Element addressBookElement = XMLFactory.getInstance().createElement("Address_Book");
		
		/*
		 * address info
		 */
		
		final HashMap addresses = addressBook.getAddresses();
		final AddressInfoParser aiParser = new AddressInfoParser();
		
		final Iterator ci = addresses.keySet().iterator();
		
		while(ci.hasNext())
		{
			final AddressInfo addressInfo = (AddressInfo)addresses.get((String)ci.next());
			addressBookElement.addContent(aiParser.serialize(addressInfo));
		}
		
		/*
		 * address groups
		 */
		
		final HashMap groups = addressBook.getGroups();
		
		// With no groups, no Address_Groups element is written at all, and parse then adds no
		// groups.
		if(groups.isEmpty() == false)
		{
			//create address groups element
			
			final Element agElement = XMLFactory.getInstance().createElement("Address_Groups");
			addressBookElement.addContent(agElement);
			
			final Iterator gi = groups.keySet().iterator();
			
			while(gi.hasNext())
			{
				//create group
				
				final String gKey = (String)gi.next();
				final Element gElement = XMLFactory.getInstance().createElement("Group");
				gElement.setAttribute("Name", gKey);
				agElement.addContent(gElement);
				
				// Each group value is cast to an ArrayList whose items are cast to String, so any
				// other value type throws ClassCastException here.
				final Iterator ai = ((ArrayList)groups.get(gKey)).iterator();
				
				while(ai.hasNext())
				{	
					//create address
					
					final Element aElement = XMLFactory.getInstance().createElement("Next_Address");
					aElement.setText((String)ai.next());
					gElement.addContent(aElement);
				}
			}
		}
		
		return addressBookElement;
	}
	
	/**
	 * Any failure, such as a missing file or malformed XML, is swallowed and an empty AddressBook
	 * is returned.
	 */
	public AddressBook parsefromFile() throws Exception
	{
		AddressBook addressBook = new AddressBook();
		
		try
		{
			addressBook = parse(XmlHandler.elementFromStream(new FileInputStream(addressBookFile)));
		}
		catch(Exception e)
		{
			
		}
		
		return addressBook;
	}
	
	public AddressBook parse(final Element addressBookElement) throws Exception
	{
		final AddressBook addressBook = new AddressBook();
		final AddressInfoParser aiParser = new AddressInfoParser();
		
		Element aElement = addressBookElement;
		
		// A root with another name yields an empty book rather than an error.
		if(aElement.getName().equals("Address_Book") == false)
		{
			return addressBook;
		}
		
		final Vector childNodes = aElement.getChildren();
		
		for(int i = 0; i < childNodes.size(); ++i)
		{
			final Node node = (Node)childNodes.get(i);
			
			if(node instanceof Element == false)
			{
				continue;
			}
			
			aElement = (Element)node;
			
			// Top-level Address_Info and Next_Address elements are both parsed as address entries.
			if(aElement.getName().equals("Address_Info") || aElement.getName().equals("Next_Address"))
			{
				try
				{
					final AddressInfo addressInfo = (AddressInfo)aiParser.parse(aElement);
					
					// Entries that fail isComplete are dropped, and an exception while parsing one
					// entry skips just that entry.
					if(addressInfo.isComplete() == true)
					{
						if(uriKey == true)
						{
							addressBook.addAddress(addressInfo.serviceKey(), addressInfo);
						}
						else
						{
							addressBook.addAddress(addressInfo.serviceID, addressInfo);
						}
					}
				}
				catch(Exception e)
				{
					continue;
				}
			}
			else if(aElement.getName().equals("Address_Groups"))
			{
				Element gElement = null;
				final Vector gChildNodes = aElement.getChildren();
				
				for(int j = 0; j < gChildNodes.size(); ++j)
				{
					final Node gNode = (Node)gChildNodes.get(j);
					
					if(gNode instanceof Element == false)
					{
						continue;
					}
					
					gElement = (Element)gNode;
					
					if(gElement.getName().equals("Group") == false)
					{
						continue;
					}
					
					//we have found a group
					
					final String name = gElement.getAttributeValue("Name");
					
					// The group is created before its members are read, so a Group with no
					// Next_Address children still appears as an empty group.
					addressBook.addGroup(name);
					
					Element nextElement = null;
					
					final Vector nChildNodes = gElement.getChildren();
					
					for(int k = 0; k < nChildNodes.size(); ++k)
					{
						final Node nNode = (Node)nChildNodes.get(k);
						
						if(nNode instanceof Element == false)
						{
							continue;
						}
						
						nextElement = (Element)nNode;
						
						if(nextElement.getName().equals("Next_Address") == false)
						{
							continue;
						}
						
						//we have found next address
						
						String nextAddress = null;
						
						// A Next_Address with a child element takes its first child element,
						// serialized to an XML string, as the address; otherwise its text is
						// XML-decoded.
						if(nextElement.hasChildren() == true)
						{
							/*
							 * the service key is a XML structure
							 */
							
							nextAddress = XmlHandler.xmlToString(nextElement.getElementChildAtIndex(0));
						}
						else
						{
							nextAddress = nextElement.getText();
							nextAddress = XmlHtmlHandler.decodeXml(nextAddress);
						}
						
						if(nextAddress != null)
						{
							addressBook.addToGroup(name, nextAddress);
						}
					}
				}
			}
		}
		
		return addressBook;
	}
}
