/*
 * Holds the drawing state shared by plots and runs each redraw. drawGraphic copies hashValues into
 * plotList, resets MAXXWIDTH to the current width, clears the area and, when there is data, lets
 * the subclass's drawGraph draw it. drawGraph may raise MAXXWIDTH; the panel's preferred and
 * actual sizes are then set to that width, which lets an enclosing scroll pane scroll sideways.
 */
package org.calvelin.service.gui.behaviour;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.LinkedHashMap;

import javax.swing.JPanel;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;

public abstract class PlotPanel extends GraphicPanel {
    private static Logger logger = LoggerHandler.getLogger(
            PlotPanel.class.getName());

    static {
        logger.setDebug(false);
    }

    protected static final int YMARGIN = 50;
    /**
     * Points of a series are XWIDTH pixels apart, starting XMARGIN pixels from the left edge;
     * YMARGIN pixels are kept clear above and below the plot.
     */
    protected static final int XWIDTH = 65;

    protected static final int XMARGIN = 50;

    protected int XSIZE;
    protected int MAXXWIDTH;
    protected int YSTART;
    protected float YSCALE;
    protected boolean redrawing;
    protected LinkedHashMap plotList = new LinkedHashMap();

    /**
     * Creates a new instance of PlotPanel
     */
    public PlotPanel(JPanel graphDescr)
            throws Exception {
        super(graphDescr);

        this.redrawing = false; //Initialises control
        XSIZE = -1;
    }

    protected abstract void drawGraph(Graphics g)
            throws Exception;

    /**
     * An axis label: the value's text losing the decimals past five characters, so 12.3456 shows
     * as "12.34" and 123456.0 as "123456"; a number with an exponent is shown whole.
     */
    protected static String axisLabel(double value) {
        String label = String.valueOf(value);
        if (label.length() > 5 && label.indexOf('E') < 0) {
            label = label.substring(0, Math.max(5, label.indexOf('.')));
        }
        return label;
    }

    public void drawGraphic(Graphics g)
            throws Exception {
        try {
            plotList = hashValues;

            revalidate();
            forceGuiEvents();

            // Reset before drawing so the width reflects only the current data, not a wider
            // earlier plot.
            MAXXWIDTH = this.getWidth();

            if (g != null) {
                Graphics2D g2 = (Graphics2D) g;
                g2.clearRect(0, 0, this.getWidth(), this.getHeight());
            }

            // A null or empty plotList skips drawGraph, leaving a cleared panel at its current
            // width.
            if ((plotList != null) && !plotList.isEmpty()) {
                drawGraph(g);
            }

            this.setPreferredSize(new Dimension(MAXXWIDTH, getHeight()));
            this.setSize(new Dimension(MAXXWIDTH, getHeight()));
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error",
                    "drawGraphic", "", e);
        }
    }

    public void finalize()
            throws Throwable {
        super.finalize();
    }
}
