/*
 * Stand-in for the outside text library (org.calvelin_text): HTML to readable text.
 */
package org.calvelin_text.filter;

import org.calvelin_text.util.XmlHtmlHandler;

public class FilterHtml
{
	/**
	 * The text of a page: white space collapsed, scripts, styles and comments dropped, line breaks for breaks, paragraphs (before and after),
	 * rows and list items, tags removed and entities decoded. With includeLinks, each link's address
	 * follows its text in brackets.
	 */
	public String getReadableContent(final String html, final boolean includeLinks)
	{
		String text = html.replaceAll("\\s+", " ").replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "").replaceAll("(?s)<!--.*?-->", "");
		if(includeLinks) text = text.replaceAll("(?is)<a\\s[^>]*href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>", "$2 [$1]");
		text = text.replaceAll("(?i)<br\\s*/?>|<p(\\s[^>]*)?>|</(p|div|tr|li|h[1-6])>", "\n");
		text = XmlHtmlHandler.removeFormatting(XmlHtmlHandler.removeXmlTags(text));
		return text.replaceAll(" ?\n ?", "\n").replaceAll("\n{3,}", "\n\n").trim();
	}
}
