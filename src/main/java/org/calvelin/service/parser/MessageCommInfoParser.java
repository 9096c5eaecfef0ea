/*
 * Converts a MessageCommInfo to and from a "Message_Info" element with optional Sender, Message
 * and Timestamp children. A field that serialize leaves out is not assigned by parse, so it keeps
 * whatever value a newly constructed MessageCommInfo has.
 */
package org.calvelin.service.parser;

import java.util.Vector;

import org.ai_heuristic.def.ParserDef;
import org.calvelin.service.model.MessageCommInfo;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;

public class MessageCommInfoParser implements ParserDef {

	public Element serialize(Object object) throws Exception {
		
		MessageCommInfo msgInfo = null;
		
		Element element = XMLFactory.getInstance().createElement(
		"Message_Info");
		// Any argument that is not a MessageCommInfo, including null, yields an empty
		// "Message_Info" element instead of an error.
		if(object instanceof MessageCommInfo){
		   msgInfo = (MessageCommInfo) object;
			if (msgInfo.sender != null) {
				Element senderElement = XMLFactory.getInstance().createElement("Sender");
				senderElement.setText(msgInfo.sender);
				element.addContent(senderElement);
			}
			if (msgInfo.message != null) {
				Element messageElement = XMLFactory.getInstance().createElement(
				"Message");
				messageElement.setText(msgInfo.message);
				element.addContent(messageElement);
			}
			// Only strictly positive timestamps are written. For example, a timeStamp of 0
			// produces no Timestamp child.
			if (msgInfo.timeStamp  > 0) {
				Element timestampElement = XMLFactory.getInstance().createElement(
				"Timestamp");
				timestampElement.setText(Long.toString(msgInfo.timeStamp));
				element.addContent(timestampElement);
			}
		}	
		return element;
	}

	public MessageCommInfo parse(Element element) throws Exception {
		MessageCommInfo msgInfo = new MessageCommInfo();
		Element address = element;
		// Any other element name returns an unfilled MessageCommInfo. Unknown children are
		// ignored, and a repeated child overwrites the earlier value.
		if (address.getName().equals("Message_Info")) {
			Vector nodes = address.getChildren();
			for (int i = 0; i < nodes.size(); i++) {
				Node curNode = (Node) nodes.get(i);
				if (curNode instanceof Element) {
					Element curElement = (Element) curNode;
					if (curElement.getName().equals("Sender")) {
						msgInfo.sender = curElement.getText();
					}else if (curElement.getName().equals("Message")) {
						msgInfo.message = curElement.getText();
					}else if (curElement.getName().equals("Timestamp")) {
						// Non-numeric or empty text throws NumberFormatException, which propagates
						// to the caller.
						msgInfo.timeStamp=Long.parseLong(curElement.getText());
					}
				}
			}
		}
		return msgInfo;
	}
}
