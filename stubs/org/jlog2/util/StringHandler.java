/*
 * Stand-in for the outside logging library (org.jlog2): literal string helpers.
 */
package org.jlog2.util;

import java.util.ArrayList;

public class StringHandler
{
	public static String replaceAll(final String text, final String target, final String replacement)
	{
		return text.replace(target, replacement);
	}

	public static String replaceFirst(final String text, final String target, final String replacement)
	{
		final int at = text.indexOf(target);
		return at < 0 ? text : text.substring(0, at) + replacement + text.substring(at + target.length());
	}

	public static boolean contains(final String text, final String part)
	{
		return text.contains(part);
	}

	/** The parts between the separators, empty ones included, with the separators between them when keepSeparators. */
	public static ArrayList tokenize(final String text, final String separator, final boolean keepSeparators)
	{
		final ArrayList<String> tokens = new ArrayList<String>();
		int from = 0;
		int at;
		while((at = text.indexOf(separator, from)) >= 0)
		{
			tokens.add(text.substring(from, at));
			if(keepSeparators) tokens.add(separator);
			from = at + separator.length();
		}
		tokens.add(text.substring(from));
		return tokens;
	}
}
