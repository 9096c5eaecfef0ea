/*
 * Stand-in for the outside service framework: type tests.
 */
package org.calvelin.util;

import java.util.ArrayList;

import org.calvelin_xml.abs.Element;

public class ObjectHandler
{
	public static boolean classInstance(final Class parent, final Class cls)
	{
		return parent.isAssignableFrom(cls);
	}

	public static boolean isArrayList(final String type)
	{
		return TypeConst.ARRAYLIST.equalsIgnoreCase(type) || ArrayList.class.getName().equals(type);
	}

	public static boolean isElement(final Object value)
	{
		return value instanceof Element;
	}

	public static boolean isNull(final Object value)
	{
		return value == null;
	}

	public static boolean isString(final Object value)
	{
		return value instanceof String;
	}
}
