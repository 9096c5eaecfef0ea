/*
 * Stand-in for the outside service framework: a pool of calls by key, run once or in a loop at an
 * interval; each round keeps the results by key (null for a call that failed) and then makes the
 * callback call.
 */
package org.calvelin.call;

import java.util.ArrayList;
import java.util.HashMap;

public class CallPool
{
	private final HashMap<String, MethodInfo> calls;
	private final MethodInfo callback;
	private final HashMap<String, Object> results = new HashMap<String, Object>();
	private volatile long interval;
	private volatile boolean shutDown;
	private Thread looping;

	public CallPool(final HashMap calls, final MethodInfo callback)
	{
		this.calls = new HashMap<String, MethodInfo>(calls);
		this.callback = callback;
	}

	public void executeOnce()
	{
		for(String key : calls.keySet())
		{
			Object result;
			try
			{
				result = new CallObject().call(calls.get(key));
			}
			catch(Exception e)
			{
				result = null;
			}
			synchronized(results)
			{
				results.put(key, result);
			}
		}
		try
		{
			if(shutDown == false && callback != null) new CallObject().call(callback);
		}
		catch(Exception e)
		{
		}
	}

	/** Runs the calls every interval milliseconds until shutDown. */
	public void executeLoop(final long interval)
	{
		this.interval = interval;
		looping = Thread.currentThread();
		while(shutDown == false)
		{
			executeOnce();
			try
			{
				Thread.sleep(this.interval);
			}
			catch(InterruptedException e)
			{
			}
		}
	}

	public ArrayList getKeys()
	{
		return new ArrayList<String>(calls.keySet());
	}

	public Object getResult(final String key)
	{
		synchronized(results)
		{
			return results.get(key);
		}
	}

	public void resetTimeInterval(final long interval)
	{
		this.interval = interval;
	}

	public void shutDown()
	{
		shutDown = true;
		if(looping != null) looping.interrupt();
	}
}
