package org.calvelin.service;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodInfo;
import org.calvelin.meta.MetaFactory;
import org.calvelin.parsers.Parsers;
import org.calvelin.server.LocalServer;
import org.calvelin.service.model.Contract;
import org.calvelin.service.model.MessageCommInfo;
import org.calvelin.util.ReflectionHandler;
import org.calvelin.util.TypeConst;
import org.calvelin_xml.abs.Element;

/**
 * Keeps incoming and sent messages as threads keyed by communication id. It also keeps a queue
 * that records one id per message.
 */
public class MessageService extends DataService
{
	private static Logger logger = LoggerHandler.getLogger(MessageService.class.getName());
	static { logger.setDebug(false); }


	private ArrayList messageQueue;
	private HashMap messageThreads;
	private HashMap serviceCommIDs;

	protected final static String ADDMESSAGE = "addMessage";

	public MessageService() throws Exception {
		super();
		this.initialise();
	}

	public MessageService(String UUID, String password) throws Exception {
		super(UUID,password);
		this.initialise();
	}

	public MessageService(String UUID, String password, Element serialise) throws Exception {
		super(UUID,password,serialise);
		this.initialise();
	}

	/**
	 * Any queue, threads or sender ids present before this point are replaced by empty
	 * collections.
	 */
	private void initialise() throws Exception
	{
		messageQueue = new ArrayList();
		messageThreads = new HashMap();
		serviceCommIDs = new HashMap();

		Contract nullcontract = Contract.getNoContract();

		if (serviceAdmin.getAdminInfo().getServicelevelContracts() == null) {
			Element admin = MetaFactory.createAdmin();
			admin.addContent(nullcontract.getContract());
			serviceAdmin.getContractManager().parseServiceContracts(admin);
		}
	}


	protected void setInstanceValues(Element values) throws Exception
	{
		if (values != null)
		{
			Vector children = values.getChildren();

			for (int i = 0; i < children.size(); i++)
			{
				Element current = (Element)children.get(i);

				String name = current.getAttributeValue("Name");
				Object value = Parsers.parse(current.getElementChildAtIndex(0));

				if (value != null) {
					Field field = ReflectionHandler.getInstanceField(this,name);
					if (field != null) {
						try {
							field.set(this,value);
						} catch (Exception fiex) { }
					} // end if
				}//end if
			}//end for
		}//end if
	}//end setInstanceValues()


	/**
	 * Returns the value of the first occurence of a private, public or protected field with
	 * the given name.
	 * @param name of the field.
	 * @return value of the field as an object.
	 */
	protected Object getInstanceValue(String name) throws Exception
	{
		Object returner = null;
		if (name != null && (!name.equals("")))
		{
			// getting the local classes declared fields
			Field[] fields = this.getClass().getDeclaredFields();
			for (int i = 0 ; returner == null && i < fields.length ; i++)
			{
				if (fields[i].getName().equalsIgnoreCase(name))
				{
					try {
						returner = fields[i].get(this);
					} catch (Exception exctr) { returner = null;}
				}
			}
			// checking if it not found
			if (returner == null)
			{
				// getting the local and inherit public values
				fields = this.getClass().getFields();
				for (int i = 0 ; returner == null && i < fields.length ; i++) {
				if (fields[i].getName().equalsIgnoreCase(name)) {
					try {
						returner = fields[i].get(this);
					} catch (Exception exctr) { returner = null;}
				}//end if
			}// end for
			}// end if
		}// end if: names is ok
		return returner;
	}// end getInstanceValue()


	/**
	 * Only "Serialise_Value" children with a first child are applied. The "Admin" entry is
	 * skipped, and failures to assign a field are ignored.
	 */
	protected void setSerializeValues(Element values) throws Exception
	{
		if (values != null)
		{
			Vector children = values.getChildren();

			for (int i = 0; i < children.size(); i++)
			{
				Element current = (Element)children.get(i);

				if (current.getName().equals("Serialise_Value"))
				{
					String name = current.getAttributeValue("Name");
					if (!name.equals("Admin")) {
						// getting the value of element
						if (current.hasChildren())
						{
							Object value = Parsers.parse(current.getElementChildAtIndex(0));
							if (value != null)
							{
								Field field = ReflectionHandler.getInstanceField(this,name);
								if (field != null) {
									try {
										field.set(this,value);
									} catch (Exception fiex) { }
								} // end if
							}//end if:
						}//end if
					}//end if
				}//end if
			}//end for
		}//end if
	}//end setSerializeValues()



	/**
	 * Looks up the stored service password for this handle and server, then sends.
	 */
	public boolean sendMessage(String serverURI, String serverPassword,
							   String commID, String serviceHandle,
							   String message) throws Exception
	{
		// finding the service password depending on the url
		String servicePassword = this.getServicePassword(serviceHandle,serverURI);
		return sendMessage(serverURI,serverPassword,commID,serviceHandle,servicePassword,message);
	}

	public boolean sendMessage(String serverURI, String serverPassword,
							   String commID, String serviceHandle,
							   String servicePassword, String message) throws Exception
	{
		try
		{
			CallObject callmanager = new CallObject();
			//creating the uri /main/service
			Element addressuri = Handle.createNewUrlHandle(serverURI);
			addressuri = Handle.addToHandle(addressuri,Handle.asHandleElement(serviceHandle));

			// creating a new methodobject
			MethodInfo sendMessage = new MethodInfo();
			sendMessage.setName(ADDMESSAGE);
			sendMessage.setCommunicationID(commID);
			sendMessage.setServiceURI(addressuri);
			sendMessage.setRtnType(TypeConst.BOOLEAN);
			sendMessage.setServerPassword(serverPassword);
			sendMessage.setPassword(servicePassword);

			// adding parameters
			sendMessage.addParam(LocalServer.getServerURL());
			sendMessage.addParam(this.getServerPassword());
			sendMessage.addParam(this.getUUID());
			sendMessage.addParam(passwordHandler.getPassword());
			sendMessage.addParam(message);

			Object ret = callmanager.call(sendMessage);
			// checking if we got true
			if (ret != null && ret instanceof Boolean && ((Boolean)ret).booleanValue())
			{
				// The sent text is recorded locally under the same commID, with this service as
				// sender, only after the receiver accepted it.
				this.addMessage(this.getUUID(),message,commID);
				return true;
			} else {
				return false;
			}//end if

		} catch(Exception e) {
			throw ExceptionHandler.handleException(logger, "Error", "sendMessage", null,e);
		}//end try
	}//end sendMessage


	/**
	 * Each incoming message gets a fresh commID and is stored only if the handshake with the
	 * sender succeeds.
	 */
	public boolean addMessage(String senderServer,String senderServerPassword,
							  String senderID, String senderPassword,
							  String message)
	{
		//creating a communication id for the messasge
		String commID = sm.getCommID();
		// doing a background handshake with the server
		Element uri = Handle.createNewServerHandle(senderServer);
		if (handshake(uri,senderServerPassword,senderID,senderPassword))
		{
			if (this.addMessage(senderID,message,commID)) {
				// Only the latest commID per sender is kept; earlier ones are overwritten.
				serviceCommIDs.put(senderID,commID);
				return true;
			} else {
			return false;
			}// end if: added
		} else {
			return false;
		}// end if: handshake ok
	}// end addMessage()



	/**
	 * The commID is queued once per message, so a thread of three messages appears three times in
	 * the queue. Always returns true.
	 */
	private boolean addMessage(String sender, String message, String commID)
	{
		// adding an element to the queue
		messageQueue.add(commID);
		// adding a new message to the thread
		if (!messageThreads.containsKey(commID)) {
			ArrayList thread = new ArrayList();
			messageThreads.put(commID,thread);
		}//end if

		ArrayList curthread = (ArrayList)messageThreads.get(commID);
		MessageCommInfo info = new MessageCommInfo();
		info.sender = sender;
		info.message = message;
		info.timeStamp = System.currentTimeMillis();
		curthread.add(info);
		return true;
	}// end addMessage



	/**
	 * Returns null for a rejected key and an empty list for an unknown commID. Otherwise it
	 * returns the stored thread list itself, not a copy.
	 */
	public ArrayList getMessageThread(String commID, String adminKey)
	{
		ArrayList messages = null;

		// test if is admin key
		if (passwordHandler.isAdminKey(adminKey))
		{
			messages = new ArrayList();
			if (messageThreads.containsKey(commID)) {
				messages = (ArrayList)messageThreads.get(commID);
			}// end if;
		}//end if::key
		// returning the messages
		return messages;
	}//end getMessageThread()


	/**
	 * Removes every queue entry for the commID. Returns true only if a thread with that id
	 * existed.
	 */
	public boolean removeMessageThread(String commID, String adminKey)
	{
		boolean removed = false;
		// test if is admin key
		if (passwordHandler.isAdminKey(adminKey))
		{
			if (messageQueue.contains(commID))
			{
				// the index only advances when nothing was removed
				for (int i = 0; i < messageQueue.size(); )
				{
					if (((String)messageQueue.get(i)).equals(commID))
					{
						messageQueue.remove(i);
					} else {
						i++;
					}// end if
				}//end for
			}// end if: thread is in the queue

			// test if the thread exists
			if (messageThreads.containsKey(commID)) {
				messageThreads.remove(commID);
				removed = true;
			}// end if;
		}//end if::key

		return removed;
	}//end removeMessageThread()



	/**
	 * Returns true for any accepted key, even when the queue was already empty.
	 */
	public boolean removeNextMessageQueue(String adminKey)
	{
		boolean removed = false;
		// test if is admin key
		if (passwordHandler.isAdminKey(adminKey))
		{
			if (!messageQueue.isEmpty()) messageQueue.remove(0);
			removed = true;
		}//end if::key
		return removed;
	}//end removeNextMessageQueue()


	/**
	 * Returns the stored queue itself, so changes to it affect this service.
	 */
	public ArrayList getMessageQueue(String adminKey)
	{
		ArrayList messages = null;
		// test if is admin key
		if (passwordHandler.isAdminKey(adminKey)) {
			messages = messageQueue;
		}// end if;
		return messages;
	}

	/**
	 * Returns the stored sender-to-commID map itself, so changes to it affect this service.
	 */
	public HashMap getServiceCommIDs(String adminKey)
	{
		HashMap senders = null;
		// test if is admin key
		if (passwordHandler.isAdminKey(adminKey)) {
			senders = serviceCommIDs;
		}// end if;
		return senders;
	}
}//end class MessageService
