/*
 * Stand-in for the outside service framework: a message with a state, its content and a time stamp.
 */
package org.calvelin;

public class MessageInfo
{
	private final String state;
	private final Object content;
	private long timeStamp;

	public MessageInfo(final Object content)
	{
		this(null, content);
	}

	public MessageInfo(final String state, final Object content)
	{
		this.state = state;
		this.content = content;
	}

	public void setTimeStamp()
	{
		timeStamp = System.currentTimeMillis();
	}

	public Object getContent()
	{
		return content;
	}
}
