/*
 * Stand-in for the outside service framework: a named parameter of a web-service call.
 */
package org.calvelin.call;

public class ParamInfo
{
	private final Object value;

	public ParamInfo(final Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}
}
