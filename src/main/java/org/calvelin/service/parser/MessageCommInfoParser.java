package org.calvelin.service.parser;

import java.util.Vector;

import org.ai_heuristic.def.ParserDef;
import org.calvelin.service.model.MessageCommInfo;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;

/**
 * Converts MessageCommInfo to and from a Message_Info element. Null text fields and timestamps of
 * 0 or less are left out.
 */
public class MessageCommInfoParser implements ParserDef {

	public Element serialize(Object object) throws Exception {
		
		MessageCommInfo msgInfo = null;
		
		Element element = XMLFactory.getInstance().createElement(
		"Message_Info");
		// Any other object type, including null, gives an empty Message_Info element instead of an
		// error.
		if(object instanceof MessageCommInfo){
		   msgInfo = (MessageCommInfo) object;
			if (msgInfo.sender != null) {
				Element url = XMLFactory.getInstance().createElement("Sender");
				url.setText(msgInfo.sender);
				element.addContent(url);
			}
			if (msgInfo.message != null) {
				Element uuid = XMLFactory.getInstance().createElement(
				"Message");
				uuid.setText(msgInfo.message);
				element.addContent(uuid);
			}
			if (msgInfo.timeStamp  > 0) {
				Element type = XMLFactory.getInstance().createElement(
				"Timestamp");
				type.setText(Long.toString(msgInfo.timeStamp));
				element.addContent(type);
			}
		}	
		return element;
	}

	/**
	 * Children with unknown names are ignored, and a root with any other name gives a default
	 * object. A non-numeric Timestamp throws NumberFormatException.
	 */
	public MessageCommInfo parse(Element element) throws Exception {
		MessageCommInfo msgInfo = new MessageCommInfo();
		Element address = element;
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
						msgInfo.timeStamp=Long.parseLong(curElement.getText());
					}
				}
			}
		}
		return msgInfo;
	}
}
