/*
 * Stand-in for the outside service framework: a hosted service with its password handler,
 * administration and ID. The host sets the ID once the service is attached to the local server.
 * dataXmlDH hands data on to the Data Hub.
 */
package org.calvelin;

import org.calvelin.call.Handle;
import org.calvelin.def.ServiceDef;
import org.calvelin.server.LocalServer;
import org.calvelin_xml.abs.Element;

public class Service implements ServiceDef
{
	protected PasswordHandler passwordHandler;
	protected ServiceAdmin serviceAdmin = new ServiceAdmin();
	private String uuid;

	public Service() throws Exception
	{
		this("anon", "anon");
	}

	public Service(final String password, final String adminKey) throws Exception
	{
		passwordHandler = new PasswordHandler(password, adminKey);
	}

	public Service(final String password, final String adminKey, final Element initialData) throws Exception
	{
		this(password, adminKey);
	}

	public String getUUID()
	{
		return uuid;
	}

	public void setUUID(final String uuid)
	{
		this.uuid = uuid;
	}

	/** The service's handle on the local server. */
	public Element getFullPath()
	{
		return Handle.addToHandle(Handle.createNewUrlHandle(LocalServer.getServerURL()), Handle.asHandleElement(uuid));
	}

	/** For the services' own toDataHub: hands the data (with its Type and UUID attributes) on to the Data Hub of this server. */
	protected void dataXmlDH(final Element data) throws Exception
	{
		LocalServer.toDataHub(data);
	}

	/** For the host's call checks: whether the password is this service's own. */
	public boolean acceptsPassword(final String password)
	{
		return passwordHandler.getPassword() == null || passwordHandler.getPassword().equals(password);
	}
}
