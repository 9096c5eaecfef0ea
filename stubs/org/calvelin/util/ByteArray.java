/*
 * Stand-in for the outside service framework: bytes carried as Base64 text.
 */
package org.calvelin.util;

import java.util.Base64;

public class ByteArray
{
	private byte[] bytes = new byte[0];

	public void setByteArray(final String base64)
	{
		bytes = Base64.getMimeDecoder().decode(base64);
	}
}
