package org.calvelin.service.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.util.StringHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.service.gui.FeedServiceJFrame;
import org.calvelin_text.stream.Feed;
import org.calvelin_text.stream.FeedChannel;
import org.calvelin_text.stream.FeedMessage;
import org.calvelin_text.stream.FeedParser;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;

public	class FeedInterface
		extends InformationInterface
{
	/** logger */
	private	static	Logger	logger	= LoggerHandler.getLogger(FeedInterface.class.getName());
	static {logger.setDebug(false);}


	// general variables

	/** links to the GUI */
	private FeedServiceJFrame	parentGui;



///////////////// basic Methods //////////////////////////////////

	/*** constructor
	 */
	public	FeedInterface(FeedServiceJFrame jframe, String uuid, String serviceType, String servicePassword, String adminKey)
			throws Exception
	{
		super(null, uuid, serviceType, servicePassword, adminKey);
		this.parentGui = jframe;

		initialise();
	}

	private void initialise()
	{

	}


////////////////// specific Methods //////////////////////////////

	/** public void filterFeed(Feed toParse, HashMap searchFor)
	 *
	 * Remove any messages from the Feed information, if none of the
	 * comma separated search terms are found in the searched fields
	 */
	public void filterFeed(Feed toParse, HashMap searchFor)
			throws Exception
	{
		// for each of the channels, remove any messages that do not match
		for(int i = 0; i < toParse.getChannels().size(); i++)
		{
			// Messages are removed in place, so the caller's Feed is changed rather than copied.
			FeedChannel channel			= (FeedChannel)toParse.getChannels().get(i);
			List messages				= channel.getMessages();

			int j = 0;
			// The index only moves on when a message is kept. After a removal the next message
			// moves into slot j, so j must stay where it is.
			while (j < messages.size())
			{
				boolean resultFound = false;
				FeedMessage item 	= (FeedMessage)messages.get(j);

				Iterator res = searchFor.keySet().iterator();

				// A message is kept as soon as any term matches any listed field. Keys that name
				// no known field never match.
				while((resultFound == false) && (res.hasNext()))
				{
					// store the temporary result, convert key to a String
					String key = (String)res.next();
					// Both terms and fields are lower-cased, so matching ignores case. Search
					// values must be Strings of comma-separated terms.
					ArrayList terms = StringHandler.tokenize(((String)searchFor.get(key)).toLowerCase(), ",", false);

					if (FeedParser.isTitle(key))
					{
						String title = item.getTitle();

						// A message without this field cannot match on it.
						if (title != null)
						{
							title = title.toLowerCase();

							for(int k = 0; ((resultFound == false) && (k < terms.size())) ; k++)
							{
								resultFound = title.contains((String)terms.get(k));
							}
						}
					}
					else if (FeedParser.isAuthor(key))
					{
						String author = item.getAuthor();

						if (author != null)
						{
							author = author.toLowerCase();

							for(int k = 0; ((resultFound == false) && (k < terms.size())) ; k++)
							{
								resultFound = author.contains((String)terms.get(k));
							}
						}
					}
					else if (FeedParser.isLink(key))
					{
						String link = item.getLink();

						if (link != null)
						{
							link = link.toLowerCase();

							for(int k = 0; ((resultFound == false) && (k < terms.size())) ; k++)
							{
								resultFound = link.contains((String)terms.get(k));
							}
						}
					}
					else if (FeedParser.isDescription(key))
					{
						String description = item.getDescription();

						if (description != null)
						{
							description = description.toLowerCase();

							for(int k = 0; ((resultFound == false) && (k < terms.size())) ; k++)
							{
								resultFound = description.contains((String)terms.get(k));
							}
						}
					}
					else if (FeedParser.isGuid(key))
					{
						String guid = item.getGuid();

						if (guid != null)
						{
							guid = guid.toLowerCase();

							for(int k = 0; ((resultFound == false) && (k < terms.size())) ; k++)
							{
								resultFound = guid.contains((String)terms.get(k));
							}
						}
					}
				}

				// if message is to be deleted, do so now, else leave it in
				if (resultFound == false)
				{
					// A message is also dropped when searchFor is empty, because nothing can
					// match.
					messages.remove(j);
				}
				else
				{
					j++;
				}
			}
		}
	}

	/** public void toDataHub(String aString)
	 *
	 * public wrapper for the call to send a result to the data hub
	 */
	public void toDataHub(String aString)
			throws Exception
	{
		// wrap the result in an element with the service uuid and type
		Element aResultElement = XMLFactory.getInstance().createElement("Result");
		// The UUID and type let the hub file the result under this service.
		aResultElement.setAttribute("UUID", super.getUUID());
		aResultElement.setAttribute("Type", super.getServiceType());

		// set the result text
		aResultElement.setText(XmlHandler.addStringSpec(aString));

		// make a call to the data hub
		CallObject call = new CallObject();

		// add the result element
		ArrayList paras = new ArrayList();
		paras.add(aResultElement);

		// method info for the call
		MethodInfo mi = MethodFactory.createMethodCall("toDataHub", "void", serviceUri, paras, passwordHandler);

		// call the data hub
		call.call(mi);
	}
}
