/*
 * A GraphicPanel whose drawing and point-info overrides do nothing, so it draws nothing itself and
 * serves as the container that ListView fills with cluster panels.
 */
package org.calvelin.service.gui.behaviour;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JPanel;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;

public class ListPanel extends GraphicPanel {
	private static Logger logger=LoggerHandler.getLogger(ListPanel.class.getName());

	static{
		logger.setDebug(false);
	}

	public ListPanel(JPanel graphicDescr)throws Exception{
		super(graphicDescr);
	}

	public void drawGraphic(Graphics g)throws Exception{;}
	protected void graphInfo(Point point){;}

	public void finalize()throws Throwable{
		super.finalize();
	}

}
