package org.calvelin.service.resource.container;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.calvelin.service.resource.Resource;

/**
 * Resources of one type, kept by ID in the order they were added.
 */
public class ListContainer
{
	private final String type;
	/**
	 * Each resource is keyed by its ID at the time it was added; a later setUUID does not move it.
	 * Adding a second resource under the same ID replaces the first but keeps the first one's
	 * place in the order.
	 */
	private final LinkedHashMap<String, Resource> resources = new LinkedHashMap<String, Resource>();

	public ListContainer(final String type)
	{
		this.type = type;
	}

	public synchronized void addResource(final Resource resource)
	{
		resources.put(resource.getUUID(), resource);
	}

	public synchronized Resource getResource(final String id)
	{
		return resources.get(id);
	}

	public synchronized boolean removeResource(final String id)
	{
		return resources.remove(id) != null;
	}

	/** A copy of the IDs. */
	public synchronized ArrayList<String> getResourceIDs()
	{
		return new ArrayList<String>(resources.keySet());
	}
}
