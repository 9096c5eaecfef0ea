/*
 * Collects numeric reply values into one line series per service name and hands them to a
 * LinePlotPanel held in a horizontally scrolling pane. For each row in the table, searchReply
 * finds the reply. When its element name equals tagName, its trimmed text is parsed to a Double
 * and appended to that service's list in serviceValueLists. Series stay in the order their names
 * first appear, which sets their colour in the panel. Values build up over repeated drawGraphic
 * calls, since the map is not cleared here.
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

public class LinePlotView extends PlotView {
    private static Logger logger = LoggerHandler.getLogger(
            LinePlotView.class.getName());

    static {
        logger.setDebug(false);
    }

    /**
     * Creates a new instance of LinePlotView
     */
    public LinePlotView(JPanel graphicDescr) throws Exception {
        this.graphicDescr = graphicDescr;
        initialise();
    }

    private void initialise()
            throws Exception {
        graphicPanel = new LinePlotPanel(graphicDescr);
        graphicPanel.setLayout(new BorderLayout());
        graphicPanel.setBackground(Color.WHITE);

        scrollPaneGraphic = new JScrollPane();
        scrollPaneGraphic.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Vertical scrolling is off because PlotPanel.drawGraphic widens the panel to fit the
        // points but keeps its height.
        scrollPaneGraphic.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPaneGraphic.setBackground(Color.WHITE);
        scrollPaneGraphic.setViewportBorder(new EmptyBorder(3, 3, 3, 3));
        scrollPaneGraphic.setViewportView(graphicPanel);

        // Replaces PlotView's map with an empty, insertion-ordered map of service name to a list
        // of Double.
        serviceValueLists = new LinkedHashMap();
    }

    public void drawGraphic(HashMap table)
            throws Exception {
        try {
            // A null table only redraws the series already held.
            if (table != null) {
                Iterator serviceNames = table.keySet().iterator();

                while (serviceNames.hasNext()) {
                    String serviceName = (String) serviceNames.next();
                    ArrayList rowMessages = (ArrayList) table.get(serviceName);

                    for (int k = 0; k < rowMessages.size(); k++) {
                        org.calvelin_xml.abs.Element rowMessage = (org.calvelin_xml.abs.Element) rowMessages.get(k);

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
                // With child elements only the first child's text is read.
                if (rowMessage.hasChildren()) {
                    serviceValue = rowMessage.getElementChildAtIndex(0).getText();
                } else {
                    serviceValue = rowMessage.getText();
                }
            }

            if (serviceValue != null) {
                serviceValue = serviceValue.trim();

                // Series are keyed by serviceName, so every row for one key adds to the same line.
                if (!serviceValueLists.containsKey(serviceName)) {
                    serviceValueLists.put(serviceName, new ArrayList());
                }

                ArrayList values = (ArrayList) serviceValueLists.get(serviceName);

                // Parsing throws on non-numeric text, which is rethrown through the exception
                // handler; the text "NaN" parses to NaN, which LinePlotPanel steps over, bridging
                // the gap.
                values.add(new Double(serviceValue));
            }
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error",
                    "valueFromData", null, e);
        }
    }

    private void drawValuePlot()
            throws Exception {
        try {
            // An empty map leaves the panel as it was.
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
