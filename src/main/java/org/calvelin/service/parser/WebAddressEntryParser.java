/*
 * Converts one WebAddressEntry to and from a "WebAddressEntry" element whose URL, UUID, Type,
 * Description and Timestamp children mirror the entry's fields. The other parsers here use it for
 * each individual entry.
 */
package org.calvelin.service.parser;

import java.util.Vector;

import org.ai_heuristic.def.ParserDef;
import org.calvelin.service.model.WebAddressEntry;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;

public class WebAddressEntryParser implements ParserDef {

	public Element serialize(Object object) throws Exception {
		// A non-WebAddressEntry argument throws ClassCastException, and a null argument fails on
		// the first field access.
		WebAddressEntry entry = (WebAddressEntry) object;
		Element element = XMLFactory.getInstance().createElement(
		"WebAddressEntry");
		// URL is always written. UUID, Type and Description are written only when they are
		// non-null.
		Element url = XMLFactory.getInstance().createElement("URL");
		url.setText(entry.uri);
		element.addContent(url);
		if (entry.id != null) {
			Element uuid = XMLFactory.getInstance().createElement("UUID");
			uuid.setText(entry.id);
			element.addContent(uuid);
		}
		if (entry.type != null) {
			Element type = XMLFactory.getInstance().createElement("Type");
			type.setText(entry.type);
			element.addContent(type);
		}
		if (entry.description != null) {
			Element description = XMLFactory.getInstance().createElement(
			"Description");
			description.setText(entry.description);
			element.addContent(description);
		}
        // Zero and positive timestamps are written, and only negative values are omitted. This
        // differs from MessageCommInfoParser, which drops 0; a timestamp of 0 here serializes as
        // "0".
        if (entry.timestamp  >= 0) {
            Element timeStamp = XMLFactory.getInstance().createElement(
            "Timestamp");
            timeStamp.setText(String.valueOf(entry.timestamp));
            element.addContent(timeStamp);
        }		
		return element;
	}

	public Object parse(Element element) throws Exception {
		WebAddressEntry entry = new WebAddressEntry();
		Element address = element;
		// Accepts "WebAddressEntry" or "Next_Address" as the element name. Any other name returns
		// an entry with no fields assigned. A repeated child overwrites the earlier value.
		if (address.getName().equals("WebAddressEntry")||address.getName().equals("Next_Address")) {
			Vector nodes = address.getChildren();
			for (int i = 0; i < nodes.size(); i++) {
				Node curNode = (Node) nodes.get(i);
				if (curNode instanceof Element) {
					Element curElement = (Element) curNode;
					if (curElement.getName().equals("URL")) {
						entry.uri = curElement.getText();
					}else if (curElement.getName().equals("UUID")) {
						entry.id = curElement.getText();
					}else if (curElement.getName().equals("Type")) {
						entry.type = curElement.getText();
					}else if (curElement.getName().equals("Description")) {
						entry.description = curElement.getText();
					}else if (curElement.getName().equals("Timestamp")) {
						// Non-numeric Timestamp text throws NumberFormatException, which
						// propagates out of parse.
						entry.timestamp=Long.parseLong(curElement.getText());
					}
				}
			}
		}
		return entry;
	}
}
