/*
 * Turns service messages into lists of link strings and shows them as one ClusterListPanel per
 * non-empty cluster. drawGraphic looks up the reply to each message through searchReply, and
 * linksFromData collects distinct link strings per service into the inherited serviceLinkLists.
 * drawLinkClusters then groups them through createClusters and replaces the panels inside
 * graphicPanel, which sits in scrollPaneGraphic. serviceLinkLists is rebuilt on every drawGraphic
 * call, and linkListPanels is rebuilt whenever at least one service was collected.
 */
package org.calvelin.service.gui.behaviour;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;

public class ListView extends BehaviourView {

	private static Logger logger=LoggerHandler.getLogger(ListView.class.getName());

	/**
	 * Each cluster panel is 150 by 180 pixels.
	 */
	protected static final int CLUSTERWIDTH=150;
	protected static final int CLUSTERHEIGHT=180;	
		
	protected Vector linkListPanels;	//contains clusterListPanels

	static{
		logger.setDebug(false);
	}
		
	public ListView(JPanel graphicDescr)throws Exception{
		this.graphicDescr=graphicDescr;
		initialiseValues();
	}

	private void initialiseValues()throws Exception{
		linkListPanels = new Vector();
		graphicPanel=new ListPanel(graphicDescr);
		scrollPaneGraphic = new JScrollPane();
		scrollPaneGraphic.setAutoscrolls(true);
		scrollPaneGraphic.setBackground(Color.WHITE);		
		scrollPaneGraphic.setViewportBorder(new EmptyBorder(3,3,3,3));
		scrollPaneGraphic.setViewportView(graphicPanel);
	}

	/**
	 * clusterLinks maps a service name to a Vector of Element messages. A null map collects
	 * nothing, and drawLinkClusters then keeps the panels already shown.
	 */
	public void drawGraphic(java.util.HashMap clusterLinks)throws Exception{
		try{
			serviceLinkLists = new java.util.HashMap();
			Enumeration enu;
			Element rowMessage,responseElement;
			String key;
			if (clusterLinks!=null){
				enu=java.util.Collections.enumeration(clusterLinks.keySet());
				while(enu.hasMoreElements()){
					key=(String)enu.nextElement();
					Vector rowMessages=(Vector)clusterLinks.get(key);
					for (int i=0; i<rowMessages.size();i++){
						rowMessage=((Element)rowMessages.elementAt(i));
						// When searchReply returns null, that message adds no link.
						responseElement=searchReply(rowMessage);
						if (responseElement!=null){
							linksFromData(responseElement,key);
						}
					}
				}
			}
			drawLinkClusters();				
			graphicPanel.revalidate();
			
		}
		catch(Exception ex){throw ExceptionHandler.handleException(logger, "Error", "drawGraphic", null, ex);}
	}
	
	/**
	 * Looks in two passes: first it checks each direct child for a child named tagName, and only
	 * then recurses into each child in order. So if child A matches only deep down but child B has
	 * a direct tagName child, B's match is returned. Returns null when nothing matches.
	 */
	protected Element nextValueElement(Element descrElement){
		Element retElement=null;
		Element actElement;
		Vector childs=descrElement.getChildren();
		int i=0;
		while((retElement==null)&&(i<childs.size())){
			actElement=(Element)childs.elementAt(i);
			retElement=actElement.getChild(tagName);
			i++;
		}
		i=0;
		while((retElement==null)&&(i<childs.size())){
			actElement=(Element)childs.elementAt(i);
			retElement=nextValueElement(actElement);
			i++;
		}
		return retElement;
	}

	/**
	 * Registers an empty Vector for the service even when the element is not named tagName, so the
	 * service still counts as collected.
	 */
	protected void linksFromData(Element reqElement, String serviceName) throws Exception{
		try{
			String element;
			if (!serviceLinkLists.containsKey(serviceName))
				serviceLinkLists.put(serviceName,new Vector());
			Vector actLinks=(Vector)serviceLinkLists.get(serviceName);
			// A tagName element with children yields its first child serialized as XML, otherwise
			// its trimmed text. Strings already in the service's Vector are skipped.
			if (reqElement.getName().equals(tagName)){
				if (reqElement.hasChildren()){
					element = XmlHandler.xmlToString(reqElement.getElementChildAtIndex(0));
					if (!actLinks.contains(element))
						actLinks.addElement(element);
				}else{
					element=reqElement.getText().trim();
					if (!actLinks.contains(element))
						actLinks.addElement(element);
				}
			}
		}
		catch(Exception ex){throw ExceptionHandler.handleException(logger, "Error", "linksFromData", null, ex);}
	}

	private void drawLinkClusters() throws Exception{
		try{
			String masterName;
			// With nothing collected, the current panels stay as they are and are only validated
			// and repainted.
			if (!serviceLinkLists.isEmpty()){
				linkListPanels.clear();
				graphicPanel.removeAll();
				Vector linkClusters = new Vector(createClusters());
				for (int i=0;i<linkClusters.size();i++){
					Vector actCluster = (Vector)linkClusters.elementAt(i);
					if (!actCluster.isEmpty()){
						// Titles follow the cluster's position, including empty clusters, so if
						// the second cluster is empty the titles read "Cluster 1" and "Cluster 3".
						masterName ="Cluster "+String.valueOf(i+1);
						ClusterListPanel actpanel=new ClusterListPanel(masterName, CLUSTERWIDTH, CLUSTERHEIGHT);
						actpanel.addClusterList(actCluster);
						linkListPanels.addElement(actpanel);
						graphicPanel.add(actpanel);
					}
				}
			}
			graphicPanel.validate();
			graphicPanel.repaint();
		}
		catch(Exception ex){throw ExceptionHandler.handleException(logger, "Error", "drawLinkClusters", null, ex);}
	}


}
