/*
 * Stand-in for the outside logging library (org.jlog2): hands out loggers and logs messages.
 */
package org.jlog2;

import java.util.HashMap;
import java.util.logging.Level;

public class LoggerHandler
{
	private static final HashMap<String, Logger> LOGGERS = new HashMap<String, Logger>();

	public static synchronized Logger getLogger(final String name)
	{
		return LOGGERS.computeIfAbsent(name, Logger::new);
	}

	/** Errors are logged as warnings, anything else only when the logger is in debug mode. */
	public static void logMessage(final Logger logger, final String type, final String method, final String message)
	{
		final boolean error = "Error".equalsIgnoreCase(type);
		if(error || logger.isDebug()) logger.log(error ? Level.WARNING : Level.INFO, type + " in " + method + ": " + message);
	}
}
