/*
 * Stand-in for the outside text library (org.calvelin_text): making feed text parseable as XML, XML
 * unescaping (literal replacement) and the helpers that clean mail and HTML text.
 */
package org.calvelin_text.util;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.calvelin_xml.abs.Element;

public class XmlHtmlHandler
{
	private static final String[][] ENTITIES = {{"&", "&amp;"}, {"<", "&lt;"}, {">", "&gt;"}, {"\"", "&quot;"}, {"'", "&apos;"}};

	/** HTML's Latin-1 entity names, for the characters 160 to 255 in order; then a few others, each with its code. */
	private static final List<String> LATIN_NAMES = Arrays.asList(("nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo not shy reg macr deg plusmn sup2 sup3 acute micro para middot cedil sup1 ordm raquo frac14 frac12 frac34 iquest"
			+ " Agrave Aacute Acirc Atilde Auml Aring AElig Ccedil Egrave Eacute Ecirc Euml Igrave Iacute Icirc Iuml ETH Ntilde Ograve Oacute Ocirc Otilde Ouml times Oslash Ugrave Uacute Ucirc Uuml Yacute THORN szlig"
			+ " agrave aacute acirc atilde auml aring aelig ccedil egrave eacute ecirc euml igrave iacute icirc iuml eth ntilde ograve oacute ocirc otilde ouml divide oslash ugrave uacute ucirc uuml yacute thorn yuml").split(" "));
	private static final String OTHER_NAMES = " ndash 8211 mdash 8212 lsquo 8216 rsquo 8217 ldquo 8220 rdquo 8221 bull 8226 hellip 8230 euro 8364 trade 8482 ";
	private static final Pattern AMPERSAND = Pattern.compile("&(?!#[0-9]+;|#[xX][0-9a-fA-F]+;|(?:amp|lt|gt|quot|apos);)(?:([A-Za-z][A-Za-z0-9]*);)?");

	/**
	 * Makes text parseable as XML: a named HTML entity becomes a numeric one and any other "&" that
	 * starts no reference is escaped; well-formed XML is left as it is.
	 */
	public static String encodeXmlContent(final String text)
	{
		if(text == null) return null;
		return AMPERSAND.matcher(text).replaceAll(m -> {
			final String name = m.group(1) == null ? "" : m.group(1);
			final int latin = LATIN_NAMES.indexOf(name);
			final int other = OTHER_NAMES.indexOf(" " + name + " ");
			if(latin >= 0) return "&#" + (160 + latin) + ";";
			if(other >= 0) return "&#" + OTHER_NAMES.substring(other + name.length() + 2).split(" ")[0] + ";";
			return "&amp;" + (name.isEmpty() ? "" : name + ";");
		});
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
