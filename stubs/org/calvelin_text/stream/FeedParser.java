/*
 * Stand-in for the outside text library (org.calvelin_text): reads RSS 2.0, RSS 1.0 (rdf:RDF) and
 * Atom 1.0 element trees into a Feed, and maps search-field names to message fields.
 */
package org.calvelin_text.stream;

import org.calvelin_xml.abs.Element;

public class FeedParser
{
	public static boolean isFeedElement(final Element element)
	{
		if(element == null) return false;
		final String name = element.getName();
		return name.equals("rss") || name.equals("feed") || name.equals("rdf:RDF");
	}

	/** The element itself or the first feed root below it (depth first), else null. */
	public static Element getFeedElement(final Element element)
	{
		if(element == null || isFeedElement(element)) return element;
		for(Object child : element.getChildren())
		{
			final Element found = getFeedElement((Element)child);
			if(found != null) return found;
		}
		return null;
	}

	public static Feed parseFeed(Element root)
	{
		root = getFeedElement(root);
		final Feed feed = new Feed();
		if(root == null) return feed;
		if(root.getName().equals("feed"))
		{
			final FeedChannel channel = channel(root, "subtitle");
			channel.link = atomLink(root);
			for(Object child : root.getChildren())
			{
				final Element entry = (Element)child;
				if(entry.getName().equals("entry") == false) continue;
				final FeedMessage message = message(entry, "summary", "content");
				message.link = atomLink(entry);
				final Element author = entry.getChild("author");
				message.author = author == null ? null : text(author, "name");
				message.guid = text(entry, "id");
				channel.messages.add(message);
			}
			feed.channels.add(channel);
			return feed;
		}
		// RSS 2.0 keeps the items inside each channel; RSS 1.0 puts them beside its one channel.
		final boolean rdf = root.getName().equals("rdf:RDF");
		for(Object child : root.getChildren())
		{
			final Element element = (Element)child;
			if(element.getName().equals("channel") == false) continue;
			final FeedChannel channel = channel(element, "description");
			for(Object item : (rdf ? root : element).getChildren()) if(((Element)item).getName().equals("item")) channel.messages.add(rssItem((Element)item));
			feed.channels.add(channel);
		}
		return feed;
	}

	public static boolean isTitle(final String key)
	{
		return "title".equalsIgnoreCase(key);
	}

	public static boolean isLink(final String key)
	{
		return "link".equalsIgnoreCase(key);
	}

	public static boolean isDescription(final String key)
	{
		return "description".equalsIgnoreCase(key);
	}

	public static boolean isAuthor(final String key)
	{
		return "author".equalsIgnoreCase(key);
	}

	public static boolean isGuid(final String key)
	{
		return "guid".equalsIgnoreCase(key);
	}

	private static FeedChannel channel(final Element element, final String description)
	{
		final FeedChannel channel = new FeedChannel();
		channel.title = text(element, "title");
		channel.link = text(element, "link");
		channel.description = text(element, description);
		return channel;
	}

	private static FeedMessage message(final Element element, final String... description)
	{
		final FeedMessage message = new FeedMessage();
		message.title = text(element, "title");
		message.link = text(element, "link");
		message.description = text(element, description);
		return message;
	}

	private static FeedMessage rssItem(final Element item)
	{
		final FeedMessage message = message(item, "description", "content:encoded");
		message.author = text(item, "author", "dc:creator");
		message.guid = text(item, "guid");
		if(message.guid == null) message.guid = item.getAttributeValue("rdf:about");
		return message;
	}

	/** The href of the first alternate (or rel-less) link, else of the first link. */
	private static String atomLink(final Element element)
	{
		String href = null;
		for(Object child : element.getChildren())
		{
			final Element link = (Element)child;
			if(link.getName().equals("link") == false) continue;
			final String rel = link.getAttributeValue("rel");
			if(rel == null || rel.equals("alternate")) return link.getAttributeValue("href");
			if(href == null) href = link.getAttributeValue("href");
		}
		return href;
	}

	/** The trimmed text of the first named child that has any, else null. */
	private static String text(final Element element, final String... names)
	{
		for(String name : names)
		{
			final Element child = element.getChild(name);
			if(child != null && child.getText().trim().length() > 0) return child.getText().trim();
		}
		return null;
	}
}
