package org.calvelin.service.parser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.calvelin.service.model.FsConfig;
import org.calvelin.service.util.ServicesConst;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;

/**
 * This class is a xml parser for the FsConfig model.
 * It reads and writes the FsConfig model from/to the default config path.
 */
public class FileServiceParser {

	/**Default constructor*/
	public FileServiceParser() {
		super();
	}

	/**
	 * Writes a FsConfig object to the default config path 
	 * @param content FsConfig object to be written
	 * @see ServicesConst#FILESERVICECONFIG
	 */
	public void writeToFile(FsConfig content) throws Exception{

		try{
			Element root=serialize(content);
			String xmlData=XmlHandler.xmlToFormattedString(root);
			xmlData="<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"+xmlData;

			FileOutputStream fos=new FileOutputStream(ServicesConst.FILESERVICECONFIG);
			byte[] byteData=xmlData.getBytes("UTF-8");
			fos.write(byteData);
			fos.close();

		}
		catch(Exception e){
			throw e;
		}
	}

	/**
	 * Converts a FsConfig object to a xml stream
	 * @param content FsConfig object to be converted
	 * @return Element containing the xml conversion of the input FsConfig object
	 */
	private Element serialize(FsConfig content) throws Exception{

		Element root = XMLFactory.getInstance().createElement("FS_Config");

		if(content!=null){
			FsConfig fserviceConfig=content;

			// As_Bytes is always written, so the flag survives a round trip even when false.
			Element asBytes= XMLFactory.getInstance().createElement("As_Bytes");
			asBytes.setText(String.valueOf(fserviceConfig.asBytes));
			root.addContent(asBytes);

			// Zero or negative values are left out, so parse keeps FsConfig's own default for
			// them.
			if(fserviceConfig.timeout>0){
				Element asTimeout= XMLFactory.getInstance().createElement("Timeout");
				asTimeout.setText(String.valueOf(fserviceConfig.timeout));
				root.addContent(asTimeout);
			}

			if(fserviceConfig.packetSize>0){
				Element asPacketSize= XMLFactory.getInstance().createElement("Packet_Size");
				asPacketSize.setText(String.valueOf(fserviceConfig.packetSize));
				root.addContent(asPacketSize);
			}

			if(fserviceConfig.rootDirs!=null && !fserviceConfig.rootDirs.isEmpty()){
				Element fListElement=XMLFactory.getInstance().createElement("File_Paths");
				root.addContent(fListElement);

				Set<String> keys=fserviceConfig.rootDirs.keySet();
				Iterator<String> it = keys.iterator();

				while(it.hasNext()){
					String uuid=it.next();
					Element fPathElement=XMLFactory.getInstance().createElement("File_Path");
					fPathElement.setAttribute("UUID", uuid);
					// A UUID attribute identifies each root directory; parse uses it as the map
					// key again.
					fPathElement.setText((String)fserviceConfig.rootDirs.get(uuid));
					fListElement.addContent(fPathElement);
				}
			}
		}
		return root;
	}

	/**
	 * Reads FsConfig object from the default config path
	 * @return FsConfig object containing the configuration
	 * @see ServicesConst#FILESERVICECONFIG
	 */
	public FsConfig parsefromFile() throws Exception{

		FsConfig fsConfig=new FsConfig();
		// Read or parse errors are swallowed and a default FsConfig is returned.
		try{
			FileInputStream fis=new FileInputStream(ServicesConst.FILESERVICECONFIG);
			Element root=XmlHandler.elementFromStream(fis);
			fsConfig=parse(root);
		}
		catch(Exception e){
		}

		return fsConfig;
	}

	/**
	 * Converts an Element to a FsConfig object
	 * @return FSConfig object
	 */
	private FsConfig parse(Element root) throws Exception{

		FsConfig content=new FsConfig();

		if(root.getName().equals("FS_Config")){
			Vector children=root.getChildren();
			for(int i=0;i<children.size();i++){
				Node node=(Node)children.get(i);
				if(node instanceof Element){
					Element element=(Element)node;
					if(element.getName().equals("As_Bytes")){
						content.asBytes=Boolean.parseBoolean(element.getText());
					}
					else if(element.getName().equals("Timeout")){
						// A non-numeric Timeout throws and, through parsefromFile, loses the whole
						// file.
						content.timeout=Long.parseLong(element.getText());
					}
					else if(element.getName().equals("Packet_Size")){
						content.packetSize=Long.parseLong(element.getText());
					}
					else if(element.getName().equals("File_Paths")){
						Vector fPaths=element.getChildren();
						for(int j=0;j<fPaths.size();j++){
							Node pathNode=(Node)fPaths.get(j);
							if(pathNode instanceof Element){
								Element pathElement=(Element)pathNode;
								if(pathElement.getName().equals("File_Path")){
									String key=pathElement.getAttributeValue("UUID");
									// A File_Path without a UUID attribute is stored under a null
									// key.
									content.rootDirs.put(key, pathElement.getText());
								}
							}
						}
					}
				}
			}
		}

		return content;
	}
}
