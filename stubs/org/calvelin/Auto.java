/*
 * Stand-in for the outside service framework: a service with a behaviour thread that calls
 * evaluateBehaviour, which by default hands on to behaviourAction, every sleepTime ms, and hands
 * an element it returns on to the services linked to this one.
 */
package org.calvelin;

import org.calvelin.server.LocalServer;
import org.calvelin_xml.abs.Element;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;

public class Auto extends Service implements Runnable
{
	private static final Logger logger = LoggerHandler.getLogger(Auto.class.getName());
	protected long sleepTime = 1000L;
	private volatile Thread thread;

	public Auto() throws Exception
	{
		super();
	}

	public Auto(final String password, final String adminKey) throws Exception
	{
		super(password, adminKey);
	}

	public Auto(final String password, final String adminKey, final Element initialData) throws Exception
	{
		super(password, adminKey, initialData);
	}

	public synchronized void start()
	{
		if(isStarted()) return;
		thread = new Thread(this, "behaviour");
		thread.setDaemon(true);
		thread.start();
	}

	public boolean isStarted()
	{
		return thread != null && thread.isAlive();
	}

	/** Starts the behaviour thread for the admin key. */
	public boolean startThread(final String adminKey)
	{
		if(passwordHandler.isAdminKey(adminKey) == false) return false;
		start();
		return true;
	}

	/** Stops the behaviour thread for the admin key. */
	public void setShutDown(final String adminKey)
	{
		if(passwordHandler.isAdminKey(adminKey)) stop();
	}

	private void stop()
	{
		final Thread running = thread;
		thread = null;
		if(running != null) running.interrupt();
	}

	public void run()
	{
		while(thread == Thread.currentThread())
		{
			try
			{
				final MessageInfo result = evaluateBehaviour(null);
				if(result != null && result.getContent() instanceof Element && ((Element)result.getContent()).hasChildren()) LocalServer.handOn(getUUID(), (Element)result.getContent());
			}
			catch(Exception e)
			{
				LoggerHandler.logMessage(logger, "Error", "run", e.toString());
			}
			try
			{
				Thread.sleep(sleepTime);
			}
			catch(InterruptedException e)
			{
				return;
			}
		}
	}

	protected MessageInfo evaluateBehaviour(final MessageInfo info) throws Exception
	{
		return behaviourAction(info);
	}

	protected MessageInfo behaviourAction(final MessageInfo info) throws Exception
	{
		return info;
	}
}
