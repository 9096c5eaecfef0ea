/*
 * Stand-in for the outside XML framework (org.calvelin_xml): strings and streams to element trees
 * through the JDK's XML parser, trees to strings, and the string-spec helpers that carry a string
 * as element text (wrapped as a CDATA section).
 */
package org.calvelin_xml.model;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.calvelin_xml.abs.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlHandler
{
	private static final String SPEC_START = "<![CDATA[";
	private static final String SPEC_END = "]]>";

	public static Element elementFromStream(final InputStream in) throws Exception
	{
		try
		{
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			return fromDom(factory.newDocumentBuilder().parse(in).getDocumentElement());
		}
		finally
		{
			in.close();
		}
	}

	public static Element stringToElement(final String xml) throws Exception
	{
		return elementFromStream(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8)));
	}

	public static Element stringToElement(final InputStream in) throws Exception
	{
		return elementFromStream(in);
	}

	private static Element fromDom(final org.w3c.dom.Element dom)
	{
		final Element element = new Element(dom.getTagName());
		for(int i = 0; i < dom.getAttributes().getLength(); ++i)
		{
			final Node attribute = dom.getAttributes().item(i);
			element.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
		final StringBuilder text = new StringBuilder();
		final NodeList nodes = dom.getChildNodes();
		for(int i = 0; i < nodes.getLength(); ++i)
		{
			final Node node = nodes.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE) element.addContent(fromDom((org.w3c.dom.Element)node));
			else if(node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) text.append(node.getNodeValue());
		}
		element.setText(element.hasChildren() && text.toString().trim().isEmpty() ? "" : text.toString());
		return element;
	}

	public static String xmlToString(final Element element)
	{
		final StringBuilder out = new StringBuilder();
		write(element, out, null, 0);
		return out.toString();
	}

	public static String xmlToFormattedString(final Element element)
	{
		final StringBuilder out = new StringBuilder();
		write(element, out, "\t", 0);
		return out.toString();
	}

	private static void write(final Element element, final StringBuilder out, final String indent, final int depth)
	{
		if(indent != null) out.append(indent.repeat(depth));
		out.append('<').append(element.getName());
		for(Map.Entry<String, String> attribute : element.getAttributes().entrySet())
		{
			out.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
		}
		out.append('>').append(escape(element.getText()));
		if(element.hasChildren())
		{
			if(indent != null) out.append('\n');
			for(Object child : element.getChildren()) write((Element)child, out, indent, depth + 1);
			if(indent != null) out.append(indent.repeat(depth));
		}
		out.append("</").append(element.getName()).append('>');
		if(indent != null) out.append('\n');
	}

	private static String escape(final String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** The first element of that name below the given one (not the element itself), or null. */
	public static Element firstWithName(final Element element, final String name)
	{
		for(Object next : element.getChildren())
		{
			final Element child = (Element)next;
			if(child.getName().equals(name)) return child;
			final Element found = firstWithName(child, name);
			if(found != null) return found;
		}
		return null;
	}

	public static String addStringSpec(final String value)
	{
		return SPEC_START + value + SPEC_END;
	}

	public static boolean isStringCoder(final String value)
	{
		return value != null && value.trim().startsWith(SPEC_START) && value.trim().endsWith(SPEC_END);
	}

	public static String removeStringSpec(final String value)
	{
		return isStringCoder(value) ? value.trim().substring(SPEC_START.length(), value.trim().length() - SPEC_END.length()) : value;
	}

	public static String removeCoding(final String value)
	{
		return removeStringSpec(value);
	}

	public static String removeStringSpecs(final String value)
	{
		return value == null ? null : value.replace(SPEC_START, "").replace(SPEC_END, "");
	}

	/** Removes XML declarations and processing instructions. */
	public static String removeElementSpecs(final String value)
	{
		return value == null ? null : value.replaceAll("<\\?[^>]*\\?>", "").trim();
	}
}
