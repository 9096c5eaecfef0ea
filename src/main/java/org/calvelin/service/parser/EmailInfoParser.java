/*
 * Implements ParserDef for EmailInfo, mapping its fields to child elements of Email_Info and back.
 * serialize writes string fields only when they are non-null, recipients only when the list has
 * entries, and the three boolean flags every time. parse walks the children by tag name and fills
 * a fresh EmailInfo. Tag names match case-sensitively, and unknown tags are ignored.
 */
package org.calvelin.service.parser;

import java.util.Vector;

import org.ai_heuristic.def.ParserDef;
import org.calvelin.service.model.EmailInfo;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;

public class EmailInfoParser implements ParserDef
{
	public Element serialize(final Object obj) throws Exception
	{
		final Element eiElement = XMLFactory.getInstance().createElement("Email_Info");
		
		// Anything other than an EmailInfo, null included since instanceof is false for null,
		// yields an empty Email_Info element.
		if(obj instanceof EmailInfo == false)
		{
			return eiElement;
		}
		
		final EmailInfo ei = (EmailInfo)obj;
		
		if(ei.username != null)
		{
			// The username field is stored under the UUID tag, and parse reads it back from that
			// same tag.
			final Element uuidElement = XMLFactory.getInstance().createElement("UUID");
			uuidElement.setText(ei.username);
			eiElement.addContent(uuidElement);
		}
		
		if(ei.password != null)
		{
			final Element pElement = XMLFactory.getInstance().createElement("Password");
			pElement.setText(ei.password);
			eiElement.addContent(pElement);
		}
		
		if(ei.sender != null)
		{
			final Element sElement = XMLFactory.getInstance().createElement("Sender");
			sElement.setText(ei.sender);
			eiElement.addContent(sElement);
		}
		
		if(ei.senderHostType != null)
		{
			final Element shtElement = XMLFactory.getInstance().createElement("Sender_Host_Type");
			shtElement.setText(ei.senderHostType);
			eiElement.addContent(shtElement);
		}
		
		if(ei.senderHost != null)
		{
			final Element shElement = XMLFactory.getInstance().createElement("Sender_Host");
			shElement.setText(ei.senderHost);
			eiElement.addContent(shElement);
		}
		
		if(ei.senderPort != null)
		{
			final Element prElement = XMLFactory.getInstance().createElement("Port");
			prElement.setText(ei.senderPort);
			eiElement.addContent(prElement);
		}
		
		// Authenticate, SSL and, further down, include are written unconditionally as "true" or
		// "false" via String.valueOf.
		Element authenticateElement = XMLFactory.getInstance().createElement("Authenticate");
		authenticateElement.setText(String.valueOf(ei.authenticate));
		eiElement.addContent(authenticateElement);
		
		Element sslElement = XMLFactory.getInstance().createElement("SSL");
		sslElement.setText(String.valueOf(ei.sslRequired));
		eiElement.addContent(sslElement);
		
		// Recipients is omitted for a null or empty list; each entry is cast to String and becomes
		// one Recipient child, in list order.
		if(ei.recipient != null && ei.recipient.isEmpty() == false)
		{
			final Element rElement = XMLFactory.getInstance().createElement("Recipients");
			eiElement.addContent(rElement);
			
			for(int i = 0; i < ei.recipient.size(); ++i)
			{
				final Element recipientElement = XMLFactory.getInstance().createElement("Recipient");
				recipientElement.setText((String)ei.recipient.get(i));
				rElement.addContent(recipientElement);
			}
		}
		
		if(ei.subject != null)
		{
			final Element subjectElement = XMLFactory.getInstance().createElement("Subject");
			subjectElement.setText(ei.subject);
			eiElement.addContent(subjectElement);
		}
		
		if(ei.message != null)
		{
			final Element messageElement = XMLFactory.getInstance().createElement("Message");
			messageElement.setText(ei.message);
			eiElement.addContent(messageElement);
		}
		
		if(ei.attachmentFile != null)
		{
			final Element attachmentElement = XMLFactory.getInstance().createElement("Attachment");
			attachmentElement.setText(ei.attachmentFile);
			eiElement.addContent(attachmentElement);
		}
		
		final Element includeElement = XMLFactory.getInstance().createElement("include");
		includeElement.setText(String.valueOf(ei.include));
		eiElement.addContent(includeElement);
		
		return eiElement;
	}
	
	@Override
	public Object parse(final Element messageInfoElement) throws Exception
	{
		final EmailInfo ei = new EmailInfo();
		
		Element root = messageInfoElement;
		
		// A root with another name returns a default EmailInfo without reading anything.
		if(root.getName().equals("Email_Info") == false)
		{
			return ei;
		}
		
		final Vector rootChildren = root.getChildren();
		
		for(int i = 0; i < rootChildren.size(); ++i)
		{
			Node node = (Node)rootChildren.get(i);
			
			if(node instanceof Element == false)
			{
				continue;
			}
			
			final Element child = (Element)node;
			
			// A repeated tag overwrites the earlier value, since each branch assigns rather than
			// accumulates; Recipients is the exception.
			if(child.getName().equals("UUID") == true)
			{
				ei.username = child.getText();
			}
			else if(child.getName().equals("Password") == true)
			{
				ei.password = child.getText();
			}
			else if(child.getName().equals("Sender") == true)
			{
				ei.sender = child.getText();
			}
			else if(child.getName().equals("Sender_Host_Type") == true)
			{
				ei.senderHostType = child.getText();
			}
			else if(child.getName().equals("Sender_Host") == true)
			{
				ei.senderHost = child.getText();
			}
			else if(child.getName().equals("Port") == true)
			{
				ei.senderPort = child.getText();
			}
			else if(child.getName().equals("Authenticate") == true)
			{
				// Boolean.parseBoolean gives true only for "true" in any letter case, so "TRUE"
				// yields true while "yes" or "1" yield false.
				ei.authenticate = Boolean.parseBoolean(child.getText());
			}
			else if(child.getName().equals("SSL") == true)
			{
				ei.sslRequired = Boolean.parseBoolean(child.getText());
			}
			else if(child.getName().equals("Recipients") == true)
			{
				// Recipient children are appended to the recipient list of the new EmailInfo in
				// document order; other tags under Recipients are skipped.
				final Vector rChildren = child.getChildren();
				
				for(int j = 0; j < rChildren.size(); ++j)
				{
					node = (Node)rChildren.get(j);
					
					if(node instanceof Element == false)
					{
						continue;
					}
					
					// root is reused as the current recipient element; the outer loop already
					// holds rootChildren, so reassigning root does not change the iteration.
					root = (Element)node;
					
					if(root.getName().equals("Recipient"))
					{
						ei.recipient.add(root.getText());
					}
				}
			}
			else if(child.getName().equals("Subject") == true)
			{
				ei.subject = child.getText();
			}
			else if(child.getName().equals("Message") == true)
			{
				ei.message = child.getText();
			}
			else if(child.getName().equals("Attachment") == true)
			{
				ei.attachmentFile = child.getText();
			}
			else if(child.getName().equals("include") == true)
			{
				// include uses the same parseBoolean rule as Authenticate and SSL.
				ei.include = Boolean.parseBoolean(child.getText());
			}			
		}
		
		return ei;
	}
}
