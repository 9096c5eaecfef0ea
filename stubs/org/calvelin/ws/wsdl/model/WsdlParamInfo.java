/*
 * Stand-in for the outside service framework: a named parameter of a web-service operation, with
 * its value when it is a call's argument and its child elements when it is a WSDL wrapper element.
 */
package org.calvelin.ws.wsdl.model;

import java.util.ArrayList;

public class WsdlParamInfo
{
	private String name;
	private Object value;
	private final ArrayList childElements = new ArrayList();

	public WsdlParamInfo(final String name, final Object value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(final Object value)
	{
		this.value = value;
	}

	/** The WsdlParamInfos of the element's children, in schema order. */
	public ArrayList getChildElements()
	{
		return childElements;
	}
}
