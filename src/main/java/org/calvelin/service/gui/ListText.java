package org.calvelin.service.gui;

import javax.swing.JTextArea;

/**
 * A text area whose string form is its text, for use as a list item.
 */
public class ListText extends JTextArea
{
    /**
     * Constructor
     */
    public ListText( String text )
    {
        // The item's text is set once, when it is created.
        setText( text );
    }

    /**
     * Returns the text of this list item
     */
    @Override
    public String toString()
    {
	// List renderers show an item by its toString(), so the displayed label is this text.
	return( getText() );
    }

}
