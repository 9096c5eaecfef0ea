/*
 * Saves and loads the email service configuration, an EsConfig, as an ES_Config XML file at the
 * path in ServicesConst.EMAILSERVICECONFIG. Serialization writes the numeric settings, the default
 * and user EmailInfo maps through EmailInfoParser, and the spam settings through EmailSpamParser.
 * Loading skips stored defaults and calls addDefaultConfigs instead. A load failure falls back to
 * a default config, which is also written to disk.
 */
package org.calvelin.service.parser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Vector;

import org.calvelin.service.model.EmailInfo;
import org.calvelin.service.model.EmailSpam;
import org.calvelin.service.model.EsConfig;
import org.calvelin.service.model.MessageCommInfo;
import org.calvelin.service.util.ServicesConst;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;

public class EmailServiceParser
{
	/**
	 * Prepends a UTF-8 XML declaration and overwrites the configuration file; exceptions are
	 * rethrown.
	 */
	public void writeToFile(final EsConfig esConfig) throws Exception
	{
		try
		{
			String body = XmlHandler.xmlToFormattedString(serialize(esConfig));
			body = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" + body;
			FileOutputStream fo = new FileOutputStream(ServicesConst.EMAILSERVICECONFIG);
			fo.write(body.getBytes("UTF-8"));
			fo.close();
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	private Element serialize(final EsConfig esConfig) throws Exception
	{
		final Element es = XMLFactory.getInstance().createElement("ES_Config");
		
		// A null config produces an empty ES_Config root with no settings.
		if(esConfig == null)
		{
			return es;
		}
		
		final EsConfig ec = esConfig;
		final EmailInfoParser eiParser = new EmailInfoParser();
		final EmailSpamParser esParser = new EmailSpamParser();
		
		// Days_Old, Monitor_Interval and Notification are always written, so a value of 0 or false
		// still appears in the file.
		final Element daysOldElement = XMLFactory.getInstance().createElement("Days_Old");
		daysOldElement.setText(String.valueOf(ec.daysOld));
		es.addContent(daysOldElement);
		
		final Element monitorIntervalElement = XMLFactory.getInstance().createElement("Monitor_Interval");
		monitorIntervalElement.setText(String.valueOf(ec.monitorInterval));
		es.addContent(monitorIntervalElement);
		
		final Element notificationElement = XMLFactory.getInstance().createElement("Notification");
		notificationElement.setText(String.valueOf(ec.notifications));
		es.addContent(notificationElement);
		
		/*
		 * create default configs
		 */
		
		final Iterator ei = ec.defaultConfigs.keySet().iterator();
		
		// The Default_Config and User_Config wrappers are created only when their map has at least
		// one key; entries follow the map's key iteration order.
		if(ei.hasNext() == true)
		{
			final Element defaultConfigEs = XMLFactory.getInstance().createElement("Default_Config");
			es.addContent(defaultConfigEs);
		
			while(ei.hasNext() == true)
			{
				final String name = (String)ei.next();
				final EmailInfo emailInfo = ec.defaultConfigs.get(name);
				defaultConfigEs.addContent(eiParser.serialize(emailInfo));
			}
		}
		
		/*
		 * create user configs
		 */
		
		final Iterator ci = ec.emailSettings.keySet().iterator();
		
		if(ci.hasNext() == true)
		{
			final Element configEs = XMLFactory.getInstance().createElement("User_Config");
			es.addContent(configEs);
		
			while(ci.hasNext() == true)
			{
				final String name = (String)ci.next();
				final EmailInfo userConfig = ec.emailSettings.get(name);
				configEs.addContent(eiParser.serialize(userConfig));
			}
		}
		
		// The spam element is always appended last, with ec.spam passed to EmailSpamParser as it
		// is.
		es.addContent(esParser.serialize(ec.spam));
				
		return es;
	}
	
	/**
	 * If reading or parsing throws, a fresh EsConfig gets the defaults and is saved to the
	 * configuration path; an exception from that save propagates to the caller.
	 */
	public EsConfig parsefromFile() throws Exception
	{
		EsConfig esConfig = new EsConfig();
		
		try
		{
			esConfig = parse(XmlHandler.elementFromStream(new FileInputStream(
															ServicesConst.EMAILSERVICECONFIG)));
		}
		catch(Exception e)
		{
			esConfig.addDefaultConfigs();
			writeToFile(esConfig);
		}
		
		return esConfig;
	}
	
	private EsConfig parse(final Element esElement) throws Exception
	{
		final EsConfig esConfig = new EsConfig();
		final EmailInfoParser eiParser = new EmailInfoParser();
		final EmailSpamParser esParser = new EmailSpamParser();
		
		Element root = esElement;
		
		// With the wrong root name the defaults are added here, because the early return skips the
		// addDefaultConfigs call at the end.
		if(root.getName().equals("ES_Config") == false)
		{
			esConfig.addDefaultConfigs();
			return esConfig;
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
			
			if(child.getName().equals("Days_Old") == true)
			{
				// Integer.parseInt throws on non-numeric text, which makes parsefromFile fall back
				// to defaults; for example, "7" sets daysOld to 7.
				esConfig.daysOld = Integer.parseInt(child.getText());
			}
			else if(child.getName().equals("Monitor_Interval") == true)
			{
				esConfig.monitorInterval = Integer.parseInt(child.getText());
			}
			else if(child.getName().equals("Notification") == true)
			{
				esConfig.notifications = Boolean.parseBoolean(child.getText());
			}
			else if(child.getName().equals("Default_Config") == true)
			{
				//ignore this entry 
			}
			else if(child.getName().equalsIgnoreCase("User_Config") == true)
			{
				// User_Config, ES_Spam, Delete_Once and Delete match tag names ignoring case,
				// unlike the earlier tags. Each child of User_Config is cast to Element, parsed as
				// EmailInfo and keyed by its sender, so a later entry with the same sender
				// replaces an earlier one.
				final Vector emailSettings = child.getChildren();
				
				for(int j = 0; j < emailSettings.size(); ++j)
				{
					node = (Node)emailSettings.get(j);
					
					final EmailInfo ei = (EmailInfo)eiParser.parse((Element)node);
					esConfig.emailSettings.put(ei.sender, ei);
				}
			}
			else if(child.getName().equalsIgnoreCase("ES_Spam") == true)
			{
				// The parsed spam object replaces esConfig.spam as a whole, so Delete_Once or
				// Delete entries read before an ES_Spam element are discarded.
				esConfig.spam = (EmailSpam)esParser.parse(child);
			}
			else if(child.getName().equalsIgnoreCase("Delete_Once") == true)
			{
				final Vector childNodes = child.getChildren();
				
				for(int j = 0; j < childNodes.size(); ++j)
				{
					final Element child1 = (Element)childNodes.get(j);
					
					final MessageCommInfo mci = new MessageCommInfo();
					// The Timestamp attribute of each child is parsed as a long and its text is
					// taken as the sender; the entry is appended to the deleteOnce list of the
					// current spam object.
					mci.timeStamp = Long.parseLong(
									child1.getAttributeValue("Timestamp"));
					mci.sender = child1.getText();
					esConfig.spam.deleteOnce.add(mci);
				}
			}
			else if(child.getName().equalsIgnoreCase("Delete") == true)
			{
				final Vector childNodes = child.getChildren();
				
				for(int j = 0; j < childNodes.size(); ++j)
				{
					final Element child1 = (Element)childNodes.get(j);
					
					final MessageCommInfo mci = new MessageCommInfo();
					// Decoded the same way as Delete_Once, but these entries go to the delete list
					// of the spam object.
					mci.timeStamp = Long.parseLong(
									child1.getAttributeValue("Timestamp"));
					mci.sender = child1.getText();
					esConfig.spam.delete.add(mci);
				}
			}
		}
		
		/*
		 * add default configurations
		 */
		
		esConfig.addDefaultConfigs();
		
		return esConfig;
	}
}
