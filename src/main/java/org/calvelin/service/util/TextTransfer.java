/*
 * Copies a string to the system clipboard, passing one StringSelection as both the contents and
 * the listener for loss of ownership.
 */
package org.calvelin.service.util;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Puts text on the system clipboard.
 */
public class TextTransfer
{
	public void setClipboardContents(final String text)
	{
		final StringSelection selection = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
