/*
 * Stand-in for the outside heuristics library (org.ai_heuristic): text helpers.
 */
package org.ai_heuristic.util;

public class TextHandler
{
	/** Runs of spaces and tabs become one space; line breaks stay. */
	public static String singleSpaces(final String text)
	{
		return text.replaceAll("[ \\t]+", " ");
	}
}
