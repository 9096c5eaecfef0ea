/*
 * Stand-in for the outside host: does the host's part and no more. It registers the service and
 * jar factories, creates each named service through the service factory, attaches it to the local
 * server under its name, and opens the window of its type.
 * Arguments: "Type:name" for each service, for example Message:alice "Message Board:red";
 * "Type:a>Type:b" also links service a to service b (what a's behaviour gives goes to b).
 * Settings (system properties): server.url, server.password, service.password, admin.key.
 */
package org.calvelin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.SwingUtilities;

import org.calvelin.PasswordHandler;
import org.calvelin.Service;
import org.calvelin.def.ServiceDef;
import org.calvelin.def.gui.DrawGuiDef;
import org.calvelin.def.gui.MainGuiDef;
import org.calvelin.def.gui.ServiceGuiDef;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.service.ServiceFactory;
import org.calvelin.service.control.LicasJarFactory;
import org.calvelin.service.control.LicasServiceFactory;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;

public class Start implements MainGuiDef
{
	private static final LinkedHashMap<String, String> WINDOWS = new LinkedHashMap<String, String>();

	static
	{
		WINDOWS.put("Message", "MessageServiceJFrame");
		WINDOWS.put("Message Board", "MessageBoardJFrame");
		WINDOWS.put("File", "FileServiceJFrame");
		WINDOWS.put("Email", "EmailServiceJFrame");
		WINDOWS.put("Feed", "FeedServiceJFrame");
		WINDOWS.put("Data Hub", "DataHubJFrame");
		WINDOWS.put("Behaviour_Mediator", "BehaviourMediatorJFrame");
		WINDOWS.put("Web Service", "WebServiceJFrame");
	}

	private final String adminKey = System.getProperty("admin.key", "anon");
	private final String servicePassword = System.getProperty("service.password", "anon");

	public static void main(final String[] args) throws Exception
	{
		final Start host = new Start();
		for(String arg : args)
		{
			try
			{
				final String[] link = arg.split(">");
				for(String service : link) if(LocalServer.getService(service.substring(service.indexOf(':') + 1)) == null) host.open(service);
				if(link.length == 2) LocalServer.addLink(link[0].substring(link[0].indexOf(':') + 1), link[1].substring(link[1].indexOf(':') + 1));
			}
			catch(Exception e)
			{
				System.err.println("Not opened: " + arg + ": " + e.getMessage());
			}
		}
	}

	public Start() throws Exception
	{
		new LicasServiceFactory(adminKey);
		new LicasJarFactory(adminKey);
		try
		{
			javafx.application.Platform.startup(() -> {});
		}
		catch(IllegalStateException e)
		{
		}
		javafx.application.Platform.setImplicitExit(false);
	}

	/** Creates the service "Type:name" names, attaches it and returns it. */
	public ServiceDef create(final String typeAndName) throws Exception
	{
		final int colon = typeAndName.indexOf(':');
		if(colon < 0) throw new Exception("expected Type:name");
		final String type = typeAndName.substring(0, colon);
		final String name = typeAndName.substring(colon + 1);
		final ArrayList<String> types = new ArrayList<String>();
		for(Object info : ServiceFactory.getInstance().getDefaultServiceInfo("All")) types.add(((ServiceModuleInfo)info).serviceType);
		if(types.contains(type) == false || WINDOWS.containsKey(type) == false) throw new Exception("unknown service type " + type);
		if(LocalServer.getService(name) != null) throw new Exception("a service is already called " + name);
		final PasswordHandler ph = new PasswordHandler(servicePassword, adminKey);
		ph.addServicePassword(name, servicePassword);
		final ServiceDef service = ServiceFactory.getInstance().createDefaultService(name, type, null, ph);
		LocalServer.addService(name, service, type);
		((Service)service).setUUID(name);
		return service;
	}

	private void open(final String typeAndName) throws Exception
	{
		final String type = typeAndName.substring(0, Math.max(0, typeAndName.indexOf(':')));
		final Class window;
		try
		{
			window = Class.forName("org.calvelin.service.gui." + WINDOWS.get(type));
		}
		catch(ClassNotFoundException e)
		{
			throw new Exception(WINDOWS.containsKey(type) ? "the window of " + type + " is not in the build yet" : "unknown service type " + type);
		}
		final Service service = (Service)create(typeAndName);
		final ServiceGuiDef gui = (ServiceGuiDef)window.getDeclaredConstructor().newInstance();
		SwingUtilities.invokeLater(() -> {
			try
			{
				gui.initialiseAndOpen(service.getUUID(), type, servicePassword, adminKey, service.getFullPath(), LocalServer.getServerPassword(), this);
			}
			catch(Exception e)
			{
				System.err.println("Window not opened: " + typeAndName + ": " + e);
			}
		});
	}

	/** A registered view is shown the services of this server, with their links, once the registration is done. */
	public void registerView(final DrawGuiDef view, final boolean register)
	{
		if(register == false) return;
		final ArrayList<ServiceMeta> services = new ArrayList<ServiceMeta>();
		for(String id : LocalServer.getServiceIDs())
		{
			final ServiceMeta meta = new ServiceMeta();
			meta.uuid = id;
			meta.serviceType = LocalServer.getServiceType(id);
			meta.serviceGrade = "Base";
			meta.serviceUri = ((Service)LocalServer.getService(id)).getFullPath();
			for(String linked : LocalServer.getLinks(id))
			{
				final Element link = XMLFactory.getInstance().createElement("Link");
				link.addContent(((Service)LocalServer.getService(linked)).getFullPath());
				meta.linkServiceMeta.addContent(link);
			}
			services.add(meta);
		}
		SwingUtilities.invokeLater(() -> view.metaView(services));
	}
}
