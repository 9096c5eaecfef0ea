/*
 * Converts an EmailSpam model to and from an XML element tree rooted at ES_Spam, as the ParserDef
 * implementation for that model. serialize writes each non-empty list as a group element
 * (Keywords, Query, Include, Delete_Once, Delete) with one child per entry. parse walks the root's
 * children and fills the matching lists of a fresh EmailSpam. The two methods share only these
 * element and attribute names, so renaming one side breaks the round trip. Delete_Once and Delete
 * entries keep the sender as text and the time stamp as a Timestamp attribute.
 */
package org.calvelin.service.parser;

import java.util.Vector;

import org.ai_heuristic.def.ParserDef;
import org.calvelin.service.model.EmailSpam;
import org.calvelin.service.model.MessageCommInfo;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;

/**
 * This class implements the xml parser for the EmailSpam model
 * @see ParserDef
 */
public class EmailSpamParser implements ParserDef {

	/**
	 * see {@link ParserDef#serialize(Object)}
	 * @see ParserDef
	 */
	@Override
	public Element serialize(Object content) throws Exception {

		// The root is created before the null check, so a null model serializes to an empty
		// ES_Spam element instead of failing.
		Element root = XMLFactory.getInstance().createElement("ES_Spam");

		if(content!=null){
			// The cast throws ClassCastException when content is not an EmailSpam.
			EmailSpam emailSpam=(EmailSpam)content;

			// A group is written only for a non-empty list, and isEmpty is called directly, so
			// every list must be non-null.
			if(!emailSpam.keywords.isEmpty()){
				Element keywordsElement = XMLFactory.getInstance().createElement("Keywords");
				root.addContent(keywordsElement);

				for(int i=0;i<emailSpam.keywords.size();i++){
					String keyword=emailSpam.keywords.get(i);
					Element keywordElement = XMLFactory.getInstance().createElement("Keyword");
					keywordElement.setText(keyword);
					keywordsElement.addContent(keywordElement);
				}
			}
			if(!emailSpam.query.isEmpty()){
				Element queryElement = XMLFactory.getInstance().createElement("Query");
				root.addContent(queryElement);

				for(int i=0;i<emailSpam.query.size();i++){
					String query=emailSpam.query.get(i);
					// Query entries reuse the Keyword element name. parse takes children by
					// position without checking their names, so they still come back into query.
					Element qryElement = XMLFactory.getInstance().createElement("Keyword");
					qryElement.setText(query);
					queryElement.addContent(qryElement);
				}
			}
			if(!emailSpam.alwaysInclude.isEmpty()){
				Element includeElement = XMLFactory.getInstance().createElement("Include");
				root.addContent(includeElement);

				for(int i=0;i<emailSpam.alwaysInclude.size();i++){
					String addressToKeep=emailSpam.alwaysInclude.get(i);
					Element addrElement= XMLFactory.getInstance().createElement("Address");
					addrElement.setText(addressToKeep);
					includeElement.addContent(addrElement);
				}
			}
			if(!emailSpam.deleteOnce.isEmpty()){
				Element delOnceElement = XMLFactory.getInstance().createElement("Delete_Once");
				root.addContent(delOnceElement);

				for(int i=0;i<emailSpam.deleteOnce.size();i++){
					MessageCommInfo addressToDelete=emailSpam.deleteOnce.get(i);

					Element addrElement = XMLFactory.getInstance().createElement("Address");
					delOnceElement.addContent(addrElement);
					// The time stamp is written as a decimal string, e.g. 1500 becomes
					// Timestamp="1500", which parse reads back with Long.parseLong.
					addrElement.setAttribute("Timestamp", String.valueOf(addressToDelete.timeStamp));
					addrElement.setText(addressToDelete.sender);
				}
			}
			if(!emailSpam.delete.isEmpty()){
				Element delElement= XMLFactory.getInstance().createElement("Delete");
				root.addContent(delElement);

				for(int i=0;i<emailSpam.delete.size();i++){
					MessageCommInfo addressToDelete=emailSpam.delete.get(i);
					Element addrElement = XMLFactory.getInstance().createElement("Address");
					delElement.addContent(addrElement);
					addrElement.setAttribute("Timestamp", String.valueOf(addressToDelete.timeStamp));
					addrElement.setText(addressToDelete.sender);
				}
			}

		}

		return root;
	}

	/**
	 * see {@link ParserDef#parse(Element)}
	 * @see ParserDef
	 */	
	@Override
	public Object parse(Element root) throws Exception {

		EmailSpam emailSpam=new EmailSpam();

		// The root name is compared case-sensitively, while group names below use
		// equalsIgnoreCase. A root with any other name gives an empty EmailSpam rather than an
		// error.
		if(root.getName().equals("ES_Spam")){
			Vector children=root.getChildren();
			for(int i=0;i<children.size();i++){
				Node node=(Node)children.get(i);
				// Non-element nodes, such as whitespace text between groups, are skipped.
				if(node instanceof Element){
					Element element=(Element)node;
					if(element.getName().equalsIgnoreCase("Keywords")){
						Vector keywords=element.getChildren();

						for(int j=0;j<keywords.size();j++){
							// Every child of a group counts as an entry whatever its name, and its
							// text becomes one keyword.
							Element keywordElement=(Element)keywords.get(j);
							String keyword = keywordElement.getText();
							emailSpam.keywords.add(keyword);
						}
					}
					else if(element.getName().equalsIgnoreCase("Query")){
						Vector queries=element.getChildren();

						for(int j=0;j<queries.size();j++){
							Element qry=(Element)queries.get(j);
							String query = qry.getText();
							emailSpam.query.add(query);
						}
					}
					else if(element.getName().equalsIgnoreCase("Include")){
						Vector addressToKeep=element.getChildren();

						for(int j=0;j<addressToKeep.size();j++){
							Element addressElement=(Element)addressToKeep.get(j);
							String addressNode = addressElement.getText();
							emailSpam.alwaysInclude.add(addressNode);
						}
					}
					else if(element.getName().equalsIgnoreCase("Delete_Once")){
						Vector addressToRemoveOnce=element.getChildren();

						for(int j=0;j<addressToRemoveOnce.size();j++){
							Element addressElement=(Element)addressToRemoveOnce.get(j);

							MessageCommInfo messageInfo=new MessageCommInfo();
							// A Timestamp that is not a decimal long makes Long.parseLong throw
							// NumberFormatException, which ends parse with nothing returned.
							messageInfo.timeStamp = Long.parseLong(addressElement.getAttributeValue("Timestamp"));
							messageInfo.sender = addressElement.getText();
							emailSpam.deleteOnce.add(messageInfo);
						}
					}
					else if(element.getName().equalsIgnoreCase("Delete")){
						Vector addressToRemove=element.getChildren();

						for(int j=0;j<addressToRemove.size();j++){
							Element addressElement=(Element)addressToRemove.get(j);

							MessageCommInfo messageInfo=new MessageCommInfo();
							messageInfo.timeStamp = Long.parseLong(addressElement.getAttributeValue("Timestamp"));
							messageInfo.sender = addressElement.getText();
							emailSpam.delete.add(messageInfo);
						}
					}
				}
			}
		}
		return emailSpam;
	}

}
