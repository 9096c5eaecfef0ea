/*
 * Builds a histogram from a table that maps service names to lists of row messages. For each row,
 * searchReply finds the reply; when the reply's element name equals tagName, its trimmed text
 * counts as one occurrence. The counts are kept in serviceValueLists, keyed by value text in order
 * of first appearance. They are then handed to a HistPlotPanel held in a horizontally scrolling
 * pane. Nothing here clears the map, so counts build up over repeated drawGraphic calls.
 */
package org.calvelin.service.gui.behaviour;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;

public class HistPlotView extends PlotView {
    private static Logger logger = LoggerHandler.getLogger(
            HistPlotView.class.getName());

    static {
        logger.setDebug(false);
    }

    /**
     * Creates a new instance of HistPlotView
     */
    public HistPlotView(JPanel graphicDescr) throws Exception {
        this.graphicDescr = graphicDescr;
        initialise();
    }

    private void initialise()
            throws Exception {
        // The panel is built first because the scroll pane below shows it as its viewport view.
        graphicPanel = new HistPlotPanel(graphicDescr);
        graphicPanel.setLayout(new BorderLayout());
        graphicPanel.setBackground(Color.WHITE);

        scrollPaneGraphic = new JScrollPane();
        scrollPaneGraphic.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Only sideways scrolling is offered, as PlotPanel.drawGraphic sets the panel's width to
        // fit the data but keeps its height.
        scrollPaneGraphic.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPaneGraphic.setBackground(Color.WHITE);
        scrollPaneGraphic.setViewportBorder(new EmptyBorder(3, 3, 3, 3));
        scrollPaneGraphic.setViewportView(graphicPanel);

        // Replaces the map PlotView's constructor already made with an empty, insertion-ordered
        // map of value text to count.
        serviceValueLists = new LinkedHashMap();
    }

    public void drawGraphic(HashMap table)
            throws Exception {
        try {
            // A null table skips collecting, yet drawValuePlot still runs with whatever counts
            // were already held.
            if (table != null) {
                Iterator serviceNames = table.keySet().iterator();

                while (serviceNames.hasNext()) {
                    String serviceName = (String) serviceNames.next();
                    ArrayList rowMessages = (ArrayList) table.get(serviceName);

                    for (int k = 0; k < rowMessages.size(); k++) {
                        org.calvelin_xml.abs.Element rowMessage = (org.calvelin_xml.abs.Element) rowMessages.get(k);

                        // Rows for which searchReply finds no reply add nothing to the counts.
                        org.calvelin_xml.abs.Element replyElement = searchReply(rowMessage);

                        if (replyElement != null) {
                            valueFromData(replyElement, serviceName);
                        }
                    }
                }
            }

            drawValuePlot();
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error",
                    "drawGraphic", null, e);
        }
    }

    protected void valueFromData(org.calvelin_xml.abs.Element rowMessage, String serviceName)
            throws Exception {
        String serviceValue = null;

        try {
            if (rowMessage.getName().equals(tagName)) {
                if (rowMessage.hasChildren()) {
                    // With child elements only the first child's text is counted; otherwise the
                    // element's own text is used.
                    serviceValue = rowMessage.getElementChildAtIndex(0).getText();
                } else {
                    serviceValue = rowMessage.getText();
                }
            }

            if (serviceValue != null) {
                serviceValue = serviceValue.trim();

                // Keys are the value text itself, so "a" and " a " fall into the same bucket after
                // trimming; serviceName plays no part in the count.
                if (!serviceValueLists.containsKey(serviceValue)) {
                    serviceValueLists.put(serviceValue, new Double(0));
                }

                Double storedValue = (Double) serviceValueLists.get(serviceValue);
                // Double is immutable, so the increment unboxes and makes a new Double, which is
                // why it is put back; after two matching rows the entry holds 2.0.
                storedValue++;

                serviceValueLists.put(serviceValue, storedValue);
            }
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error",
                    "valueFromData", null, e);
        }
    }

    private void drawValuePlot()
            throws Exception {
        try {
            // With no counts collected, the panel is left as it was rather than given an empty
            // map.
            if (!serviceValueLists.isEmpty()) {
                ((PlotPanel) graphicPanel).setGraphValues(serviceValueLists);
                ((PlotPanel) graphicPanel).revalidate();
            }
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error",
                    "drawValuePlot", null, e);
        }
    }
}
