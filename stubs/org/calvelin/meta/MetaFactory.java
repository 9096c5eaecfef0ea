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

	public static FactoryAI getFactoryAI()
	{
		return new FactoryAI();
	}

	/** Adds the value to the container in place and returns the container. */
	public static Element add(final Element container, final Element value, final String name)
	{
		container.addContent(value);
		return container;
	}

	public static class FactoryAI
	{
		/** A typed value with the action to take on it: <Data_Value Type="type" Action="action">value</Data_Value>. */
		public Element createDataAction(final String type, final String value, final String action)
		{
			final Element element = FACTORY_DATA.createDataTypeValue(type, value);
			element.setAttribute("Action", action);
			return element;
		}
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

		/** An empty container of resources: <Resource_Container Type="type"/>. */
		public Element createResourceContainer(final String type)
		{
			final Element element = XMLFactory.getInstance().createElement("Resource_Container");
			element.setAttribute("Type", type);
			return element;
		}

		/** Adds the item to the container in place under the ID (its UUID attribute). */
		public Element addToContainer(final Element container, final Element item, final String id)
		{
			item.setAttribute("UUID", id);
			container.addContent(item);
			return container;
		}
	}
}
