package org.calvelin.service.gui.behaviour;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.calvelin.util.ThreadHandler;

/**
 * Graphic area on which the view graphic will be drawn
 */
public abstract class GraphicPanel extends JPanel implements ActionListener {
	private static Logger logger = LoggerHandler.getLogger(GraphicPanel.class.getName());
	static { logger.setDebug(false); }
	/** The value list interface from which the distribution should be plotted */
	protected ArrayList listValues;
	/** The graphic values already displayed on the description panel */
	protected LinkedHashMap hashValues;
	/** The hash that will contain the graphical colour indications of each plot parameter */
	protected HashMap colourList;
	/** The description panel to display the graphic legend */
	protected JPanel graphicDescr;
	/** The "on demand" popup menu */
	protected PopupMenu popupMenu;
	/** Private redrawing clause protection */
	protected boolean redrawing;
	/** A distribution of colours, provisioned for displaying the graph's description layouts */
	protected static ArrayList colours;
	
	/*
	 * Define a fixed set of 50 pseudo-random colours, generated from a constant seed
	 * so that the same colours are produced on every run.
	 */
	static { 
		colours = new ArrayList();
		// The fixed seed gives the same 50 colours on every run, so keys keep their colour between
		// sessions.
		Random generator = new Random(123456789);
		for (int i = 0 ; i < 50 ; i++) {
			// The bound 250 gives channel values from 0 to 249.
			int red = generator.nextInt(250);
			int green = generator.nextInt(250);
			int blue = generator.nextInt(250);
			// Converting to HSB and back returns an equivalent colour.
			float hsb[] = Color.RGBtoHSB(red, green, blue, null);
			Color colour = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
			colours.add(colour);
		}
	}
	
	/**
	 * Create a new instance
	 * @param graphicDescr the dataGraph description panel
	 * @throws Exception
	 */
	public GraphicPanel(JPanel graphicDescr) throws Exception {
		this.graphicDescr = graphicDescr;
		initialise();
	}
	
	/**
	 * Initialise the instance
	 * @throws Exception
	 */
	private void initialise() throws Exception {
		setBackground(Color.WHITE);
		colourList = new HashMap();
		listValues = new ArrayList();
		hashValues = new LinkedHashMap();
		initialisePopupMenu();
		addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent event) {}
			public void mouseReleased(MouseEvent event) {}
			public void mouseClicked(MouseEvent event) {
				graphInfo(event.getPoint());				
			}
			public void mouseEntered(MouseEvent event) {}
			public void mouseExited(MouseEvent event) {}			
		});
	}
	
	/**
	 * Initialises the behaviour's popup menu
	 */
	private void initialisePopupMenu() throws Exception {
		final JComponent panel = this;
		popupMenu = new PopupMenu();
		// An AWT popup menu must be added to a component before it can be shown over it.
		panel.add(popupMenu);
		MenuItem item = new MenuItem("Re-draw");
		item.addActionListener(this);
		popupMenu.add(item);
		addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent event) {}
			public void mousePressed(MouseEvent event) {}
			public void mouseReleased(MouseEvent event) {
				// The popup trigger is tested on release; platforms that trigger on press never
				// show the menu.
				if (event.isPopupTrigger()) {
					popupMenu.show(panel, event.getPoint().x, event.getPoint().y);
		       	}
			}
			public void mouseEntered(MouseEvent event) {}
			public void mouseExited(MouseEvent event) {}			
		});
	}
	
    /**
     * Abstract draw method
     * @throws Exception
     */
    protected abstract void drawGraphic(Graphics graphic) throws Exception;
    
    /**
     * Abstract information method
     * @param pos the information position
     */
    protected abstract void graphInfo(Point pos);

    /**
     * Handles the popup menu action by re-drawing the graph
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent evt) {
    	processPopupMenuItem(evt);
    }
    
    /**
     * Handles a popup menu item by repainting the panel
     * @param evt the item event indicating a menuitem
     */
    protected void processPopupMenuItem(ActionEvent evt) {
        try {
        	// Repainting goes through paintComponent, which calls drawGraphic for the subclass.
        	repaint();
        } catch (Exception e) {}
    }

    /**
     * @see java.awt.Component#paintComponent(java.awt.Graphics)
     */
    public void paintComponent(Graphics graph) {
		try {
			// The flag stops a nested repaint from re-entering drawGraphic during a draw.
			if (!redrawing) {
				redrawing = true;
				drawGraphic(graph);
			}
		} catch (Exception e) {
			// Drawing errors are swallowed so painting never propagates an exception.
			return;
		} finally {
			redrawing = false;
		}
    }
    
    /**
     * Sets the values required for graph construction
     * @param listCollectionValues
     */
    public void setGraphValues(ArrayList listCollectionValues) {
    	// The list is stored by reference, so later changes by the caller show on the next draw.
    	listValues = listCollectionValues;
    }
        
    /**
     * Sets the values required for graph construction
     * @param graphValues (of type TimePeriodData, then Double for plot values)
     */
	public void setGraphValues(LinkedHashMap graphValues) {
		hashValues = graphValues;
    }
    
    /**
     * Notifies any pending GUI events through the thread handler
     */
    public void forceGuiEvents() {
    	try {
    		ThreadHandler.notifyEvents();
    	} catch (Exception e) {}
    }
}
