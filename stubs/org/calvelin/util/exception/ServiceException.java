/*
 * Stand-in for the outside service framework: a service that cannot be reached or refuses a call.
 */
package org.calvelin.util.exception;

public class ServiceException extends Exception
{
	public ServiceException(final String message)
	{
		super(message);
	}
}
