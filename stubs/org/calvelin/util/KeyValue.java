/*
 * Stand-in for the outside service framework: a key, a value and a time stamp.
 */
package org.calvelin.util;

public class KeyValue
{
	public String key;
	public Object value;
	public long timeStamp;
}
