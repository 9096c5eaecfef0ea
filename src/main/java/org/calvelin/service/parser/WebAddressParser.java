/*
 * Reads and writes the web address book kept at ServicesConst.WEBADDRESSBOOK, stored as an
 * "Address_Book" element whose children are WebAddressEntry elements. writeToFile goes from
 * serialize to formatted text to UTF-8 bytes on disk. parsefromFile reads the file into an element
 * and hands it to parse, which keeps only entries that report themselves complete.
 */
package org.calvelin.service.parser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.calvelin.service.model.WebAddress;
import org.calvelin.service.model.WebAddressEntry;
import org.calvelin.service.util.ServicesConst;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;

public class WebAddressParser {
	
	public void writeToFile(WebAddress webAddresses) throws Exception {
		try{
			String xmlString = XmlHandler.xmlToFormattedString(serialize(webAddresses));
			xmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" + xmlString;
			// The file is opened without append, so it is overwritten on each write.
			FileOutputStream oFis = new FileOutputStream(
					ServicesConst.WEBADDRESSBOOK);
			
			// If write throws, the stream is left open.
			oFis.write(xmlString.getBytes("UTF-8"));
			oFis.close();
		}catch(Exception e){ 
			throw e;
		}
	}
	
	/**
	 * Only the map's values are serialized; keys are ignored. Entries follow HashMap iteration
	 * order, and an empty map gives an empty "Address_Book" element.
	 */
	public Element serialize(WebAddress webAddresses) throws Exception {
		WebAddressEntryParser bp = new WebAddressEntryParser();		
		Element address =null;
		address = XMLFactory.getInstance().createElement(
		"Address_Book");			
		
		HashMap table = webAddresses.getAddresses();

		Set keys = table.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			Object key = it.next();
			address.addContent(bp.serialize(table.get(key)));
		}
		return address;
	}
	
	public WebAddress parsefromFile() throws Exception{
		WebAddress webAddresses = new WebAddress();
		
		// The assignment happens only when parsing succeeds. Any exception is swallowed, leaving
		// the empty WebAddress created above.
		try{
			webAddresses = parse(XmlHandler.elementFromStream(new FileInputStream(ServicesConst.WEBADDRESSBOOK)));
		}catch (Exception e) {  }
		
		return webAddresses;
	}
	
	public WebAddress parse(Element element) throws Exception{
		WebAddress webAddresses = new WebAddress();
		WebAddressEntryParser bp = new WebAddressEntryParser();
		Element address =element;
		// A root with any other name returns an empty WebAddress instead of throwing.
		if(!address.getName().equals("Address_Book"))
			return webAddresses;		
		Vector nodes = address.getChildren();
		for (int i = 0; i < nodes.size(); i++) {
			Node curNode = (Node) nodes.get(i);
			if (curNode instanceof Element) {
				Element curElement = (Element) curNode;
				if (curElement.getName().equals("WebAddressEntry") || curElement.getName().equals("Next_Address")) {					
					WebAddressEntry entry = (WebAddressEntry) bp.parse(curElement);					
					// Entries whose isComplete() returns false are dropped without notice, so they
					// never reach the returned WebAddress.
					if(entry.isComplete())
						webAddresses.addAddress(entry);
				}
			}
		}
		return webAddresses;
	}
}
