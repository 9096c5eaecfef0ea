/*
 * Stand-in for the outside service framework: Base64 through java.util.Base64.
 */
package org.calvelin.parsers.types;

public class Base64
{
	/** The decoded bytes, or null for text that is not Base64; line breaks are allowed. */
	public static byte[] decode(final String text)
	{
		try
		{
			return java.util.Base64.getMimeDecoder().decode(text);
		}
		catch(IllegalArgumentException e)
		{
			return null;
		}
	}

	public static String encode(final byte[] bytes)
	{
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
