/*
 * Stand-in for the outside service framework: a framework error.
 */
package org.calvelin.util.exception;

public class LicasException extends Exception
{
	public LicasException(final String message)
	{
		super(message);
	}
}
