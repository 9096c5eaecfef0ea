package org.calvelin.service.gui.behaviour;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin_xml.abs.Element;

/**
 *  This representation extends the PlotView class and is used as the Graphical Interface
 *  for LiCas. It holds all the visuals and the graph drawer.
 *
 */
public class ScatterPlotView extends PlotView {
    private static Logger logger = LoggerHandler.getLogger(ScatterPlotView.class.getName());

    static{
    	logger.setDebug(false);
    }
    
    /**
     * Constructor that creates the ScatterPlotView class and initialises its data.
     * @throws Exception
     */
    public  ScatterPlotView(JPanel graphicDescr) throws Exception{
    	// Must be set before initialise(), because the panel constructor receives it.
    	this.graphicDescr=graphicDescr;
    	
    	initialise();
    }
    
    /**
     * Initialisation of the ScatterPlotView Class. Sets up the data elements that we need
     * to be aware of during the life of this class.
     */
    private void initialise() throws Exception{
    	
		graphicPanel = new ScatterPlotPanel(graphicDescr);
		graphicPanel.setLayout(new java.awt.BorderLayout());
		graphicPanel.setBackground(Color.WHITE);
	
		scrollPaneGraphic = new JScrollPane();
		scrollPaneGraphic.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Only horizontal scrolling is allowed, since the panel rescales its height to fit.
		scrollPaneGraphic.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scrollPaneGraphic.setBackground(Color.WHITE);
		scrollPaneGraphic.setViewportBorder(new EmptyBorder(3,3,3,3));
		
		scrollPaneGraphic.setViewportView(graphicPanel);

		// Insertion order is kept, so series colours follow the order in which service keys first
		// gave a value.
		serviceValueLists = new LinkedHashMap<String,ArrayList<Double>>();
    }
    
    /**
     * Draws the graphics that represent the values found by querying the given
     * lists of elements.
     */
    public void drawGraphic(HashMap processingList) throws Exception{
    	try{
			if(null != processingList) {
			   // The raw map is cast on the assumption that its keys are Strings and its values
			   // are lists of Element.
			   for ( String k : (Set <String>) processingList.keySet()){
				ArrayList<Element> value =  (ArrayList<Element>)processingList.get(k);
				
				 for(int i=0; i<value.size(); i++) {
            			        // Entries with no matching reply are skipped rather than recorded
            			        // as missing values.
            			        Element replyElement = searchReply(value.get(i));
			                if(replyElement != null) {
						valueFromData(replyElement, k);
			                }
			            }
			       
			    }
			}
			// Runs even when processingList is null, redrawing whatever values have already
			// accumulated.
			drawValuePlot();
    	}
    	catch(Exception e){
    		throw ExceptionHandler.handleException(logger, "Error", "drawGraphic", null, e);
		}
    }

    /**
     * Gets the value from the meta data and places it in a lookup table (hashmap).
     *
     * @param metaData the metadata to be searched through.
     * @param serviceURI the key of the value list to add the value to.
     * @throws Exception
     */
    protected void valueFromData(Element metaData, String serviceURI) throws Exception {
    	
    	try{
		String value = null;
		// Only an element named tagName gives a value; if it has children, the first child's text
		// is used.
		if(metaData.getName().equals(tagName)) {
		   if(metaData.hasChildren()){
                		value = metaData.getElementChildAtIndex(0).getText();
		    } else {
		        value = metaData.getText();
		    }
		}
		// A missing value adds nothing to the list, so later points shift left on the x axis.
		if(value == null) {
			
			
		}else{
		    value = value.trim();

		    if(!serviceValueLists.containsKey(serviceURI)) {
		        serviceValueLists.put(serviceURI,new ArrayList<Double>());
		    }

		    ArrayList<Double> tempValueList = (ArrayList<Double>)serviceValueLists.get(serviceURI);
		    // Non-numeric text throws NumberFormatException, which is passed to the exception
		    // handler.
		    tempValueList.add(Double.valueOf(value));
		}
    	}catch(Exception e){
    		throw ExceptionHandler.handleException(logger, "Error", "valueFromData", null, e);
		}
	    }


    /**
     * Method that is used to draw the Value Plot (this is the Graphical Logic).
     */
    private void drawValuePlot() throws Exception{
    	try{
	        // The panel is never handed an empty map, so a view with no data keeps its previous
	        // plot.
	        if(!serviceValueLists.isEmpty()) {
			((PlotPanel)graphicPanel).setGraphValues(serviceValueLists);
			((PlotPanel)graphicPanel).revalidate();
	        }
    	}
    	catch(Exception e){
    		throw ExceptionHandler.handleException(logger, "Error", "drawValuePlot", null, e);
		}
    }
    
  
}
