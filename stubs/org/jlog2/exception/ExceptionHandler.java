/*
 * Stand-in for the outside logging library (org.jlog2): logs an exception and hands it back for the
 * caller to throw.
 */
package org.jlog2.exception;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;

public class ExceptionHandler
{
	public static Exception handleException(final Logger logger, final String type, final String method, final String extra, final Exception e)
	{
		LoggerHandler.logMessage(logger, type, method, (extra == null ? "" : extra + ": ") + e);
		return e;
	}
}
