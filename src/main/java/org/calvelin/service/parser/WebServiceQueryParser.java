/*
 * Lets a WsQueryModel travel as one element. QueryParser builds or reads the element for the inner
 * QueryModel, and an extra "Query_Part" child carries the optional reply-part string.
 */
package org.calvelin.service.parser;

import java.util.Vector;

import org.calvelin.service.model.WsQueryModel;
import org.calvelin_text.parser.QueryParser;
import org.calvelin_text.query.model.QueryModel;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.Node;
import org.calvelin_xml.abs.XMLFactory;

public class WebServiceQueryParser {

	/**
	 * Query_Part is appended to whatever element QueryParser returns, and it is omitted when the
	 * reply part is null.
	 */
	public Element serialize(WsQueryModel queryModel) throws Exception {
		Element query;
		
		query= new QueryParser().serialize(queryModel.getQueryModel());
		if (queryModel.getWhatReplyPart() != null) {
			Element el = XMLFactory.getInstance().createElement("Query_Part");
			el.setText(queryModel.getWhatReplyPart());
			query.addContent(el);
		}
		return query;
	}

	/**
	 * coord and success are passed straight to QueryParser's matching overload. The Query_Part
	 * handling is the same as in the single-argument form.
	 */
	public Element serialize(int coord, WsQueryModel queryModel, boolean success)
			throws Exception {
		Element query;
		query = new QueryParser().serialize(coord, queryModel
				.getQueryModel(), success);
		if (queryModel.getWhatReplyPart() != null) {
			Element el = XMLFactory.getInstance().createElement("Query_Part");
			el.setText(queryModel.getWhatReplyPart());
			query.addContent(el);
		}
		return query;
	}

	public WsQueryModel parse(Element element) throws Exception    {
		WsQueryModel model = new WsQueryModel();
		Element query = element;
		
		// Only an element named "Query_Model" is read. Any other name yields a WsQueryModel with
		// neither part set. QueryParser receives the whole element, including the Query_Part
		// child. If several Query_Part children exist, the last one wins.
		if (query.getName().equals("Query_Model")) {
			model.setQueryModel((QueryModel) new QueryParser().parse(query));
			Vector nodes = query.getChildren();
			for (int i = 0; i < nodes.size(); i++) {
				Node curNode = (Node) nodes.get(i);
				if (curNode instanceof Element) {
					Element curElement = (Element) curNode;
					if (curElement.getName().equals("Query_Part")) {
						model.setWhatReplyPart(curElement.getText());
					}
				}
			}
		}
		return model;
	}
}
