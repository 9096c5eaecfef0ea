/*
 * Stand-in for the outside service framework: the names of the types that calls return and
 * that Parsers writes.
 */
package org.calvelin.util;

public class TypeConst
{
	public static final String STRING = "String";
	public static final String BOOLEAN = "Boolean";
	public static final String INTEGER = "Integer";
	public static final String LONG = "Long";
	public static final String DOUBLE = "Double";
	public static final String ELEMENT = "Element";
	public static final String ARRAYLIST = "ArrayList";
	public static final String HASHMAP = "HashMap";
	public static final String URL = "URL";
	public static final String HTML = "Html";

	public static boolean isHtml(final String type)
	{
		return HTML.equalsIgnoreCase(type);
	}
}
