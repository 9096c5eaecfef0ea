/*
 * Stand-in for the outside service framework: creates the framework's meta elements.
 */
package org.calvelin.meta;

import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;

public class MetaFactory
{
	private static final FactoryData FACTORY_DATA = new FactoryData();

	public static Element createAdmin()
	{
		return XMLFactory.getInstance().createElement("Admin");
	}

	public static Element createMeta(final String name)
	{
		return XMLFactory.getInstance().createElement(name);
	}

	public static FactoryData getFactoryData()
	{
		return FACTORY_DATA;
	}

	public static class FactoryData
	{
		/** A typed value: <Data_Value Type="type">value</Data_Value>. */
		public Element createDataTypeValue(final String type, final String value)
		{
			final Element element = XMLFactory.getInstance().createElement("Data_Value");
			element.setAttribute("Type", type);
			element.setText(value);
			return element;
		}
	}
}
