package org.calvelin.service.model;

import java.text.DateFormat;
import java.util.Date;

public class MessageCommInfo
{
	public String sender = null;
	public String message = null;
	public long timeStamp = 0;
	
	public MessageCommInfo()
	{
		
	}
	
	/**
	 * Returns the information of the sender to be displayed
	 *  to the user.
	 * 
	 * @param displayedSender the name of the sender to be
	 * displayed to the user.
	 * 
	 * @return the timestamped sender text.
	 */
	public String toDisplaySender(final String displayedSender)
	{
		String ret = "";
		ret += "(";
		// Both parts use the default locale's short formats, so the prefix text varies by locale,
		// e.g. "(date time) ".
		ret += DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(timeStamp));
		ret += " ";
		ret += DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(timeStamp));
		ret += ") ";
		// The displayed name comes before the stored sender, giving "(date time) shown: sender".
		ret += displayedSender + ": " + sender;
		
		return ret;
	}
}
