package org.calvelin.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.calvelin.Service;
import org.calvelin_text.query.QueryMediator;
import org.calvelin_xml.abs.Element;

/**
 * The Data Hub: keeps the data the other services hand on to it (through the host), filed by the
 * sender's type (the element's Type attribute) and a key (the sender's UUID attribute and "#" and a
 * running number), and lists, gives, queries and removes those entries for its window. The entries
 * live as long as the service.
 */
public class DataHubService extends Service
{
	/**
	 * Outer map by Type, inner by key; both keep arrival order, so listings and queries follow the
	 * order entries came.
	 */
	private final LinkedHashMap<String, LinkedHashMap<String, Element>> entries = new LinkedHashMap<String, LinkedHashMap<String, Element>>();
	/**
	 * Only grows and is not lowered on removal, so the running number of a removed entry is not
	 * handed out again.
	 */
	private int count;

	public DataHubService(final String password, final String adminKey, final Element initialData) throws Exception
	{
		super(password, adminKey, initialData);
	}

	/** Files the data under its Type attribute and returns its key. */
	public synchronized String addData(final Element data)
	{
		// Pre-increment, so the first key ends in "#1"; e.g. UUID "abc" on the third add gives
		// "abc#3".
		final String key = data.getAttributeValue("UUID") + "#" + ++count;
		entries.computeIfAbsent(data.getAttributeValue("Type"), type -> new LinkedHashMap<String, Element>()).put(key, data);
		return key;
	}

	/** Each type and its keys, in the order they came. */
	public synchronized HashMap<String, ArrayList<String>> dataServiceTypesKeys()
	{
		final HashMap<String, ArrayList<String>> typesKeys = new HashMap<String, ArrayList<String>>();
		// The key lists are new copies, so callers cannot change the hub through them; the outer
		// HashMap has no set order of types.
		for(String type : entries.keySet()) typesKeys.put(type, new ArrayList<String>(entries.get(type).keySet()));
		return typesKeys;
	}

	/** The entry, or null. */
	public synchronized Element getData(final String type, final String key)
	{
		return entries.containsKey(type) ? entries.get(type).get(key) : null;
	}

	/** The {type, key} of each entry the query (a Query_Model element) matches. */
	public synchronized ArrayList<String[]> queryData(final Element query)
	{
		final ArrayList<String[]> matches = new ArrayList<String[]>();
		final QueryMediator mediator = new QueryMediator();
		for(String type : entries.keySet())
		{
			for(String key : entries.get(type).keySet())
			{
				// An entry matches when executeQuery gives anything but null.
				if(mediator.executeQuery(query, entries.get(type).get(key)) != null) matches.add(new String[] {type, key});
			}
		}
		return matches;
	}

	/** Removes the entry, and its type with its last entry. */
	public synchronized void removeData(final String type, final String key)
	{
		// The type goes only when this call removed an entry and it was the last; an unknown type
		// or key changes nothing.
		if(entries.containsKey(type) && entries.get(type).remove(key) != null && entries.get(type).isEmpty()) entries.remove(type);
	}
}
