/*
 * Stand-in for the outside service framework: bytes carried as Base64 text.
 */
package org.calvelin.util;

import java.util.Base64;

public class ByteArray
{
	/** The text is decoded (so text that is not Base64 is refused); nothing reads the bytes back. */
	public void setByteArray(final String base64)
	{
		Base64.getMimeDecoder().decode(base64);
	}
}
