/*
 * Stand-in for the outside service framework: a registry of parsers by class name, and the
 * element form of the basic types (null, String, Boolean, Integer, Long, Double, byte[], String[],
 * ArrayList, HashMap, Element, FileObject) and of any registered class.
 */
package org.calvelin.parsers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ai_heuristic.def.ParserDef;
import org.calvelin.parsers.types.Base64;
import org.calvelin.util.FileObject;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;

public class Parsers
{
	private static final Map<String, ParserDef> PARSERS = new HashMap<String, ParserDef>();

	static
	{
		addParser("org.calvelin.service.model.AddressInfo", new AddressInfoParser());
	}

	public static synchronized void addParser(final String className, final ParserDef parser)
	{
		PARSERS.put(className, parser);
	}

	private static synchronized ParserDef getParser(final String className)
	{
		return PARSERS.get(className);
	}

	private static Element create(final String name, final String text)
	{
		final Element element = XMLFactory.getInstance().createElement(name);
		if(text != null) element.setText(text);
		return element;
	}

	public static Element serializeToElement(final Object value) throws Exception
	{
		if(value == null) return create("Null", null);
		if(value instanceof String) return create("String", (String)value);
		if(value instanceof Boolean) return create("Boolean", value.toString());
		if(value instanceof Integer) return create("Integer", value.toString());
		if(value instanceof Long) return create("Long", value.toString());
		if(value instanceof Double) return create("Double", value.toString());
		if(value instanceof byte[]) return create("Bytes", Base64.encode((byte[])value));
		if(value instanceof Element)
		{
			final Element element = create("Element", null);
			element.addContent(((Element)value).clone());
			return element;
		}
		if(value instanceof String[])
		{
			final Element array = create("StringArray", null);
			for(String next : (String[])value) array.addContent(serializeToElement(next));
			return array;
		}
		if(value instanceof ArrayList)
		{
			final Element list = create("ArrayList", null);
			for(Object next : (ArrayList)value) list.addContent(serializeToElement(next));
			return list;
		}
		if(value instanceof HashMap)
		{
			final Element map = create("HashMap", null);
			for(Object next : ((HashMap)value).entrySet())
			{
				final Map.Entry entry = (Map.Entry)next;
				final Element entryElement = create("Entry", null);
				entryElement.addContent(serializeToElement(entry.getKey()));
				entryElement.addContent(serializeToElement(entry.getValue()));
				map.addContent(entryElement);
			}
			return map;
		}
		if(value instanceof FileObject)
		{
			final FileObject file = (FileObject)value;
			final Element element = create("FileObject", null);
			element.addContent(serializeToElement(file.getFilePath()));
			element.addContent(file.isBytes() ? serializeToElement(file.getBytes()) : serializeToElement(file.getText()));
			return element;
		}
		final ParserDef parser = getParser(value.getClass().getName());
		if(parser == null) throw new Exception("No parser for " + value.getClass().getName());
		final Element object = create("Object", null);
		object.setAttribute("Class", value.getClass().getName());
		object.addContent(parser.serialize(value));
		return object;
	}

	public static Object parse(final Element element) throws Exception
	{
		final String name = element.getName();
		final String text = element.getText();
		switch(name)
		{
			case "Null": return null;
			case "String": return text;
			case "Boolean": return Boolean.valueOf(text);
			case "Integer": return Integer.valueOf(text);
			case "Long": return Long.valueOf(text);
			case "Double": return Double.valueOf(text);
			case "Bytes": return Base64.decode(text);
			case "Element": return element.getElementChildAtIndex(0).clone();
			case "StringArray":
			{
				final String[] array = new String[element.getChildrenCount()];
				for(int i = 0; i < array.length; ++i) array[i] = (String)parse(element.getElementChildAtIndex(i));
				return array;
			}
			case "ArrayList":
			{
				final ArrayList list = new ArrayList();
				for(Object child : element.getChildren()) list.add(parse((Element)child));
				return list;
			}
			case "HashMap":
			{
				final HashMap map = new HashMap();
				for(Object child : element.getChildren())
				{
					final Element entry = (Element)child;
					map.put(parse(entry.getElementChildAtIndex(0)), parse(entry.getElementChildAtIndex(1)));
				}
				return map;
			}
			case "FileObject":
			{
				final FileObject file = new FileObject();
				file.setFilePath((String)parse(element.getElementChildAtIndex(0)));
				final Object content = parse(element.getElementChildAtIndex(1));
				if(content instanceof byte[]) file.setBytes((byte[])content);
				else file.setText((String)content);
				return file;
			}
			case "Object":
			{
				final ParserDef parser = getParser(element.getAttributeValue("Class"));
				if(parser == null) throw new Exception("No parser for " + element.getAttributeValue("Class"));
				return parser.parse(element.getElementChildAtIndex(0));
			}
			default: throw new Exception("Unknown type: " + name);
		}
	}
}
