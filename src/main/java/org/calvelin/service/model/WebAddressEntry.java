/*
 * Plain record of a web address; isComplete reports true exactly when uri is set, whatever the
 * other fields hold.
 */
package org.calvelin.service.model;

public class WebAddressEntry 
{
	public String id = null;
	public String type = null;
	public long timestamp = -1;
	public String uri = null;
	
	/**
	 * The description of the service.
	 */
	public String description = null;
	
	public WebAddressEntry()
	{
		
	}
	
	public boolean isComplete()
	{
		if(uri == null)
		{
			return false;
		}
		
		return true;
	}
}
