/*
 * Stand-in for the outside service framework: wakes the threads that wait on the shared monitor.
 */
package org.calvelin.util;

import org.jlog2.util.Monitor;

public class ThreadHandler
{
	public static void notifyEvents()
	{
		Monitor.getMonitor().release();
	}
}
