package org.calvelin.service;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.calvelin.Service;
import org.calvelin_text.stream.FeedParser;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;

/**
 * The Feed service: fetches the feed addresses its window loads (http, https or file), all at once,
 * keeps each feed or an error under the address's resource ID, gives them back to the window, and
 * hands the page the window makes on to the Data Hub.
 */
public class FeedService extends Service
{
	private static Logger logger = LoggerHandler.getLogger(FeedService.class.getName());
	/**
	 * One pool for every Feed service; its threads are daemons, so pending fetches do not keep the
	 * JVM alive.
	 */
	private static final ExecutorService FETCHERS = Executors.newCachedThreadPool(r -> {
		final Thread thread = new Thread(r, "feed");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Replaced as a whole after loading and not changed afterwards, so getInfoElement reads a
	 * complete set without a lock.
	 */
	private volatile LinkedHashMap<String, Element> loaded = new LinkedHashMap<String, Element>();

	public FeedService(final String password, final String adminKey, final Element initialData) throws Exception
	{
		super(password, adminKey, initialData);
	}

	/**
	 * Fetches each XML-Stream value of the container in the Admin element and keeps its
	 * feed, or an error, under its UUID, replacing the set loaded before. When the call's timeout
	 * interrupts the wait, the addresses not fetched by then count as errors.
	 */
	public void loadDataScript(final Element script)
	{
		final LinkedHashMap<String, Future<Element>> fetches = new LinkedHashMap<String, Future<Element>>();
		// The container is the script's first child.
		for(Object child : script.getElementChildAtIndex(0).getChildren())
		{
			final Element value = (Element)child;
			// Every fetch is started before any is waited on, so they run at once; a repeated UUID
			// keeps only the later address's fetch.
			if("XML-Stream".equals(value.getAttributeValue("Type"))) fetches.put(value.getAttributeValue("UUID"), FETCHERS.submit(() -> fetch(value.getText().trim())));
		}
		final LinkedHashMap<String, Element> feeds = new LinkedHashMap<String, Element>();
		boolean interrupted = false;
		for(String id : fetches.keySet())
		{
			Element feed = null;
			try
			{
				// After an interrupt nothing more is waited on; the remaining addresses become
				// errors.
				if(interrupted == false) feed = fetches.get(id).get();
			}
			catch(InterruptedException e)
			{
				interrupted = true;
			}
			catch(ExecutionException e)
			{
				// A failed fetch is logged with its cause and kept as an error.
				LoggerHandler.logMessage(logger, "Error", "loadDataScript", id + ": " + e.getCause());
			}
			// No effect on a finished fetch; stops one still running after an interrupt.
			fetches.get(id).cancel(true);
			// A feed of null, from the parser or a fetch not waited on, is kept as an error.
			feeds.put(id, feed != null ? feed : error(id));
		}
		// Assigned only when every address is settled, so readers see the old set or the new one.
		loaded = feeds;
	}

	/** The feed root of the document at the address, or null. */
	private static Element fetch(final String url) throws Exception
	{
		return FeedParser.getFeedElement(XmlHandler.elementFromStream(new URL(url).openStream()));
	}

	/** The error of a resource: <Errors><Error>id</Error></Errors>. */
	private static Element error(final String id)
	{
		final Element errors = XMLFactory.getInstance().createElement("Errors");
		errors.addContent(XMLFactory.getInstance().createElement("Error"));
		errors.getElementChildAtIndex(0).setText(id);
		return errors;
	}

	/** The loaded resources: <Info><Resource UUID="id"><Value>feed or error</Value></Resource>...</Info>. */
	public Element getInfoElement(final Element ref)
	{
		final Element info = XMLFactory.getInstance().createElement("Info");
		for(Map.Entry<String, Element> feed : loaded.entrySet())
		{
			final Element resource = XMLFactory.getInstance().createElement("Resource");
			resource.setAttribute("UUID", feed.getKey());
			resource.addContent(XMLFactory.getInstance().createElement("Value"));
			resource.getElementChildAtIndex(0).addContent(feed.getValue());
			info.addContent(resource);
		}
		return info;
	}

	/**
	 * Hands the window's page on to the Data Hub as <Result UUID Type><Data><Value>the page's
	 * Result</Value></Data></Result>; without a hub the page is only logged as not handed on.
	 */
	public void toDataHub(final Element result)
	{
		final Element data = XMLFactory.getInstance().createElement("Result");
		data.setAttribute("UUID", result.getAttributeValue("UUID"));
		data.setAttribute("Type", result.getAttributeValue("Type"));
		data.addContent(XMLFactory.getInstance().createElement("Data"));
		data.getElementChildAtIndex(0).addContent(XMLFactory.getInstance().createElement("Value"));
		data.getElementChildAtIndex(0).getElementChildAtIndex(0).addContent(result);
		try
		{
			dataXmlDH(data);
		}
		catch(Exception e)
		{
			// A failure is only logged; the caller is not told.
			LoggerHandler.logMessage(logger, "Error", "toDataHub", e.toString());
		}
	}
}
