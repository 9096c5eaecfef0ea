/*
 * Maps a HashMap of web-service settings to and from a "WS_Config" element. Each fixed string key
 * doubles as its child element name. Method info and the query model are delegated to
 * WebServiceMethodInfoParser and WebServiceQueryParser. File_Uri, File_Path, Time and Iterations
 * are written as text children. Time_Period is stored as an attribute of the Time element.
 */
package org.calvelin.service.parser;

import java.util.HashMap;
import java.util.Vector;

import org.calvelin.parsers.WebServiceMethodInfoParser;
import org.calvelin.service.model.WsQueryModel;
import org.calvelin.ws.WsMethodInfo;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;

public class WebServiceParser {

	/**
	 * Absent keys are skipped, and children are always added in this fixed order whatever the
	 * map's order. Values under Web_Service_MethodInfo, Query_Model, File_Uri and File_Path are
	 * cast, so a wrong type throws ClassCastException. Time and Iterations go through
	 * String.valueOf, so they accept any type.
	 */
	public Element serialize(HashMap webService) throws Exception {
		Element ws = XMLFactory.getInstance().createElement("WS_Config");
		
		if (webService.containsKey("Web_Service_MethodInfo")) {
			WebServiceMethodInfoParser bp = new WebServiceMethodInfoParser();
			ws.addContent(bp.serialize((WsMethodInfo) webService
					.get("Web_Service_MethodInfo")));
		}
		
		if (webService.containsKey("Query_Model")) {
			WebServiceQueryParser bp = new WebServiceQueryParser();
			ws.addContent(bp.serialize((WsQueryModel) webService
					.get("Query_Model")));
		}
		
		if (webService.containsKey("File_Uri")) {
			String uri = (String) webService.get("File_Uri");
			Element space = XMLFactory.getInstance().createElement("File_Uri");
			space.setText(uri);
			ws.addContent(space);
		}
		
		if (webService.containsKey("File_Path")) {
			String uri = (String) webService.get("File_Path");
			Element space = XMLFactory.getInstance().createElement("File_Path");
			space.setText(uri);
			ws.addContent(space);
		}
		
		if (webService.containsKey("Time")) {
			String time = String.valueOf(webService.get("Time"));
			Element ts = XMLFactory.getInstance().createElement("Time");
			ts.setText(time);
			ws.addContent(ts);
			// Time_Period is written only as an attribute of Time, so a Time_Period entry with no
			// Time entry is dropped.
			if (webService.containsKey("Time_Period")) {
				String period = String.valueOf(webService.get("Time_Period"));
				ts.setAttribute("Time_Period", period);
			}
		}
		
		if (webService.containsKey("Iterations")) {
			String it = String.valueOf(webService.get("Iterations"));
			Element es = XMLFactory.getInstance().createElement("Iterations");
			es.setText(it);
			ws.addContent(es);
		}
		
		return ws;
	}

	/**
	 * The root element's own name is not checked; only its children are read. Unknown children are
	 * ignored, and a repeated child overwrites the earlier map value.
	 */
	public HashMap parse(Element element) throws Exception {
		HashMap map = new HashMap();
		
		Vector nodes = element.getChildren();
		
		for (int i = 0; i < nodes.size(); i++) {
			Node curNode = (Node) nodes.get(i);
			if (curNode instanceof Element) {
				Element curElement = (Element) curNode;
				if (curElement.getName().equals("Web_Service_MethodInfo")) {
					WebServiceMethodInfoParser bp = new WebServiceMethodInfoParser();
					WsMethodInfo wsMethodInfo = (WsMethodInfo) bp
							.parse(curElement);
					if (wsMethodInfo != null) {
						map.put("Web_Service_MethodInfo", wsMethodInfo);
					}
				} else if (curElement.getName().equals("Query_Model")) {
					WebServiceQueryParser bp = new WebServiceQueryParser();
					WsQueryModel queryModel = bp.parse(curElement);
					if (queryModel != null) {
						map.put("Query_Model", queryModel);
					}
				} else if (curElement.getName().equals("File_Uri")) {
					String fileUri = curElement.getText();
					map.put("File_Uri", fileUri);
				} else if (curElement.getName().equals("File_Path")) {
					String filePath = curElement.getText();
					map.put("File_Path", filePath);
				} else if (curElement.getName().equals("Time")) {
					String text = curElement.getText();
					// Types change on read. Time becomes a Long, Iterations an Integer, and
					// Time_Period always a String. For example, an Integer 30 under Time_Period is
					// written as "30" and read back as the String "30". Non-numeric text throws
					// NumberFormatException.
					Long time = new Long(Long.parseLong(text));
					map.put("Time", time);
					String timePeriod = curElement
							.getAttributeValue("Time_Period");
					if (timePeriod != null) {
						map.put("Time_Period", timePeriod);
					}
				} else if (curElement.getName().equals("Iterations")) {
					String text = curElement.getText();
					// Text outside the int range, such as "3000000000", also throws
					// NumberFormatException.
					Integer iterations = new Integer(Integer.parseInt(text));
					map.put("Iterations", iterations);
				}
			}
		}
		
		return map;
	}
}
