/*
 * Draws each key's list of Double values in plotList as a scatter plot, one coloured 5 by 5 square
 * per non-NaN value at x = XMARGIN + XWIDTH * index, and lists the keys near the mouse on the
 * graphicDescr panel. drawGraph first grows MAXXWIDTH to fit the widest list, then clears,
 * recomputes yMin and yMax, derives YSCALE and YSTART, calls drawDataPoints and draws the axes
 * last. graphInfo hit-tests with colourList, yMin, YSCALE and YSTART as the last drawGraph left
 * them, so it matches what is painted only after a draw.
 */
package org.calvelin.service.gui.behaviour;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;

/**
 *  This represents the graphical panel that holds the scatter plot of the values
 *  recorded for each Service.
 *
 */
public class ScatterPlotPanel extends PlotPanel {
    private static Logger logger = LoggerHandler.getLogger(ScatterPlotPanel.class.getName());

    /**
     * Start at the opposite extremes so the first value compared replaces each one.
     */
    private double yMax=-Double.MAX_VALUE;
    private double yMin=Double.MAX_VALUE;
        
    
    static{
    	logger.setDebug(false);
    }
    
    public ScatterPlotPanel(JPanel graphicDescr) throws Exception {
    	super(graphicDescr);
    }
    
    
    
    /**
     * Graphical Logic of drawing the actual graphic of the Service values.
     */
    protected void drawGraph(Graphics graphics) throws Exception {
    	try{
	        int numberOfValues = -1;
	        // x position of the last value of the widest plotted list, skipping NaN values
	        int NUM = 0;
            for(String k : (java.util.Set<String>)plotList.keySet()){
        		ArrayList<Double> m=(ArrayList<Double>)plotList.get(k);
        		int j=0;
        		// An empty list makes get(0) throw, which reaches the catch below and goes through
        		// ExceptionHandler.
        		Double d = m.get(j);
        		// Stops at the last index, so j is the first non-NaN index, or the last index when
        		// all are NaN: for [NaN, NaN, 3.0], j is 2.
        		while(d.isNaN() && j<m.size()-1){
        			j++;
        			d=m.get(j);
        		}
        		
        		int jLength=XMARGIN+(XWIDTH*j);
        		
        		for(int i=j+1; i<m.size(); i++){
        			Double n = m.get(i);
        			int length=XMARGIN+(XWIDTH*i);
        			// Since x grows with the index, jLength ends at the x of the last index
        			// reached; with XMARGIN 50 and XWIDTH 10, eight values give 50 + 70 = 120.
        			while(n.isNaN() && i<m.size()-1){
    					i++;
        				n=m.get(i);
        				length=XMARGIN+(XWIDTH*i);
        			}
        			
        			if(length>jLength){
					    jLength=length;
					}
        		}
				// Kept when wider, so NUM ends up holding the extent of the widest list.
				if(jLength>NUM) {
				    NUM=jLength;
				}
        	
        	}
        	
	        


	        // Only ever grows MAXXWIDTH, adding 100 pixels of room: NUM 640 against a MAXXWIDTH of
	        // 600 gives 740.
	        if(NUM>0 && NUM>MAXXWIDTH) {
	            MAXXWIDTH = NUM+100;
	        }
	
	
	        if(null != graphics) {
	        	Graphics2D g = (Graphics2D) graphics;
	        	g.clearRect(0, 0, getWidth(), getHeight());
	        	yMax = -Double.MAX_VALUE;
	        	yMin = Double.MAX_VALUE;
	            
	        	for ( String k : (java.util.Set<String>)plotList.keySet()){
	                    ArrayList<Double> valueList = (ArrayList<Double>)plotList.get(k);
	                    if(numberOfValues == -1) {
	                        numberOfValues = valueList.size();
	                    }
	                
	                for(int i=0; i<valueList.size(); i++) {
	                    double temp = valueList.get(i).doubleValue();
	                    // yMax and yMin start again on every repaint, so the range follows the
	                    // values plotted now; a NaN value fails both comparisons and leaves them
	                    // unchanged.
	                    if(temp>yMax) {
	                        yMax = temp;
	                    }	
	                    if (temp < yMin){
				yMin = temp;
			    }
	                }
	            }


				// Keeps zero on the axis when every value is positive, so values from 5 to 20 plot
				// over 0 to 20.
				if(yMin >0){
					yMin=0;
				}
				YSCALE = this.getHeight()-100;
				// Pixels per unit: a 400 pixel high panel with yMin 0 and yMax 20 gives 300 / 20 =
				// 15.
				YSCALE = (float)(YSCALE/(yMax-yMin));
				YSTART = this.getHeight()-YMARGIN;
				// Must follow the YSCALE, YSTART and yMin updates, since every point is placed
				// with them; the axes drawn next also get the 2 pixel stroke it sets.
				drawDataPoints(g);
				
				int x1 = XMARGIN;
				int y1 = YMARGIN;
				
				int x2 = XMARGIN;
				int y2 = YSTART;
				
				int x3 = MAXXWIDTH;
				int y3 = YSTART;
	            
	            g.setColor(Color.BLACK);
				g.drawLine(x2,y2,x3,y3);//X-Axis
	            g.drawLine(x2,y2,x1,y1);//Y-Axis
				
				
				g.drawLine(x2-10, y2, x2, y2);//Ymin Notation
				g.drawString(axisLabel(yMin), x2-30, y2-5);
				
				g.drawLine(x2-10, y1, x2, y1);//YMax Notation
				g.drawString(axisLabel(yMax), x2-30, y1-5);
			}
    	}
    	catch(Exception e){
    		throw ExceptionHandler.handleException(logger, "Error", "drawGraph", "", e);
		}
    }
    
    /**
     * Logic for drawing the plotted points on the graph.
     *
     * @param graphics the graphics to paint on.
     */
    private void drawDataPoints(Graphics graphics) throws Exception{
    	try{
    		Graphics2D g=(Graphics2D)graphics;
	        g.setStroke(new BasicStroke(2));
	        // Starting at the panel width keeps MAXXWIDTH at least as wide as the panel once
	        // updated below.
	        int maxWidth = this.getWidth();
	        
	        int i=0;
	        int j=0;
	        // Rebuilt on every draw, so graphInfo finds colours only for keys with at least one
	        // non-NaN value.
	        colourList = new HashMap<String, Color>();
    		
    		
    		ArrayList<String> keyList = new ArrayList<String>(plotList.keySet());
    		
    		for(i=0; i<keyList.size(); i++){
    			String k = keyList.get(i);
    			ArrayList<Double> temp = (ArrayList<Double>)plotList.get(k);
    			
    			for(j=0; j<temp.size(); j++){
    				Double d = temp.get(j);
    				int x = XMARGIN+(XWIDTH*j);
    				
    				if (! d.isNaN()){
    				
        				// Colours cycle by key position: with 3 colours the fourth key, i = 3,
        				// gets the first colour again.
        				Color colour = (Color)colours.get(i%colours.size());
        				colourList.put(k, colour);
	    				// The square's top edge is YSTART - (d - yMin) * YSCALE, truncated: d 10,
	    				// yMin 0, YSCALE 15 and YSTART 350 give 200.
	    				graphics.setColor(colour);
	    				// Plots the value above YSTART by its distance from yMin, so yMin sits on
	    				// that line.
	    				graphics.fillRect(x, YSTART-((int)((d-yMin)*YSCALE)), 5, 5);
	    				graphics.setColor(Color.BLACK);
    
    				}
					
					// NaN values count toward the width too, as this check sits outside the NaN
					// test.
					if(x > maxWidth) {
						maxWidth = x;
					}
				}
			}
			
			
			if(maxWidth > MAXXWIDTH) {
			MAXXWIDTH = maxWidth;
			}
		
    	}
    	catch(Exception e){
        	throw ExceptionHandler.handleException(logger, "Error", "drawDataPoints", null, e);
		}
    }
    
    /**
     * Provides information on the actual graph itself.
     *
     * @param mouseLocation the current mouse location.
     *
     */
    protected void graphInfo(Point mouseLocation) {

       // The legend is drawn on graphicDescr, not on this panel; its colour is put back in the
       // finally block.
       Graphics graphics = graphicDescr.getGraphics();
       Color originalColour = graphics.getColor();
       try {
           Rectangle neighbourhoodCheck = new Rectangle();
           // A 100 by 100 box centred on the mouse; near the top or left edge it is moved, not
           // shrunk, to start at 0.
           neighbourhoodCheck.x = mouseLocation.x-50;
           neighbourhoodCheck.y = mouseLocation.y-50;
           if(neighbourhoodCheck.x < 0) {
               neighbourhoodCheck.x = 0;
           }
           if(neighbourhoodCheck.y < 0) {
               neighbourhoodCheck.y = 0;
           }
           neighbourhoodCheck.width = 100;
           neighbourhoodCheck.height = 100;

           graphics.clearRect(0,0, graphicDescr.getWidth(), graphicDescr.getHeight());
           int x = 10;
           int y = 10;

            for(String k : (java.util.Set<String>)plotList.keySet()){
                Color temp = (Color)colourList.get(k);
		ArrayList<Double> m=(ArrayList<Double>)plotList.get(k);
		for(int j=0; j<m.size(); j++){
			// Same position as drawDataPoints but without int truncation; a NaN value fails
			// contains, so it is never listed.
			double n = XMARGIN+(XWIDTH*j);
			double d = m.get(j).doubleValue();
			if(neighbourhoodCheck.contains(n, YSTART-((d-yMin)*YSCALE))){
                    graphics.setColor(Color.BLACK);
                    graphics.drawRect(x,y-10, 10, 10);
                    graphics.setColor(temp);
                    graphics.fillRect(x,y-10, 10, 10);
                    graphics.setColor(Color.BLACK);
                    graphics.drawString(k,x+15,y);
                    // Each entry takes 140 pixels; past width - 100 the next one starts a row 25
                    // pixels lower at x 10.
                    x = x+140;
                    if(x>graphicDescr.getWidth()-100) {
                        x = 10;
                        y = y+25;
                    }
                    // Lists each key at most once, for its first point inside the box.
                    break;
                }
            }
        }
    }
    finally {
         graphics.setColor(originalColour);
    }
    }

}
