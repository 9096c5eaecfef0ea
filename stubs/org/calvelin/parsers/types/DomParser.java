/*
 * Stand-in for the outside service framework: strips the XML declaration and DOCTYPE from a
 * document's text.
 */
package org.calvelin.parsers.types;

public class DomParser
{
	public static String removeW3cSpec(final String xml)
	{
		return xml == null ? null : xml.replaceAll("<\\?xml[^>]*\\?>", "").replaceAll("<!DOCTYPE[^>]*>", "").trim();
	}
}
