/*
 * Holds an address book and a raw map of message groups behind plain getters and setters; the
 * constructor fills both with empty instances, so neither starts null.
 */
package org.calvelin.service.model;

import java.util.HashMap;

public class MessageBoardBook
{
	private AddressBook addressBook;
	private HashMap messageGroups;
	
	public MessageBoardBook()
	{
		initialise();
	}
	
	private void initialise()
	{
		addressBook = new AddressBook();
		messageGroups = new HashMap();
	}
	
	public void setAddressBook(final AddressBook addressBook)
	{
		this.addressBook = addressBook;
	}
	
	public AddressBook getAddressBook()
	{
		return this.addressBook;
	}
	
	public void setMessageGroups(final HashMap messageGroups)
	{
		this.messageGroups = messageGroups;
	}
	
	public HashMap getMessageGroups()
	{
		return this.messageGroups;
	}
}
