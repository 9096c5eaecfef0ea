/*
 * Reads and writes a FeedConfig as XML under a FeedConfig root, either in memory (serialize,
 * parse) or through the file at ServicesConst.FEEDSERVICECONFIG (writeToFile, parsefromFile).
 * serialize flattens the per-category maps into repeated Address, Query_Descr and UUID elements
 * that carry the category or key as an attribute, plus one Query_Key element. parse regroups those
 * elements into maps by that attribute. feedAddresses and feedSelected are parallel: for a
 * category, the i-th Boolean says whether the i-th address is included. Both methods keep the two
 * lists in step. InfoServiceParser also calls serialize and parse to nest a FeedConfig in its own
 * document.
 */
package org.calvelin.service.parser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.calvelin.service.model.FeedConfig;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.util.KeyValue;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;

/**
 * This class is a xml parser for the FeedConfig model.
 * It reads and writes the FeedConfig model from/to a xml file.
 */
public class FeedServiceParser{

	/**Default constructor*/
	public FeedServiceParser() {
		super();
	}

	/**
	 * Writes the FeedConfig model to the default config path
	 * @see ServicesConst#FEEDSERVICECONFIG
	 */
	public void writeToFile(FeedConfig content) throws Exception{
		try{
			Element root=serialize(content);
			String xmlData=XmlHandler.xmlToFormattedString(root);

			// The XML declaration is prepended here, and it names UTF-8 to match the bytes written
			// below.
			xmlData="<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"+xmlData;
			// Opening the stream truncates an existing file, so each call replaces the whole
			// configuration.
			FileOutputStream fos=new FileOutputStream(ServicesConst.FEEDSERVICECONFIG);
			byte[] byteData=xmlData.getBytes("UTF-8");
			fos.write(byteData);
			fos.close();
		}
		catch(Exception e){
			// The exception is rethrown unchanged, so callers see the original failure.
			throw e;
		}
	}

	/**
	 * Converts a FeedConfig object to a xml Stream
	 * @param content FeedConfig object to be converted
	 * @return a xml Stream containing the Feed Config information
	 */
	public Element serialize(FeedConfig content) throws Exception{

		Element root = XMLFactory.getInstance().createElement("FeedConfig");
		// instanceof is false for null, so a null content yields an empty FeedConfig element.
		if(content instanceof FeedConfig){

			FeedConfig feedConfig=content;

			if(feedConfig.feedAddresses!=null){
				Set<String> categories = feedConfig.feedAddresses.keySet();
				Iterator<String> it = categories.iterator();
				while(it.hasNext()){
					String category=it.next();
					ArrayList<String> feedAddr=feedConfig.feedAddresses.get(category);
					// feedSelected must have a list for every category in feedAddresses, at least
					// as long as the address list, or selAddr.get(i) fails.
					ArrayList<Boolean> selAddr= feedConfig.feedSelected.get(category);
					// An empty category still gets a text-less Address element with only a
					// Category attribute. parse then recreates the category with empty lists.
					if(feedAddr.isEmpty()){
						root.addContent(XMLFactory.getInstance().createElement("Address"));
						root.getElementChildAtIndex(root.getChildrenCount()-1).setAttribute("Category", category);
					}
					for(int i=0;i<feedAddr.size();i++){
						Element addressElement = XMLFactory.getInstance().createElement("Address");
						addressElement.setAttribute("Category", category);

						// The flag is written as "true" or "false", which parse reads back through
						// Boolean.valueOf.
						addressElement.setAttribute("include", String.valueOf(selAddr.get(i)));
						addressElement.setText(feedAddr.get(i));

						root.addContent(addressElement);
					}
				}
			}
			if(feedConfig.queryFields!=null){
				Element searchElement=XMLFactory.getInstance().createElement("Query_Key");
				searchElement.setText(feedConfig.queryFields);
				root.addContent(searchElement);
			}
			if(feedConfig.queryTerms!=null){
				Set<String> categories = feedConfig.queryTerms.keySet();
				Iterator<String> it = categories.iterator();
				while(it.hasNext()){
					String category=it.next();
					ArrayList<String> terms=feedConfig.queryTerms.get(category);
					for(int i=0;i<terms.size();i++){
						Element termsElement=XMLFactory.getInstance().createElement("Query_Descr");
						termsElement.setAttribute("Category", category);
						termsElement.setText(terms.get(i));
						root.addContent(termsElement);
					}
				}
			}
			// isEmpty is called without a null check, so uuidCats must be non-null.
			if(!feedConfig.uuidCats.isEmpty()){
				Set<String> uuids=feedConfig.uuidCats.keySet();

				Iterator<String> it=uuids.iterator();

				while(it.hasNext()){
					String key=it.next();

					KeyValue kv=feedConfig.uuidCats.get(key);

					Element uuidElement = XMLFactory.getInstance().createElement("UUID");
					uuidElement.setAttribute("Key", key);
					uuidElement.setAttribute("Timestamp", String.valueOf(kv.timeStamp));
					uuidElement.setText(String.valueOf(kv.value));
					root.addContent(uuidElement);
				}
			}
		}

		return root;
	}

	/**
	 * Reads the Feed Configuration file from the default config path
	 * @see ServicesConst#FEEDSERVICECONFIG
	 * @return a FeedConfig object containing the configuration
	 */
	public FeedConfig parsefromFile() throws Exception{

		FeedConfig feedConfig=new FeedConfig();
		// Any failure is swallowed, whether a missing file, bad XML or a bad number, and an empty
		// default FeedConfig is returned. Callers cannot tell a missing file from an empty one.
		try{
			FileInputStream fis=new FileInputStream(ServicesConst.FEEDSERVICECONFIG);
			Element root=XmlHandler.elementFromStream(fis);
			feedConfig=parse(root);
		}
		catch(Exception e){
		}

		return feedConfig;
	}

	/**
	 * Converts a xml Stream to a FeedConfig object
	 * @param root Element containing the xml to be parsed
	 * @return a FeedConfig object containing the configuration
	 */
	public FeedConfig parse(Element root) throws Exception{

		FeedConfig content=new FeedConfig();

		// Any root name other than exactly FeedConfig yields an empty configuration.
		if(root.getName().equals("FeedConfig")){
			Vector children=root.getChildren();
			for(int i=0;i<children.size();i++){
				Node node=(Node)children.get(i);
				if(node instanceof Element){
					Element element=(Element)node;
					if(element.getName().equals("Address")){
						String category=element.getAttributeValue("Category");
						// A missing or empty Category puts the entry under "Any".
						if(category==null||category.equals("")){
							category="Any";
						}
						// Both maps get the category together, so their lists stay parallel.
						if(!content.feedAddresses.containsKey(category)){
							content.feedAddresses.put(category,new ArrayList<String>());
							content.feedSelected.put(category,new ArrayList<Boolean>());
						}
						// The placeholder written for an empty category stops here: the category
						// exists but holds no entry. For example, <Address Category="News"/> gives
						// News mapped to two empty lists.
						if(element.getText().equals("")) continue;
						String include=element.getAttributeValue("include");
						ArrayList<Boolean> toBeInc=content.feedSelected.get(category);
						// A missing include defaults to true. Boolean.valueOf is true only for
						// "true" in any case, so "yes" becomes false.
						if(include!=null&&!include.equals("")){
							toBeInc.add(Boolean.valueOf(include));
						}
						else{
							toBeInc.add(true);
						}
						String address=element.getText();
						content.feedAddresses.get(category).add(address);
					}
					else if(element.getName().equals("Query_Key")){
						// Only one query key is kept; a later Query_Key overwrites an earlier one.
						content.queryFields=element.getText();
					}
					else if(element.getName().equals("Query_Descr")){
						String category=element.getAttributeValue("Category");
						if(category==null||category.equals("")){
							category="Any";
						}
						String terms=element.getText();

						if(!content.queryTerms.containsKey(category)){
							content.queryTerms.put(category,new ArrayList<String>());
						}
						// Terms keep their document order within each category.
						content.queryTerms.get(category).add(terms);
					}
					else if(element.getName().equals("UUID")){
						KeyValue kv=new KeyValue();
						kv.key=element.getAttributeValue("Key");
						// A non-numeric Timestamp throws NumberFormatException out of parse.
						// parsefromFile would then return defaults.
						kv.timeStamp=Long.parseLong(element.getAttributeValue("Timestamp"));
						kv.value=element.getText();
						// A repeated Key replaces the earlier entry, so the last one in the
						// document wins.
						content.uuidCats.put(kv.key, kv);
					}
				}
			}
		}
		return content;
	}

}
