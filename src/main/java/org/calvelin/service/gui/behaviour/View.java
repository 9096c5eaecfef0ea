package org.calvelin.service.gui.behaviour;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin_text.parser.QueryParser;
import org.calvelin_text.query.QueryMediator;
import org.calvelin_text.query.model.QueryModel;
import org.calvelin_xml.abs.Element;

/**
 *  This is an abstract representation that describes what a View in LiCas should
 * have. What all Views should be able to do. This is used for determining
 * what Views will have when dealing with XML data.
 */
public abstract class View {
    private static Logger logger = LoggerHandler.getLogger(View.class.getName());

    protected GraphicPanel graphicPanel;
    protected JScrollPane scrollPaneGraphic;
    protected QueryModel queryModel;
    protected JPanel graphicDescr;
    protected String tagName;
    
    static{
    	logger.setDebug(false);
    }
    
    /**
     * Constructor that initialises the View.
     */
    public View( ) throws Exception{
		initialise();
    }//constructor

    /**
     * Initialises the View by ensuring that all the Data fields are set properly
     * and cleared properly.
     */
    private void initialise() throws Exception{
    	graphicPanel = null;
    	scrollPaneGraphic = null;
    	graphicDescr = null;
    	queryModel = null;
    	tagName = null;
    }
	 
    /**
     * Abstract method that determines our interface layout.
     *
     * @param processingList the list to be processing.
     */
    public abstract void drawGraphic(HashMap processingList) throws Exception;
    
    /**
     * Method for storing a reply from a searching query. We used the result of the
     * search to determine the Value of the Service hits
     *
     * @param queryResults the element the query is run against.
     *
     */
    protected Element searchReply(Element queryResults) throws Exception {
    	try{
		    QueryMediator queryMediator = new QueryMediator();
		    QueryParser queryParser = new QueryParser();
		    Element parsedQuery = queryParser.serialize(queryModel);
		    Element reply = null;
			reply = queryMediator.executeQuery(parsedQuery,queryResults);
		    Element replyElement = reply;
				
		    if(reply != null) {
				// With no tag name set, the first reply's root name becomes the tag for this view
				// and for every later query.
				if(tagName == null || tagName.equals("")) {
	      				replyElement = reply;
		      			tagName = reply.getName();
		  		}else {				   
				    if(reply.getName().equals(tagName)) {
	      					replyElement = reply;
	              			    } else {
					// Can return null when no descendant matches, and callers then skip the entry.
					replyElement = nextValueElement(reply);
		    			    }
				}
                    
		    }
		    return replyElement;
	    }
    	catch(Exception e){
    		throw ExceptionHandler.handleException(logger, "Error", "searchReply", null, e);
		}


    }//searchReply

    /**
     * Runs through the XML an finds the next element. 
     *
     * @param metaData the data to be searched through.
     */
    private Element nextValueElement(Element metaData) {
		Vector children;
		// A depth-first search that checks direct children before descending, returning the first
		// element found.
		Element dataFromStore = metaData.getChild(tagName);
		if(dataFromStore == null) {
	    	children = metaData.getChildren();
                int i = 0;
   		    while(dataFromStore == null && i < children.size()) {
	        		dataFromStore = nextValueElement((Element)children.get(i));
			    i++;
		    }
		}
		return dataFromStore;
    }//nextValue

    /**
     * Joins to the group each group of the list after the given index that shares a member with
     * it, and drops those from the list; the groups of the list share no members with each other.
     */
    protected static void joinSharing(ArrayList group, ArrayList groups, int after) {
		for (int later = groups.size() - 1; later > after; later--) {
			ArrayList laterGroup = (ArrayList) groups.get(later);
			if (!Collections.disjoint(group, laterGroup)) {
				laterGroup.removeAll(group);
				group.addAll(laterGroup);
				groups.remove(later);
			}
		}
    }

    /**
     * Sets the Query Model.
     *
     * @param queryModel the query object to do the searching.
     * @param tagName the name of the tag that this view refers to.
     */
    public void setQueryModel(QueryModel queryModel, String tagName) {
		this.queryModel = queryModel;
		this.tagName = tagName;
    }//setQuery

    /**
     * Getter method for retrieving from this View the GraphicPanel for the Graphic.
     *
     * @return the GraphicPanel of the View.
     */
    public GraphicPanel getGraphicPanel(){
		return graphicPanel;
    }
    /**
     * Getter method for retrieving from this View the JScrollPane for the Graphic.
     *
     * @return the JScrollPane of the View.
     */
    public JScrollPane getGraphicScrollPane() {
		return scrollPaneGraphic;
    }
    
    
}
