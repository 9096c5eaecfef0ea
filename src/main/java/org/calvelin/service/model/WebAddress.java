/*
 * Keeps WebAddressEntry objects in a raw HashMap keyed by each entry's uri, with lookup, add and
 * remove by that key.
 */
package org.calvelin.service.model;

import java.util.HashMap;

public class WebAddress
{
	private HashMap addresses;// HashMap<String,WebAddressEntry>

	public WebAddress()
	{
		initialise();
	}

	private void initialise()
	{
		addresses = new HashMap();
	}
	
	public boolean containsAddress(final String key)
	{
		return addresses.containsKey(key);
	}

	/**
	 * An entry whose uri matches an existing key replaces the stored entry.
	 */
	public void addAddress(final WebAddressEntry entry)
	{
		addresses.put(entry.uri, entry);
	}
	
	/**
	 * Returns null when the key is absent.
	 */
	public WebAddressEntry getAddress(final String key)
	{
		if(addresses.containsKey(key) == true)
		{
			return (WebAddressEntry)addresses.get(key);
		}
		
		return null;
	}
	
	public void removeAddress(final String key)
	{
		addresses.remove(key);
	}
	
	public HashMap getAddresses()
	{
		return this.addresses;
	}
}
