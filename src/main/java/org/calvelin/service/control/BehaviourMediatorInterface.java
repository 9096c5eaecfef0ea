/*
 * Polls the behaviour mediator service for its current reply queue and shows the result in a
 * parent GUI. The run loop calls updateView every refreshTime milliseconds until the shutdown flag
 * is set. Each pass fetches a map of replies into infoList, asks the GUI to redraw, then prepends
 * the replies as formatted XML to the GUI's text area. infoList is cleared at the end of every
 * pass, so drawGraphic and writeText only see data while a pass is running. Views are kept in
 * insertion order, keyed by panel name, and drawGraphic picks one by tab position. A drawing or
 * writing failure drops the GUI reference and requests shutdown.
 */
package org.calvelin.service.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JTextArea;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.Monitor;
import org.calvelin.call.CallObject;
import org.calvelin.call.MethodFactory;
import org.calvelin.module.ServiceInterface;
import org.calvelin.service.gui.BehaviourMediatorJFrame;
import org.calvelin.service.gui.behaviour.View;
import org.calvelin.util.TypeConst;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;

/**
 * This class allows the Behaviour Mediator to be called (ie locally or via message info)
 * @see CallObject Call Object
 * @see Auto Auto
 */
public class BehaviourMediatorInterface extends ServiceInterface {

    protected static final String SETSERVICEDETAILS = "setServiceDetails";
    /**
     * Method name sent in updateView; the reply is cast to a HashMap from a service key to a list
     * of reply elements.
     */
    protected static final String GETCURRENTQUEUE = "getCurrentQueue";
    
    private static Logger logger = LoggerHandler.getLogger(BehaviourMediatorInterface.class.getName());  

    static {
        logger.setDebug(false);
    }
    
    /**
     * Pauses fetching and redrawing without ending the run loop; see updateView.
     */
    private boolean stopped;
    /**
     * Milliseconds slept between passes of run; it starts at 100 and can be changed while running
     * through setRefreshTime.
     */
    private int refreshTime;
    /**
     * Holds the fetched queue only during an updateView pass; it is null at all other times.
     */
    private HashMap<String, ArrayList<Element>> infoList;
    /**
     * Insertion order matters because drawGraphic turns a tab index into a key by position.
     */
    private LinkedHashMap behaviourViews;
    /**
     * Once this is null, the next updateView requests shutdown.
     */
    private BehaviourMediatorJFrame parentGui;

    public BehaviourMediatorInterface(BehaviourMediatorJFrame parentGui, String uuid, String serviceType, String servicePassword, String adminKey) throws Exception {
        super(uuid, serviceType, servicePassword, adminKey);
        this.parentGui = parentGui;
        
        initialise();
    }

    
    private void initialise() {
    	
        try {
            
            this.infoList = null;
            
            this.stopped = false;
            this.refreshTime = 100;
            
            this.behaviourViews = new LinkedHashMap();
            
        } catch (Exception e) {
            // could be logged at fine level
        }
    }
    
    /**
     * Run the thread.
     * Applies to threaded classes only.
     */
    public void run() {
        try {
            // Any exception from updateView or the sleep ends the loop; the finally block still
            // sets the shutdown flag.
            while (!getShutDown()) {
                updateView();
                 
                Thread.sleep(this.refreshTime);
            }
            
        } catch (Exception e) {
            LoggerHandler.logMessage(logger,"Error", "run", e.getMessage());
        } finally {
            shutDown();
        }
    } 
    
    /**
     * Is behaviour mediator stopped
     * @return boolean
     */
    public boolean isStopped()
    {
        return this.stopped;
    }
    
    /**
     * Add a behaviour view. 
     * @param view
     */
    public void addView(View view)
    {
        // Re-adding a view under an existing panel name replaces it but keeps its original
        // position in the order.
        this.behaviourViews.put(view.getGraphicPanel().getName(), view);
    }
    
    public void removeView(String name)
    {
        this.behaviourViews.remove(name);
    }

    public void setRefreshTime(int time)
    {
        this.refreshTime = time;
    }
    
    /**
     * Set stopped state.
     * If true then the updateGUI method will not refresh the GUI.
     * Updating is set to running again if false is set passed in.
     * 
     * @param stop
     */
    public void setStopped(boolean stop)
    {
        this.stopped = stop;
    }
    
    /**
     * Call shutDown() to allow thread to end itself
     */
    public void shutDown() {

        this.setShutDown(true);
    }
    
    
    /**
     * Update the GUI with any changes to members etc.
     * Request fetch of service list from behaviour mediator
     * and repaint the GUI.
     * @throws Exception
     */
    public void updateView() throws Exception
    {
        try { 
            // When stopped with a GUI present, a pass does nothing; a missing GUI ends the thread
            // whether or not it is stopped.
            if (!this.stopped && (this.parentGui != null)) {
                CallObject obj = new CallObject();
                
                ArrayList <Object> params = new ArrayList();
                infoList = (HashMap)obj.call(MethodFactory.createMethodCall(GETCURRENTQUEUE, TypeConst.HASHMAP, this.serviceUri, params, this.passwordHandler));
                // Both the redraw and writeText read infoList, so they must run before the finally
                // block clears it.
                parentGui.drawGraphic();
                writeText();
            } else if (parentGui == null) {
                this.setShutDown(true);
            }       
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error", "updateView", null, e);
        } finally {
            // Cleared even on failure, so a stale queue is never drawn on a later pass.
            this.infoList =null;
        }
    }
    
    protected void writeText() throws Exception {
    	
    	try {
    		if(this.infoList != null) {
	    		String theText = "";
	    		JTextArea textArea = this.parentGui.getTextArea();
	    		
	    		if(textArea != null) {
	    			ArrayList<Element> list;
	    			Element root;
	    			
	    			Iterator<String> theKeys = this.infoList.keySet().iterator();	    			
	    			while(theKeys.hasNext()) {
	    				String key = theKeys.next();
	    				list = this.infoList.get(key);
	    				
	    				for (int i = 0; i < list.size(); i++) {
	    					// Adds one header per reply, so a key "A" with two replies produces
	    					// two "Service A reply:" headers.
	    					theText += "\nService " + key + " reply:\n";
	    					root = list.get(i);
	    					theText += XmlHandler.xmlToFormattedString(root) + "\n";
	    				}
	    			}

	    			if(!theText.isEmpty()) {
	    			    // Prepends the new text, so the newest replies appear at the top of the
	    			    // text area.
	    			    textArea.setText(theText + "\n" + textArea.getText());
	    			}
	    		}
    		}
    	} catch (Exception e) {
            // The error is logged and not rethrown; clearing parentGui makes later passes stop
            // instead of failing again.
            this.parentGui = null;
            this.setShutDown(true);
            ExceptionHandler.handleException(logger, "Error", "writeText", null, e);
        } 
    }
    
    protected String getDataString(Element e) throws Exception {
    	try { 
	    	String str = "";
	    	
	    	// Only an element named "Data" is serialised; any other element yields an empty
	    	// string.
	    	if(e.getName().equals("Data")) {
	    		str = XmlHandler.xmlToString(e);
	    	}
	    	
	    	return str.trim();
    	} catch (Exception ex) {
            throw ExceptionHandler.handleException(logger, "Error", "getDataString", null, ex);
        } 
    }
    
    protected String getLinksString(Element e, String key) throws Exception {
    	try { 
	    	String str = "";
	    	
	    	// Builds one section for each known link group. The first two groups serialise the
	    	// first child element of each Link. The dynamic group serialises each Link's Handle
	    	// child.
	    	if(e.getName().equals("Links") && e.hasChildren()) {
	    		Vector v = e.getChildren();
	    		for(int i=0; i<v.size(); i++) {
	    			Element child = (Element)v.get(i);
	    			
	    			if(child.getName().equals("Link_Service_Meta")) {
	    				str +="Permanent_Links:\n";
	    				
	    				Vector v1 = child.getChildren();
	    				for(int i2=0; i2 <v1.size(); i2++) {
	    					Element child2 = (Element)v1.get(i2);
	    					
	    					if(child2.getName().equals("Link") && child2.hasChildren()) {
	    					    String link = XmlHandler.xmlToString(child2.getElementChildAtIndex(0));
	    						str+=link + "\n";
	    					}
	    				}
	    			} else if(child.getName().equals("Associated_Link_Service_Meta")) {
	    				str +="Associated_Links:\n";
	    				Vector v2 = child.getChildren();
	    				
	    				for(int i3 = 0; i3 < v2.size(); i3++) {
	    					Element child3 = (Element)v2.get(i3);
	    					if(child3.getName().equals("Link") && child3.hasChildren()) {
	                            String link = XmlHandler.xmlToString(child3.getElementChildAtIndex(0));
	    						str += link + "\n";
	    					}
	    				}
	    			} else if(child.getName().equals("Dynamic_Link_Service_Meta")) {
	    			    str += "Dynamic_Link_Service_Meta:\n";
	    			    Vector v3 = child.getChildren();
	    			    
	    			    for(int i4 = 0; i4 < v3.size(); i4++) {
	    			    	Element child4 = (Element)v3.get(i4);
	    			    	
	    			    	if(child4.getName().equals("Link") && child4.getChild("Handle") != null) {
	    	                    String link = XmlHandler.xmlToString(child4.getChild("Handle"));
	    	                    str += link + "\n";
	    			    	}
	    			    }
	    			}
	    		}
	    	}
	    	
	    	return str.trim();
    	} catch (Exception ex) {
            throw ExceptionHandler.handleException(logger, "Error", "getLinksString", null, ex);
        } 
    }
    
    
    public void drawGraphic(int selectedTabIndex) {
    	try {
    	    if (this.behaviourViews != null) {
        		ArrayList theKeys = new ArrayList(this.behaviourViews.keySet());
        		
        		// An index outside the view count throws; the catch below then drops the GUI and
        		// shuts down.
        		View view = (View)this.behaviourViews.get((String)theKeys.get(selectedTabIndex));
        		
                // Drawing happens under the global monitor lock, so it cannot overlap other code
                // that holds the same lock.
                synchronized (Monitor.getMonitor().getSyncOn()) {
            		view.drawGraphic(this.infoList);
                }
    	    }
    	} catch (Exception e) {
            this.parentGui = null;
            this.setShutDown(true);
            ExceptionHandler.handleException(logger, "Error", "drawGraphic", null, e);
        }
    }
    
    
}
