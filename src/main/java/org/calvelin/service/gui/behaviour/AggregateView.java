package org.calvelin.service.gui.behaviour;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;

/**
 * Encapsulates a view that may contain an arbitrary number of aggregates, of 
 * which each can be graphically connected with any of its peer colleagues.
 * The link data of each service is gathered from the elements carrying the
 * configured tag name, grouped into clusters and drawn as connected nodes.
 */
public class AggregateView extends BehaviourView {
	private static Logger logger = LoggerHandler.getLogger(AggregateView.class.getName());
	static { logger.setDebug(false); }
	
	/**
	 * Creates a new instance
	 * @param graphicDescr the panel for descriptions and direct information
	 */
	public AggregateView(JPanel graphicDescr) throws Exception {
		super();
		// Set after super() because the base constructor runs before this field exists here.
		this.graphicDescr = graphicDescr;
		initialise();
	}

	/**
	 * Initialise the instance
	 */
	private void initialise() throws Exception {
		graphicPanel = new AggregatePanel(graphicDescr);
		graphicPanel.setLayout(new BoxLayout(graphicPanel,
				BoxLayout.Y_AXIS));
		graphicPanel.setBackground(Color.WHITE);
		scrollPaneGraphic = new JScrollPane();
		scrollPaneGraphic.setAutoscrolls(true);
		scrollPaneGraphic.setBackground(Color.WHITE);
		scrollPaneGraphic.setViewportBorder(new EmptyBorder(2, 2, 2, 2));
		scrollPaneGraphic.setViewportView(graphicPanel);
	}

	/**
	 * @see org.calvelin.service.gui.behaviour.BehaviourView#drawGraphic(java.util.HashMap)
	 */
	public void drawGraphic(HashMap dataMap) throws Exception {
		try {
			// The link lists are rebuilt on every draw, so earlier data is discarded.
			serviceLinkLists = new HashMap();
			if (dataMap != null) {
				Iterator mapIterator = dataMap.keySet().iterator();
				while (mapIterator.hasNext()) {
					String name = (String) mapIterator.next();
					// Each map value must be a list of Element, or the cast fails and is rethrown.
					ArrayList valList = (ArrayList) dataMap.get(name);
					for (int i = 0 ; i < valList.size() ; i++) {
						Element element = (Element) valList.get(i);
						element = searchReply(element);
						if (element != null) {
							linksFromData(element, name);
						}
					}
				}
			}
			drawLinkClusters();
			graphicPanel.revalidate();
		} catch (Exception e) {
			throw ExceptionHandler.handleException(logger,
					"Error",
					"drawGraphic", null, e);
		}
	}
	
	/**
	 * Returns the last value element from the hierarchical list - i.e. 
	 * the last element in this name hierarchy, and not the last in 
	 * insertion order.
	 */
	protected Element nextValueElement(Element element) {
		Element returnElement;
		returnElement = element;
		try {
			Element child;
			// Follows only the first matching child at each level, so the result is the deepest
			// element on that single path.
			child = XmlHandler.firstWithName(element, tagName);
			while (child != null) {
				returnElement = child;
				child = XmlHandler.firstWithName(child, tagName);
			}
		} catch (Exception e) {}
		return returnElement;
	}
	
	/**
	 * Extracts the link value from the element and adds it, if not already
	 * present, to the link list of the service.
	 * The link data is only obtained when the element has the specified tagName;
	 * if it has children, the value is taken from its first child, or from the
	 * deepest nested element with the same tag name below that child.
	 * @param element the element containing the data
	 * @param serviceName the name of the service the links belong to
	 */
	protected void linksFromData(Element element, String serviceName) throws Exception {
		try {
			// Every service gets a list even when none of its elements carry the tag name, so it
			// still forms its own cluster.
			if (!serviceLinkLists.containsKey(serviceName)) {
				serviceLinkLists.put(serviceName, new ArrayList());
			}
			ArrayList linkList = (ArrayList) serviceLinkLists.get(serviceName);
			String name = element.getName();
			// Elements with another name contribute no links.
			if (name.equals(tagName)) {
				String recordLevelString = null;
				Element nextElement;
				if (element.hasChildren()) {
					nextElement = (Element) element.getElementChildAtIndex(0);
					if (nextElement.hasChildren()) {
						// An element with children is stored as its XML text, a leaf as its plain
						// text.
						recordLevelString = XmlHandler.xmlToString(nextElement);
					} else {
						recordLevelString = nextElement.getText();
					}
					nextElement = XmlHandler.firstWithName(nextElement, tagName);
					// Each deeper match overwrites the value, so only the innermost one is kept.
					while (nextElement != null) {
						if (nextElement.hasChildren()) {
							recordLevelString = XmlHandler.xmlToString(nextElement);
						} else {
							recordLevelString = nextElement.getText();
						}
						nextElement = XmlHandler.firstWithName(nextElement, tagName);
					}
					// Duplicate link values are stored once per service.
					if (!linkList.contains(recordLevelString)) {
						linkList.add(recordLevelString);
					}
				} else {
					String text = element.getText();
					if (!linkList.contains(text)) {
						linkList.add(text);
					}
				}
			}
		} catch (Exception e) {
			throw ExceptionHandler.handleException(logger,
					"Error",
					"linksFromData", null, e);
		}
	}

	/**
	 * Create the required link clusters and then draw them
	 */
	private void drawLinkClusters() throws Exception {
		try {
			// With no services the panel keeps its previous graph.
			if (!serviceLinkLists.isEmpty()) {
				ArrayList clusters = createClusters();
				((AggregatePanel) graphicPanel).setGraphValues(clusters);
				((AggregatePanel) graphicPanel).updateView();
			}
		} catch (Exception e) {
			throw ExceptionHandler.handleException(logger,
					"Error",
					"drawLinkClusters", null, e);
		}
	}
}
