package org.calvelin.service.gui.behaviour;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;

/**
 * Graphic area on which the histogram graphic will be drawn 
 */
public class HistPlotPanel extends PlotPanel {
	private static Logger logger = LoggerHandler.getLogger(HistPlotPanel.class.getName());
	static { logger.setDebug(false); }
	private static final int YMARGIN = 50;
	private static final int XWIDTH = 8; 
	private static final int XMARGIN = 50; 
	private static final int SPACE = 2; 
	/**
	 * Starts just below zero so the first positive value becomes the maximum; yMax and yMin start
	 * again on every draw, so the range follows the values drawn now.
	 */
	private double yMax = -Double.MIN_VALUE;
	private double yMin = Double.MAX_VALUE;
	
	/**
	 * Creates a new instance
	 * @param dataGraph average graph description panel
	 * @throws Exception if there is a problem
	 */
	public HistPlotPanel(JPanel dataGraph) throws Exception {
		super(dataGraph);
	}
    
	/**
	 * Implements the abstract graph drawing method for the instance
	 * @see org.calvelin.service.gui.behaviour.PlotPanel#drawGraph(java.awt.Graphics)
	 */
	protected void drawGraph(Graphics graphic) throws Exception {	
	    try {
	    	int x1;
	    	final ArrayList listKeys = new ArrayList(plotList.keySet());
    		// Width grows by XWIDTH per bar; e.g. 30 keys give 50 + 240 = 290.
    		int newWidth = XMARGIN + (listKeys.size() * XWIDTH);
    		// The 100 extra pixels leave room before the width has to grow again.
    		if ((newWidth > 0) && (newWidth > MAXXWIDTH)) {
    			MAXXWIDTH = newWidth + 100;
    		}
	    	if (graphic != null) {
		    	Graphics2D g2d = (Graphics2D) graphic;
		    	g2d.clearRect(0, 0, getWidth(), getHeight());
		    	yMax = -Double.MIN_VALUE;
		    	yMin = Double.MAX_VALUE;
    			for (int x = 0 ; x < listKeys.size() ; x++) {
    				String key = (String) listKeys.get(x);
    				double variable = ((Double) plotList.get(key)).doubleValue();
    				if (variable > yMax) {
	    				yMax = variable;
	    			}
	    			if (variable < yMin) {
	    				yMin = variable;
	    			}
    			}
	    		// Including zero keeps the baseline at YSTART for positive data.
	    		if (yMin > 0) {
	    			yMin = 0;
	    		}
		    	// 50 pixels of margin above and below; e.g. height 400 and range 0 to 10 give a
		    	// scale of 30 per unit.
		    	YSCALE = getHeight() - 100;
		    	// Equal yMax and yMin divide by zero and give an infinite scale.
		    	YSCALE = (float) (YSCALE / (yMax - yMin));
		    	YSTART = getHeight() - YMARGIN;
		    	int y1 = YMARGIN;
			    x1 = XMARGIN;
			    int x2 = MAXXWIDTH;
			    drawDataLines(g2d);
		    	g2d.setColor(Color.BLACK);
			    g2d.drawLine(x1, YSTART, x2, YSTART);
			    g2d.drawLine(x1, YSTART, x1, y1);
			    g2d.drawLine(x1 - 10, YSTART, x1, YSTART);
			    g2d.drawString(axisLabel(yMin), x1 - 30, YSTART - 5);
			    g2d.drawLine(x1 - 10, y1, x1, y1);
			    g2d.drawString(axisLabel(yMax), x1 - 30, y1 - 5);
		    }
        } catch (Exception e) {
			throw ExceptionHandler.handleException(logger,
					"Error",
					"drawGraph", "", e);
        }
    }
    
    /**
     * Draws the points and lines in the required colours for the graph
     * @param graphic where the gradients will be drawn
     */
    private void drawDataLines(Graphics graphic) throws Exception {
		try {
	    	((Graphics2D) graphic).setStroke(new BasicStroke(2));
	    	int x = getWidth();
	    	colourList = new HashMap();
    	   	final ArrayList listKeys = new ArrayList(plotList.keySet());
    		for (int i = 0 ; i < listKeys.size() ; i++) {
    			String key = (String) listKeys.get(i);
    			Double val = (Double) plotList.get(key);
    			Color colour;
    			// Bars step by XWIDTH + SPACE = 10 pixels; the first bar starts at 60, not at the
    			// margin.
    			x = XMARGIN + ((XWIDTH + SPACE) * (i + 1));
    			// NaN values take a slot but draw nothing and get no legend colour.
    			if (!val.isNaN()) {
    				// Colours repeat every 50 keys.
    				int index = i % colours.size();
    				colour = (Color) colours.get(index);
    				colourList.put(key, colour);
	    			graphic.setColor(colour);
	    			// Negative values give a negative height, so fillRect draws nothing for them.
	    			graphic.fillRect(x, YSTART - ((int) (val.doubleValue() * YSCALE)), 
    	    				XWIDTH, (int) (val.doubleValue() * YSCALE));
	    			graphic.setColor(Color.BLACK);
    			}
    		}
    		if (x > MAXXWIDTH) {
    			MAXXWIDTH = x;
    		}
    	} catch (Exception e) {
			throw ExceptionHandler.handleException(logger,
					"Error",
					"drawDataLines", null, e);
    	}
    }
    
    /**
     * Dsiplays useful information about the graph on the graphicDescr panel
     * @param pos the information position
     */
    protected void graphInfo(Point pos) {
    	Graphics graphics = graphicDescr.getGraphics();
        Color oldColour = graphics.getColor();
        try {
        	// Clicks left of the margin are treated as at the margin.
        	double x = pos.x - XMARGIN;
            if (x < 0) {
            	 x = 0;
            }
        	graphics.clearRect(0, 0, graphicDescr.getWidth(), graphicDescr.getHeight());
        	int y = 10;
        	int x1 = 10;
        	final ArrayList listKeys = new ArrayList(plotList.keySet());
        	for (int i = 0 ; i < listKeys.size() ; i++) {
        		String key = (String) listKeys.get(i);
        		// Keys whose value was NaN have no colour and draw an unfilled box.
        		Color colour = (Color) colourList.get(key);
        		double pointX = (XMARGIN + ((XWIDTH + SPACE) * (i + 1)));
        		// The legend lists the ten bars at and right of the click; e.g. a click at 100
        		// lists bars at 50 to 150.
        		if ((pointX >= x) && (pointX <= (x + (10 * (XWIDTH + SPACE))))) {
    				graphics.setColor(Color.BLACK);
    				graphics.drawRect(x1, y - 10, 10, 10);
    				graphics.setColor(colour);
    				graphics.fillRect(x1, y - 10, 10, 10);
    				graphics.setColor(Color.BLACK);
        			graphics.drawString(key, x1 + 15, y);
        			x1 += 140;
        			// Entries 140 pixels apart wrap to a new row 25 pixels down near the right
        			// edge.
        			if (x1 > (graphicDescr.getWidth() - 100)) {
        				x1 = 10;
        				y += 25;
        			}
        		}
        	}
        } finally {
			graphics.setColor(oldColour);
        }
    }
}
