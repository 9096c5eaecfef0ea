/*
 * Stand-in for the outside text library (org.calvelin_text): a parsed feed, a list of channels.
 */
package org.calvelin_text.stream;

import java.util.ArrayList;

public class Feed
{
	final ArrayList<FeedChannel> channels = new ArrayList<FeedChannel>();

	public ArrayList<FeedChannel> getChannels()
	{
		return channels;
	}
}
