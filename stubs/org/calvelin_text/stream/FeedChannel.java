/*
 * Stand-in for the outside text library (org.calvelin_text): one feed channel, its title, link,
 * description and a live list of messages.
 */
package org.calvelin_text.stream;

import java.util.ArrayList;

public class FeedChannel
{
	String title, link, description;
	final ArrayList<FeedMessage> messages = new ArrayList<FeedMessage>();

	public ArrayList<FeedMessage> getMessages()
	{
		return messages;
	}
}
