/*
 * Stand-in for the outside text library (org.calvelin_text): writes a list of feeds as one HTML page,
 * each channel's title, link and description followed by its items.
 */
package org.calvelin_text.stream;

import java.util.ArrayList;

public class FeedFormatter
{
	public static String formatToHtml(final ArrayList feeds)
	{
		final StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>Feeds</title></head><body>\n");
		for(Object feed : feeds)
		{
			for(FeedChannel channel : ((Feed)feed).channels)
			{
				html.append("<h2>").append(anchor(channel.title, channel.link)).append("</h2>\n");
				if(channel.description != null) html.append("<p>").append(escape(channel.description)).append("</p>\n");
				html.append(channel.messages.isEmpty() ? "<p>No items.</p>\n" : "<ul>\n");
				for(FeedMessage message : channel.messages)
				{
					html.append("<li>").append(anchor(message.title, message.link));
					if(message.author != null) html.append(" <i>").append(escape(message.author)).append("</i>");
					if(message.description != null) html.append("<br>").append(escape(message.description));
					html.append("</li>\n");
				}
				if(channel.messages.isEmpty() == false) html.append("</ul>\n");
			}
		}
		if(feeds.isEmpty()) html.append("<p>No feeds.</p>\n");
		return html.append("</body></html>\n").toString();
	}

	private static String anchor(final String title, final String link)
	{
		final String text = escape(title != null ? title : link != null ? link : "(untitled)");
		return link == null ? text : "<a href=\"" + escape(link) + "\">" + text + "</a>";
	}

	/** HTML-safe text; characters beyond ASCII become numeric references, so any byte encoding of the page keeps them. */
	private static String escape(final String text)
	{
		final StringBuilder out = new StringBuilder();
		text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").codePoints().forEach(c -> {
			if(c < 128) out.append((char)c);
			else out.append("&#").append(c).append(';');
		});
		return out.toString();
	}
}
