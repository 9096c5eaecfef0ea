package org.calvelin.service.gui;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

/**
 * Shows a list item as its text in several lines, wrapped at the given width (the list's width
 * when that is not above zero), in the list's colours.
 */
public class ListTextCellRenderer implements ListCellRenderer
{
	private final int width;

	public ListTextCellRenderer(final int width)
	{
		this.width = width;
	}

	public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean selected, final boolean focused)
	{
		// An item that is already a JTextArea is reused and changed; any other item gets a new
		// area on each call.
		final JTextArea area = value instanceof JTextArea ? (JTextArea)value : new JTextArea(String.valueOf(value));
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		// The large height lets the wrapped lines set the height; at least 1 wide, so a list not
		// yet laid out still gets a positive width.
		area.setSize(width > 0 ? width : Math.max(1, list.getWidth()), Short.MAX_VALUE);
		area.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
		area.setForeground(selected ? list.getSelectionForeground() : list.getForeground());
		return area;
	}
}
