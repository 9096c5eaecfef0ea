/*
 * Reads and writes an InfoConfig as XML under an Info_Config root through the file at
 * ServicesConst.INFOSERVICECONFIG. Only writeToFile and parsefromFile are public; serialize and
 * parse are private helpers they call. Address entries go through AddressInfoParser as
 * Address_Info elements, grouped under one File_Path element and under one URL element per group.
 * The nested feed configuration goes through FeedServiceParser as a FeedConfig child. Gallery
 * settings are plain text elements. parse also accepts File_Path and URL elements without children
 * and turns each into a single AddressInfo holding its text as serverURL.
 */
package org.calvelin.service.parser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.calvelin.parsers.AddressInfoParser;
import org.calvelin.service.model.AddressInfo;
import org.calvelin.service.model.InfoConfig;
import org.calvelin.service.util.ServicesConst;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;

/**
 * This class implements the xml parser for the InfoConfig model.
 * It reads and writes a InfoConfig model from/to the default config path.
 */
public class InfoServiceParser {

	/**Default constructor*/
	public InfoServiceParser() {
		super();
	}

	/**
	 * Writes a InfoConfig object to the default config path
	 * @param content InfoConfig object to be written
	 * @see ServicesConst#INFOSERVICECONFIG
	 */
	public void writeToFile(InfoConfig content) throws Exception{

		try{
			Element root=serialize(content);
			String xmlData=XmlHandler.xmlToFormattedString(root);
			// The declaration names UTF-8 to match the encoding used for the bytes below.
			xmlData="<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"+xmlData;
			// Opening the stream truncates any existing file, so each write replaces the whole
			// configuration.
			FileOutputStream fos=new FileOutputStream(ServicesConst.INFOSERVICECONFIG);
			byte[] byteData=xmlData.getBytes("UTF-8");
			fos.write(byteData);
			fos.close();
		}
		catch(Exception e){
			// The exception is rethrown unchanged to the caller.
			throw e;
		}
	}

	/**
	 * Converts a InfoConfig object to a Element containing xml stream
	 * @param content InfoConfig object to be converted
	 * @return a xml stream containing the configuration
	 */
	private Element serialize(InfoConfig content) throws Exception{

		// parse reads back only children named Address_Info, so the elements returned by
		// AddressInfoParser.serialize must use that name for a round trip.
		AddressInfoParser addressInfoParser=new AddressInfoParser();
		Element root = XMLFactory.getInstance().createElement("Info_Config");

		if(content!=null){
			InfoConfig infoConfig=content;
			FeedServiceParser feedParser=new FeedServiceParser();

			if(infoConfig.filePathList!=null && !infoConfig.filePathList.isEmpty()){
				// filePathList is written as one File_Path element holding an Address_Info child
				// per entry; an empty list writes none.
				Element filePathElement=XMLFactory.getInstance().createElement("File_Path");
				root.addContent(filePathElement);
				for(int i=0;i<infoConfig.filePathList.size();i++){
					Object addressInfo=infoConfig.filePathList.get(i);
					filePathElement.addContent(addressInfoParser.serialize(addressInfo));
				}
			}
			if(infoConfig.urlAddressList!=null){
				// The keys are copied into a list so they can be walked by index. Groups come out
				// in the map's key-set order.
				ArrayList<String> keyGroups=new ArrayList<String>(infoConfig.urlAddressList.keySet());
				for(int i=0;i<keyGroups.size();i++){
					String group=keyGroups.get(i);
					ArrayList<AddressInfo> infoAddr=infoConfig.urlAddressList.get(group);
					// A URL element is written for every group, even one whose list is empty.
					Element urlElement=XMLFactory.getInstance().createElement("URL");
					urlElement.setAttribute("Group", group);
					root.addContent(urlElement);

					for(int j=0;j<infoAddr.size();j++){
						Object addressInfo = infoAddr.get(j);
						urlElement.addContent(addressInfoParser.serialize(addressInfo));
					}		
				}			
			}
			// When folderPath is null, no element is written and parse leaves the default in
			// place.
			if(infoConfig.folderPath!=null){
				Element folderPathElement=XMLFactory.getInstance().createElement("Folder_Path");
				folderPathElement.setText(infoConfig.folderPath);
				root.addContent(folderPathElement);
			}
			// The three gallery values are always written, including zero and false.
			Element timeDisplay=XMLFactory.getInstance().createElement("Gallery_Time");
			timeDisplay.setText(String.valueOf(infoConfig.galleryDisplayTime));
			root.addContent(timeDisplay);
			Element font=XMLFactory.getInstance().createElement("Gallery_Font");
			font.setText(String.valueOf(infoConfig.galleryFont));
			root.addContent(font);
			Element rnd=XMLFactory.getInstance().createElement("Gallery_Rnd");
			rnd.setText(String.valueOf(infoConfig.galleryRnd));
			root.addContent(rnd);
			if(infoConfig.feedConfig!=null){
				// FeedServiceParser.serialize names this child FeedConfig, the name parse checks
				// for below.
				Element feedConfElement=feedParser.serialize(infoConfig.feedConfig);
				root.addContent(feedConfElement);
			}
		}
		return root;
	}
	
	/**
	 * Reads the info service configuration from the default configuration file
	 * @see ServicesConst#INFOSERVICECONFIG
	 * @return InfoConfig object containing the configuration
	 */
	public InfoConfig parsefromFile() throws Exception{

		InfoConfig infoConfig=new InfoConfig();
		// Any failure is swallowed and a default InfoConfig is returned, so a missing or broken
		// file looks like an empty configuration.
		try{
			FileInputStream fis=new FileInputStream(ServicesConst.INFOSERVICECONFIG);
			Element root=XmlHandler.elementFromStream(fis);
			infoConfig=parse(root);
		}
		catch(Exception e){
		}
		return infoConfig;
	}

	/**
	 * Converts a Element containing xml into a configuration object of InfoConfig
	 * @param root Element that has to be parsed
	 * @return InfoConfig object containing the parsed configuration
	 * @throws Exception
	 */
	private InfoConfig parse(Element root) throws Exception{

		InfoConfig content=new InfoConfig();
		AddressInfoParser addressInfoParser=new AddressInfoParser();
		FeedServiceParser feedParser=new FeedServiceParser();

		// The root must be named exactly Info_Config, or the defaults are returned.
		if(root.getName().equals("Info_Config")){
			Vector children=root.getChildren();
			for(int i=0;i<children.size();i++){
				Node node=(Node)children.get(i);
				if(node instanceof Element){
					Element element=(Element)node;
					if(element.getName().equals("File_Path")){
						// Under a File_Path element with children, only Address_Info elements are
						// read and other children are ignored.
						if(element.hasChildren()){
							Vector grandChildren=element.getChildren();
							for(int j=0;j<grandChildren.size();j++){
								Node grandChildNode=(Node)grandChildren.get(j);
								if(grandChildNode instanceof Element){
									Element grandChildElement=(Element)grandChildNode;
									if(grandChildElement.getName().equals("Address_Info")){
										AddressInfo addressInfo=(AddressInfo)addressInfoParser.parse(grandChildElement);
										content.filePathList.add(addressInfo);
									}
								}
							}
						}
						else{
							// A File_Path element without children is read as one path. Its text
							// becomes the serverURL of a new AddressInfo whose other fields keep
							// their defaults.
							String path=element.getText();
							AddressInfo addressInfo=new AddressInfo();
							addressInfo.serverURL=path;
							content.filePathList.add(addressInfo);
						}
					}
					else if(element.getName().equals("URL")){
						if(element.hasChildren()){
							String group = element.getAttributeValue("Group");
							// Only a missing Group falls back to "Any"; an empty Group string is
							// kept as its own group.
							if(group==null){
								group="Any";
							}
							Vector grandChildren=element.getChildren();
							for(int j=0;j<grandChildren.size();j++){
								Node grandChildNode=(Node)grandChildren.get(j);
								if(grandChildNode instanceof Element){
									Element grandChildElement=(Element)grandChildNode;
									if(grandChildElement.getName().equals("Address_Info")){
										AddressInfo addressInfo=(AddressInfo)addressInfoParser.parse(grandChildElement);

										// Group lists are created on first use, so a URL element
										// without Address_Info children adds no group.
										if(!content.urlAddressList.containsKey(group)){
											content.urlAddressList.put(group, new ArrayList<AddressInfo>());
										}
										content.urlAddressList.get(group).add(addressInfo);
									}
								}
							}
						}
						else{
							// A URL element without children is filed under the "Any" group, with
							// serviceID also set to "Any".
							String url=element.getText();
							AddressInfo addressInfo=new AddressInfo();
							addressInfo.serviceID="Any";
							addressInfo.serverURL=url;
							if(!content.urlAddressList.containsKey("Any")){
								content.urlAddressList.put("Any", new ArrayList<AddressInfo>());
							}
							content.urlAddressList.get("Any").add(addressInfo);
						}
					}
					else if(element.getName().equals("Folder_Path")){
						content.folderPath=element.getText();
					}
					else if(element.getName().equals("Gallery_Time")){
						// Non-integer text makes Integer.parseInt throw NumberFormatException,
						// which ends parse, and parsefromFile then returns defaults.
						content.galleryDisplayTime = Integer.parseInt(element.getText());
					}
					else if(element.getName().equals("Gallery_Font")){
						content.galleryFont = Integer.parseInt(element.getText());
					}
					else if(element.getName().equals("Gallery_Rnd")){
						// Boolean.parseBoolean gives true only for "true" in any case; any other
						// text is false.
						content.galleryRnd = Boolean.parseBoolean(element.getText());
					}
					else if(element.getName().equals("FeedConfig")){
						// The FeedConfig child is parsed by the same FeedServiceParser code that
						// reads the feed file.
						content.feedConfig=feedParser.parse(element);
					}
				}
			}
		}
		return content;
	}

}
