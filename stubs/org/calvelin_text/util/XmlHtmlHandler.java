/*
 * Stand-in for the outside text library (org.calvelin_text): XML escaping and unescaping (literal
 * replacement) and the helpers that clean mail and HTML text.
 */
package org.calvelin_text.util;

import org.calvelin_xml.abs.Element;

public class XmlHtmlHandler
{
	private static final String[][] ENTITIES = {{"&", "&amp;"}, {"<", "&lt;"}, {">", "&gt;"}, {"\"", "&quot;"}, {"'", "&apos;"}};

	public static String encodeXmlContent(final String text)
	{
		if(text == null) return null;
		String encoded = text;
		for(String[] entity : ENTITIES) encoded = encoded.replace(entity[0], entity[1]);
		return encoded;
	}

	public static String decodeXml(final String text)
	{
		if(text == null) return null;
		String decoded = text;
		for(int i = ENTITIES.length - 1; i >= 0; --i) decoded = decoded.replace(ENTITIES[i][1], ENTITIES[i][0]);
		return decoded;
	}

	/** The text of the element and of all the elements below it, in document order. */
	public static String innerText(final Element element)
	{
		final StringBuilder text = new StringBuilder(element.getText());
		for(Object child : element.getChildren()) text.append(innerText((Element)child));
		return text.toString();
	}

	public static boolean isHyperLink(final String text)
	{
		final String t = text == null ? "" : text.trim().toLowerCase();
		return (t.startsWith("http://") || t.startsWith("https://") || t.startsWith("file:") || t.startsWith("www.")) && t.contains(" ") == false;
	}

	/** The inside of the HTML body if there is one, else the text itself. */
	public static String getBodyPart(final String text)
	{
		final String lower = text.toLowerCase();
		final int start = lower.indexOf("<body");
		if(start < 0) return text;
		final int open = lower.indexOf('>', start);
		final int end = lower.indexOf("</body>", open);
		return open < 0 ? text : text.substring(open + 1, end < 0 ? text.length() : end);
	}

	public static String removeXmlTags(final String text)
	{
		return text.replaceAll("(?s)<[^>]*>", "");
	}

	/** HTML entities to text. */
	public static String removeFormatting(final String text)
	{
		return decodeXml(text.replace("&nbsp;", " "));
	}

	/** Drops numeric character references such as &#160; and &#xA0;. */
	public static String removeHex(final String text)
	{
		return text.replaceAll("&#[xX]?[0-9a-fA-F]+;", "");
	}

	/** Drops the control characters that XML cannot hold, keeping line breaks and tabs. */
	public static String encodeTextOther(final String text)
	{
		return text.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]", "");
	}
}
