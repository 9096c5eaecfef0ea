/*
 * Stand-in for the outside logging library (org.jlog2): one shared lock that threads wait on and
 * that release() wakes.
 */
package org.jlog2.util;

public class Monitor
{
	private static final Monitor MONITOR = new Monitor();
	private final Object syncOn = new Object();

	public static Monitor getMonitor()
	{
		return MONITOR;
	}

	public Object getSyncOn()
	{
		return syncOn;
	}

	public void release()
	{
		synchronized(syncOn)
		{
			syncOn.notifyAll();
		}
	}
}
