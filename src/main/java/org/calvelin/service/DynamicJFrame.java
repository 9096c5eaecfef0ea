package org.calvelin.service;

import javax.swing.JFrame;

import org.calvelin.def.gui.MainGuiDef;

/**
 * The window of a service, opened by the host.
 */
public class DynamicJFrame extends JFrame
{
	protected MainGuiDef mainGui;
	protected Object syncOn = new Object();
	private String id;

	public void setID(final String id)
	{
		this.id = id;
	}

	public String getID()
	{
		return id;
	}

	public void closeGui()
	{
		setVisible(false);
		// Hidden first so it leaves the screen, then its window resources are freed.
		dispose();
	}
}
