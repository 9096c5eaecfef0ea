/*
 * Stand-in for the outside logging library (org.jlog2): a named logger over java.util.logging.
 */
package org.jlog2;

import java.util.logging.Level;

public class Logger
{
	private final java.util.logging.Logger logger;
	private boolean debug;

	Logger(final String name)
	{
		logger = java.util.logging.Logger.getLogger(name);
	}

	public void setDebug(final boolean debug)
	{
		this.debug = debug;
		logger.setLevel(debug ? Level.FINE : Level.INFO);
	}

	public boolean isDebug()
	{
		return debug;
	}

	public void log(final Level level, final String message)
	{
		logger.log(level, message);
	}
}
