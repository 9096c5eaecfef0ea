package org.calvelin.service.gui.behaviour;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JPanel;

import org.graphstream.graph.Graph;
import org.graphstream.graph.Node;
import org.graphstream.graph.implementations.SingleGraph;
import org.graphstream.ui.swingViewer.ViewPanel;
import org.graphstream.ui.view.Viewer;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;

/**
 * Graphic area on which the universal aggregate view graphic will be drawn
 */
public class AggregatePanel extends GraphicPanel {
	private static Logger logger = LoggerHandler.getLogger(AggregatePanel.class.getName());
	static { logger.setDebug(false); }
	/** Defines the graphic element formatting used for the aggregate view panel */
	private final String styleSheet = "node {" +
	"	fill-color: black;" +
	"	size: 20px;" +
	"}" +
	"node.a1 {" +
	"	fill-color: red;" +
	"}" +
	"node.a2 {" +
	"	fill-color: blue;" +
	"}" +
	"node.a3 {" +
	"	fill-color: green;" +
	"}" +
	"node.a4 {" +
	"	fill-color: yellow;" +
	"}" +
	"node.a5 {" +
	"	fill-color: cyan;" +
	"}" +
	"node.a6 {" +
	"	fill-color: magenta;" +
	"}" +
	"node.a7 {" +
	"	fill-color: brown;" +
	"}" +
	"node.a8 {" +
	"	fill-color: orange;" +
	"}" +
	"node.a9 {" +
	"	fill-color: darkgreen;" +
	"}" +
	"node.a10 {" +
	"	fill-color: navy;" +
	"}";
	private final Graph graph;
	private final ViewPanel view;
	private final Viewer viewer;
	
	/**
	 * Create a new instance
	 * @param graphicDescr a reference to a description area instance
	 * @throws Exception
	 */
	public AggregatePanel(JPanel graphicDescr) throws Exception {
		super(graphicDescr);
		graph = new SingleGraph("Aggregate View");
		// The stylesheet defines classes a1 to a10, matching the ten colours cycled in
		// drawDataGroups.
		graph.addAttribute("ui.stylesheet", styleSheet);
		viewer = graph.display();
		view = viewer.addDefaultView(false);
		add(view, BorderLayout.CENTER);	
	}
    
    /**
     * @see org.calvelin.service.gui.behaviour.GraphicPanel#drawGraphic(java.awt.Graphics)
     */
    public void drawGraphic(Graphics graphic) throws Exception {        
        // Clearing the graph also drops its attributes, so the stylesheet must be added again
        // after it.
        graph.clear();
        graph.addAttribute("ui.stylesheet", styleSheet);
    	drawDataGroups();    	
    }
    
    /**
     * Draws the data groups from the internal list
     * @throws Exception
     */
    private void drawDataGroups() throws Exception {
    	try {
    		ArrayList collectionLists = listValues;
        	for (int group = 0 ; group < collectionLists.size() ; group++) {
	        	// Node classes cycle through the ten styled colours
	        	int count = (group % 10) + 1;
				ArrayList aList = (ArrayList) collectionLists.get(group);
	        	// Number of links after which the chain is closed back to the first node
        		int nextStop = 6;
        		if (aList.size() > 50) {
        			nextStop = 10;
        		}
        		// Each group list starts with its anchor name; an empty list fails here and is
        		// rethrown as a handled exception.
        		String nodeName = (String) aList.get(0);
        		// If the node does not exist, create it
        		if (graph.getNode(nodeName) == null) {
		        	Node n = graph.addNode(nodeName);
		        	n.addAttribute("ui.label", nodeName);
		        	String attr = "a" + String.valueOf(count);
		        	n.addAttribute("ui.class", attr);
        		}
    			String previousNode = nodeName;
				int listCount = 0;
        		for (int i = 1 ; i < aList.size() ; i++) {
        			listCount++;
        			String nextNode = (String) aList.get(i);
		        	if (graph.getNode(nextNode) == null) {
		        		Node n = graph.addNode(nextNode);
	        			n.addAttribute("ui.label", nextNode);
	        			String attr = "a" + String.valueOf(count);
	 		        	n.addAttribute("ui.class", attr);
		        	}
					// Edge ids are "from:to"; a pair already linked, in either direction and by
					// this group or an earlier one, is not linked again, as adding it would fail.
					if ((previousNode != null) && (graph.getEdge(previousNode + ":" + nextNode) == null)
							&& (graph.getEdge(nextNode + ":" + previousNode) == null)) {
						graph.addEdge(previousNode + ":" + nextNode, previousNode, nextNode);
					}
					previousNode = nextNode;
        			// Long chains are broken into loops: every 6 links (10 when the group has more
        			// than 50 entries) the chain closes back to the first node and restarts from
        			// it.
        			if (listCount >= nextStop) {
	        			listCount = 0;
        				if ((nodeName != null) && (previousNode != null)) {
        					// Can visually "close" the group
        					String checkValue = previousNode + ":" + nodeName;
        					// Both directions are checked so a closing edge is never added twice
        					// for the same pair.
        					if (graph.getEdge(checkValue) == null) {
        						checkValue = nodeName + ":" + previousNode;
        						if (graph.getEdge(checkValue) == null) {
        							graph.addEdge(previousNode + ":" + nodeName, previousNode, nodeName);
        						}
        					}
        				}
        				// Restarting from the anchor makes the next link radiate from the first
        				// node.
        				previousNode = nodeName;
        			}
        		}
    			// Closes the last partial loop; for a one-entry group previousNode is the anchor
    			// itself, giving a self-loop id "a:a".
    			if ((nodeName != null) && (previousNode != null)) {
					// Can visually "close" the group
        			String checkValue = previousNode + ":" + nodeName;
    				if (graph.getEdge(checkValue) == null) {
    					checkValue = nodeName + ":" + previousNode;
    					if (graph.getEdge(checkValue) == null) {
							graph.addEdge(previousNode + ":" + nodeName, previousNode, nodeName);
						}
        			}
    			}
        	}
    	} catch (Exception e) {
			throw ExceptionHandler.handleException(logger,
					"Error",
					"drawDataGroups", null, e);
    	}
    }
        
    /**
     * Dsiplays useful information about the graph on the graphicDescr panel
     * @param pos the information position
     */
    protected void graphInfo(Point pos) {
        Graphics g = graphicDescr.getGraphics();
        Color oldColour = g.getColor();
        try {        	
        	g.setColor(Color.BLACK);
        	g.drawString("The Aggregate View does not have any additional description", 10, 10);
        } finally {
        	g.setColor(oldColour);
        }
    }
    
    /**
     * @see java.awt.Component#paintComponent(java.awt.Graphics)
     */
    public void paintComponent(Graphics graph) {
		try {
			// The flag stops a nested repaint from re-entering the paint while one is in progress.
			if (!redrawing) {
				redrawing = true;
				super.paintComponent(graph);
			}
		} catch (Exception e) {
			return;
		} finally {
			// Always reset, including when the guard skipped drawing.
			redrawing = false;
		}
    }
    
    /**
     * Forces an internal repaint of the panel
     */
    protected void updateView() throws Exception {
    	drawGraphic(null);
    }
    
    /**
     * Provides a full garbage-collection cleanup
     */
    public void finalize() throws Throwable {
    	super.finalize();
    	try {
        	if (graph != null) {
        		graph.clear();
        	}    		
    	} catch (Exception e) {}
       	try {
       		if (viewer != null) {
        		viewer.close();
        	}
       	} catch (Exception e) {}
    }
}
