/*
 * Stand-in for the outside XML framework (org.calvelin_xml): an element with a name, attributes,
 * text and element children. getChildren() gives the element children only, never whitespace text.
 */
package org.calvelin_xml.abs;

import java.util.LinkedHashMap;
import java.util.Vector;

public class Element extends Node implements Cloneable
{
	private String name;
	private String text = "";
	private final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
	private Vector<Element> children = new Vector<Element>();

	public Element(final String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getText()
	{
		return text;
	}

	public void setText(final String text)
	{
		this.text = text == null ? "" : text;
	}

	public String getAttributeValue(final String attributeName)
	{
		return attributes.get(attributeName);
	}

	public void setAttribute(final String attributeName, final String value)
	{
		attributes.put(attributeName, value);
	}

	public LinkedHashMap<String, String> getAttributes()
	{
		return attributes;
	}

	public void addContent(final Element child)
	{
		children.add(child);
	}

	public void addChild(final Element child)
	{
		addContent(child);
	}

	public Vector getChildren()
	{
		return children;
	}

	public Element getChild(final String childName)
	{
		for(Element child : children)
		{
			if(child.getName().equals(childName)) return child;
		}
		return null;
	}

	public int getChildrenCount()
	{
		return children.size();
	}

	public boolean hasChildren()
	{
		return children.isEmpty() == false;
	}

	public Element getElementChildAtIndex(final int index)
	{
		return children.get(index);
	}

	/** A deep copy, detached from any parent. */
	@Override
	public Element clone()
	{
		final Element copy = new Element(name);
		copy.text = text;
		copy.attributes.putAll(attributes);
		for(Element child : children) copy.addContent(child.clone());
		return copy;
	}

	@Override
	public String toString()
	{
		return org.calvelin_xml.model.XmlHandler.xmlToString(this);
	}
}
