/*
 * Stand-in for the outside text library (org.calvelin_text): one feed item; any field may be null.
 */
package org.calvelin_text.stream;

public class FeedMessage
{
	String title, link, description, author, guid;

	public String getTitle()
	{
		return title;
	}

	public String getLink()
	{
		return link;
	}

	public String getDescription()
	{
		return description;
	}

	public String getAuthor()
	{
		return author;
	}

	public String getGuid()
	{
		return guid;
	}
}
