/*
 * Stand-in for the outside text library (org.calvelin_text): runs a query (a Query_Model element or
 * a QueryModelText, see QueryParser) over an element tree or over a plain text.
 */
package org.calvelin_text.query;

import java.util.ArrayList;
import java.util.HashMap;

import org.calvelin_text.parser.QueryParser;
import org.calvelin_text.query.model.PatternElement;
import org.calvelin_text.query.model.QueryModel;
import org.calvelin_text.query.model.QueryModelText;
import org.calvelin_text.util.XmlHtmlHandler;
import org.calvelin_xml.abs.Element;

public class QueryMediator
{
	/**
	 * Runs the query over the data (an Element, the data itself included). Every top-level pattern
	 * must match; the result is the element matched by the innermost pattern along the last nested
	 * patterns of the first top-level one (the first such match in document order). Null when
	 * nothing matches or the data is no Element; an empty query gives the data itself.
	 */
	public Element executeQuery(final Element query, final Object data)
	{
		if(data instanceof Element == false) return null;
		final ArrayList<PatternElement> patterns = ((QueryModel)new QueryParser().parse(query)).getQueryPattern();
		Element reply = (Element)data;
		for(int i = patterns.size() - 1; i >= 0 && reply != null; --i) reply = search(patterns.get(i), (Element)data, true);
		return reply;
	}

	private static Element search(final PatternElement pattern, final Element element, final boolean self)
	{
		Element found = self ? match(pattern, element) : null;
		for(int i = 0; found == null && i < element.getChildrenCount(); ++i) found = search(pattern, element.getElementChildAtIndex(i), true);
		return found;
	}

	private static Element match(final PatternElement pattern, final Element element)
	{
		if(pattern.getName() != null && pattern.getName().equals(element.getName()) == false) return null;
		if(pattern.getText() != null && offsets(XmlHtmlHandler.innerText(element), pattern.getText()).isEmpty()) return null;
		Element found = element;
		for(int i = 0; found != null && i < pattern.getNested().size(); ++i) found = search(pattern.getNested().get(i), element, false);
		return found;
	}

	/**
	 * Looks for the model's text terms and the extra terms in the list (ignoring case) in the text.
	 * Gives a HashMap: each term maps to the ArrayList of its offsets in the text, and "All" to the
	 * ArrayList of the matched pieces of text, in term order; "All" is empty unless every term
	 * occurs. With no terms at all, "All" holds the whole text.
	 */
	public Object processTextQuery(final String text, final ArrayList terms, final QueryModelText model)
	{
		final ArrayList<String> wanted = model == null ? new ArrayList<String>() : model.getTerms();
		if(terms != null) for(Object term : terms) wanted.add(String.valueOf(term));
		final HashMap<String, ArrayList> result = new HashMap<String, ArrayList>();
		final ArrayList<String> all = new ArrayList<String>();
		boolean every = true;
		if(wanted.isEmpty()) all.add(text);
		for(String term : wanted)
		{
			final ArrayList<Integer> at = offsets(text, term);
			for(Integer offset : at) all.add(text.substring(offset, offset + term.length()));
			every &= at.isEmpty() == false;
			result.put(term, at);
		}
		if(every == false) all.clear();
		result.put("All", all);
		return result;
	}

	private static ArrayList<Integer> offsets(final String text, final String term)
	{
		final ArrayList<Integer> at = new ArrayList<Integer>();
		for(int i = 0; i + term.length() <= text.length(); ++i)
		{
			if(text.regionMatches(true, i, term, 0, term.length())) at.add(i);
		}
		return at;
	}
}
