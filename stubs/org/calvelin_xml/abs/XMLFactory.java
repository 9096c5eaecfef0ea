/*
 * Stand-in for the outside XML framework (org.calvelin_xml): creates elements.
 */
package org.calvelin_xml.abs;

public class XMLFactory
{
	private static final XMLFactory INSTANCE = new XMLFactory();

	public static XMLFactory getInstance()
	{
		return INSTANCE;
	}

	public Element createElement(final String name)
	{
		return new Element(name);
	}
}
