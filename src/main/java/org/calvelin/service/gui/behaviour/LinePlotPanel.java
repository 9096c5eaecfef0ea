/*
 * Draws each named series of Double values as a polyline, placing point i at x = XMARGIN + XWIDTH
 * * i and scaling y over the range of all values. drawGraph first measures how wide the panel must
 * be, then sets yMin, yMax, YSCALE and YSTART, and calls drawDataLines, which draws the segments
 * and records series colours in colourList. graphInfo reads that state from the last draw to name,
 * in graphicDescr, the series passing near a point.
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
import java.util.Iterator;

import javax.swing.JPanel;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;

public class LinePlotPanel extends PlotPanel {
    private static Logger logger = LoggerHandler.getLogger(LinePlotPanel.class.getName());

    static {
        logger.setDebug(false);
    }

    /**
     * Starts the running extremes at the opposite ends of the range; each repaint starts them there
     * again, so they follow the values plotted now.
     */
    private double yMax = -Double.MAX_VALUE;
    private double yMin = Double.MAX_VALUE;

    /** Creates a new instance of LinePlotPanel */
    public LinePlotPanel(JPanel graphDescr)
            throws Exception {
        super(graphDescr);
    }

    protected void drawGraph(Graphics g)
            throws Exception {
        try {
            int maxXSize = -1;
            Iterator ldata = plotList.keySet().iterator();

            int xvalue = 0;
            int biggest = 0;

            while (ldata.hasNext()) {
                String name = (String) ldata.next();
                ArrayList list = (ArrayList) plotList.get(name);

                int it = 0;
                // Leading NaN entries are skipped to find the first plotted index; an all-NaN
                // series stops on its last entry, and an empty series fails at list.get(0).
                Double data = (Double) list.get(it);

                while (data.isNaN() && it < list.size() - 1) {
                    it++;
                    data = (Double) list.get(it);
                }

                // The widest point is tracked over all series, each starting at its first value
                biggest = Math.max(biggest, XMARGIN + (XWIDTH * it));

                // Runs of NaN are stepped over, so the widest x is the series' last index: four
                // values give 50 + 65 * 3 = 245 pixels.
                for (it++; (it < list.size()); it++) {
                    data = (Double) list.get(it);
                    xvalue = XMARGIN + (XWIDTH * it);

                    while (data.isNaN() && it < list.size() - 1) {
                        it++;
                        data = (Double) list.get(it);
                        xvalue = XMARGIN + (XWIDTH * it);
                    }

                    if (xvalue > biggest) {
                        biggest = xvalue;
                    }
                }
            }

            if (biggest > 0) {
                // MAXXWIDTH was set to the panel width by PlotPanel.drawGraphic; it only grows
                // here, adding a margin on both sides, so 245 against a 200-pixel panel gives 345.
                if (biggest > MAXXWIDTH) {
                    MAXXWIDTH = (biggest + (2 * XMARGIN));
                }
            }

            if (g != null) {
                Graphics2D g2 = (Graphics2D) g;
                g2.clearRect(0, 0, this.getWidth(), this.getHeight());


                ldata = plotList.keySet().iterator();
                // NaN entries fail both comparisons below, so they never move yMin or yMax.
                yMax = -Double.MAX_VALUE;
                yMin = Double.MAX_VALUE;

                while (ldata.hasNext()) {
                    String name = (String) ldata.next();

                    ArrayList data = (ArrayList) plotList.get(name);

                    if (maxXSize == -1) {
                        maxXSize = data.size();
                    }

                    for (int i = 0; i < data.size(); i++) {
                        Double value = (Double) data.get(i);

                        if (value.doubleValue() > yMax) {
                            yMax = value.doubleValue();
                        }

                        if (value.doubleValue() < yMin) {
                            yMin = value.doubleValue();
                        }
                    }
                }

                // When every value is positive the axis still starts at zero, so values 3 to 8 are
                // scaled over 0 to 8.
                if (yMin > 0) {
                    yMin = 0.0d;
                }

                YSCALE = (getHeight() - (2 * YMARGIN));
                // YSCALE is pixels per unit: a 400-pixel-high panel leaves 300 pixels, so a range
                // of 0 to 8 gives 37.5, and YSTART = 350 is the baseline.
                YSCALE = (float) (YSCALE / (yMax - yMin));
                YSTART = (getHeight() - YMARGIN);
                // Series are drawn before the axes, so the black axes end up on top of them.
                drawDataLines(g2);

                int top = YMARGIN;
                int left = XMARGIN;
                int right = MAXXWIDTH;

                g2.setColor(Color.BLACK);

                g2.drawLine(left, YSTART, right, YSTART);
                g2.drawLine(left, YSTART, left, top);

                g2.drawLine(left - 10, YSTART, left, YSTART);

                g2.drawString(axisLabel(yMin), left - 30, YSTART - 5);

                g2.drawLine(left - 10, top, left, top);

                g2.drawString(axisLabel(yMax), left - 30, top - 5);
            }
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error",
                    "drawGraph", "", e);
        }
    }

    private void drawDataLines(Graphics g)
            throws Exception {
        try {
            Graphics2D g2d = (Graphics2D) g;
            // The 2-pixel stroke is set on the shared Graphics, so it is still in force when
            // drawGraph draws the axes afterwards.
            g2d.setStroke(new BasicStroke(2.0f));

            int xvalue = 0;

            xvalue = this.getWidth();

            // Colours are rebuilt on each draw; a series gets an entry only once a segment of it
            // is drawn, so a one-point series has none.
            colourList = new HashMap();

            ArrayList allSets = new ArrayList(plotList.keySet());

            for (int a = 0; a < allSets.size(); a++) {
                String name = (String) allSets.get(a);
                ArrayList list = (ArrayList) plotList.get(name);

                int it = 0;
                Double data = (Double) list.get(it);

                while (data.isNaN() && it < list.size() - 1) {
                    it++;
                    data = (Double) list.get(it);
                }

                xvalue = XMARGIN + (XWIDTH * it);

                for (it++; (it < list.size()); it++) {
                    Double newData = (Double) list.get(it);
                    int lvalue = XMARGIN + (XWIDTH * it);

                    while (newData.isNaN() && it < list.size() - 1) {
                        it++;
                        newData = (Double) list.get(it);
                        lvalue = XMARGIN + (XWIDTH * it);
                    }

                    // A segment needs two numbers, so a trailing NaN run leaves no line, while NaN
                    // gaps inside a series are bridged by one straight segment.
                    if (!data.isNaN() && !newData.isNaN()) {
                        // Colours cycle by series position in plotList's order, so with three
                        // colours the fourth series reuses the first.
                        Color col = (Color) colours.get(a % colours.size());
                        colourList.put(name, col);
                        // With yMin 0, YSCALE 37.5 and YSTART 350, a value of 8 lands at y = 50,
                        // the top margin.
                        g.setColor(col);
                        // Values are placed above YSTART by their distance from yMin, so yMin
                        // sits on the x axis.
                        g.drawLine(xvalue, YSTART - ((int) ((data.doubleValue() - yMin) * YSCALE)),
                                lvalue, YSTART - ((int) ((newData.doubleValue() - yMin) * YSCALE)));
                        g.setColor(Color.BLACK);
                    }

                    data = newData;
                    xvalue = lvalue;
                }
            }

            // xvalue now holds the last point of the last series, which can widen MAXXWIDTH before
            // PlotPanel sizes the panel.
            if (xvalue > MAXXWIDTH) {
                MAXXWIDTH = xvalue;
            }
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error",
                    "drawDataLines", null, e);
        }
    }

    protected void graphInfo(Point pt) {
        Graphics g = graphicDescr.getGraphics();
        Color storeColour = g.getColor();

        try {
            Rectangle rect = new Rectangle();
            // The 100-by-100 hit box is centred on pt but kept at non-negative coordinates, so pt
            // (20, 30) gives a box from (0, 0) to (100, 100).
            rect.x = pt.x - 50;
            rect.y = pt.y - 50;

            if (rect.x < 0) {
                rect.x = 0;
            }

            if (rect.y < 0) {
                rect.y = 0;
            }

            rect.width = 100;
            rect.height = 100;

            // The whole description panel is cleared, so each call replaces the previous list of
            // names.
            g.clearRect(0, 0, graphicDescr.getWidth(), graphicDescr.getHeight());

            int txtY = 10;
            int txtX = 10;

            Iterator it = plotList.keySet().iterator();

            while (it.hasNext()) {
                String name = (String) it.next();
                Color colour = (Color) colourList.get(name);

                ArrayList list = (ArrayList) plotList.get(name);

                for (int i = 0; i < list.size(); i++) {
                    double current = XMARGIN + (XWIDTH * i);

                    double value = ((Double) list.get(i)).doubleValue();

                    // Points are mapped with the same formula as drawDataLines; a NaN value gives
                    // a NaN y and never matches.
                    if (rect.contains(current, YSTART - ((value - yMin) * YSCALE))) {
                        g.setColor(Color.BLACK);
                        g.drawRect(txtX, txtY - 10, 10, 10);
                        g.setColor(colour);
                        g.fillRect(txtX, txtY - 10, 10, 10);
                        g.setColor(Color.BLACK);
                        g.drawString(name, txtX + 15, txtY);

                        // Entries sit 140 pixels apart and wrap to a row 25 pixels lower once they
                        // near the right edge; the break below names each series at most once.
                        txtX += 140;

                        if (txtX > (graphicDescr.getWidth() - 100)) {
                            txtX = 10;
                            txtY += 25;
                        }

                        break;
                    }
                }
            }
        } finally {
            g.setColor(storeColour);
        }
    }
}
