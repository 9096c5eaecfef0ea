/*
 * Stand-in for the outside logging library (org.jlog2): random identifiers of a given length.
 */
package org.jlog2.util;

import java.security.SecureRandom;

public class UuidHandler
{
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String getUuid(final int length)
	{
		final StringBuilder uuid = new StringBuilder();
		for(int i = 0; i < length; ++i) uuid.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		return uuid.toString();
	}
}
