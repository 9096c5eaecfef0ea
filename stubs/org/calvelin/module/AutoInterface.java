/*
 * Stand-in for the outside service framework: a client proxy whose thread calls
 * evaluateBehaviour every sleepTime ms until it is shut down; dataXmlDH hands data on to the Data Hub.
 */
package org.calvelin.module;

import org.calvelin.MessageInfo;
import org.calvelin.server.LocalServer;
import org.calvelin_xml.abs.Element;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;

public abstract class AutoInterface extends ServiceInterface
{
	private static final Logger logger = LoggerHandler.getLogger(AutoInterface.class.getName());
	protected long sleepTime = 1000L;

	public AutoInterface(final String uuid, final String serviceType, final String servicePassword, final String adminKey) throws Exception
	{
		super(uuid, serviceType, servicePassword, adminKey);
	}

	@Override
	public void run()
	{
		while(getShutDown() == false)
		{
			try
			{
				evaluateBehaviour();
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

	/** Hands the data on to the Data Hub of this server (LocalServer.toDataHub); the first argument is not used here. */
	public void dataXmlDH(final Object unused, final Element data) throws Exception
	{
		LocalServer.toDataHub(data);
	}

	protected abstract void evaluateBehaviour() throws Exception;

	protected abstract MessageInfo behaviourAction(MessageInfo info) throws Exception;

	protected abstract String getMessageState(String state, Object info) throws Exception;
}
