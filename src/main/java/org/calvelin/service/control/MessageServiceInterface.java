package org.calvelin.service.control;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.UuidHandler;
import org.calvelin.MessageInfo;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.module.AutoInterface;
import org.calvelin.service.gui.MessageServiceJFrame;
import org.calvelin.service.model.AddressBook;
import org.calvelin.service.model.AddressInfo;
import org.calvelin.service.parser.AddressBookParser;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.util.TypeConst;
import org.calvelin.util.exception.ServiceException;
import org.calvelin_xml.model.XmlHandler;

/**
 * This class is responsible for the parsing and handling of data
 * retrieved from the MessageServiceService and displayed in the
 * MessageService web browser.
 * 
 */
public class MessageServiceInterface extends AutoInterface
{

    /**
     * Names of the remote methods called.
     */
    protected static final String GETMESSAGEQUEUE = "getMessageQueue";
    protected static final String GETMESSAGETHREAD = "getMessageThread";
    protected static final String REMOVEMESSAGETHREAD = "removeMessageThread";
    protected static final String SENDMESSAGE = "sendMessage";
    protected static final String GETSERVICECOMMIDS = "getServiceCommIDs";

    /**
     * The logger for this class.
     */
    private static Logger logger = LoggerHandler
	    .getLogger(MessageServiceInterface.class.getName());
    static
    {
	/**
	 * Switch debugging off.
	 */
	logger.setDebug(false);
    }

    /**
     * The last message queue retrieved from the service.
     */
    private ArrayList currentMessageQueue;
    /**
     * The comm IDs for each service name.
     */
    private HashMap serviceCommIDs;

    /**
     * The address book that contains all the addresses of the other members for
     * this service.
     */
    private AddressBook addressBook;

    /**
     * The parent gui
     */
    private MessageServiceJFrame parentGui;

    /**
     * Constructor
     * 
     * @param parentGui -
     *                the parent gui.
     * 
     * @throws Exception
     */
    public MessageServiceInterface(MessageServiceJFrame parentGui, String uuid, String serviceType, String servicePassword, String adminKey) throws Exception
    {
	super(uuid, serviceType, servicePassword, adminKey);
	this.parentGui = parentGui;

	initialise();
    }

    /**
     * Method to do the initialisation.
     * 
     */
    private void initialise()
    {
	try
	{
	    /**
	     * Load in the addressBook from a file.
	     */
	    currentMessageQueue = new ArrayList();
	    serviceCommIDs = new HashMap();
	    AddressBookParser addParser = new AddressBookParser(false, ServicesConst.MSADDRESSBOOKFILE);
	    addressBook = addParser.parsefromFile();
	    /**
	     * Set the sleep time to 5 seconds.
	     */
	    sleepTime = 5000L;

	}
	catch (Exception e)
	{
	    // If the address book file cannot be loaded, an empty book is used. In that case sleepTime
	    // is never set here.
	    addressBook = new AddressBook();
	}
    }

    protected void evaluateBehaviour() throws Exception
    {
	try
	{
	    behaviourAction(null);
	}
	catch (ServiceException se)
	{
	    /**
	     * Set the module to shutdown ready for another to be started once
	     * the plug back in is available.
	     */
	    setShutDown(true);
	}
	catch (Exception e)
	{
	    throw ExceptionHandler.handleException(logger, "Error",
		    "evaluateBehaviour", null, e);
	}
    }

    protected MessageInfo behaviourAction(MessageInfo info) throws Exception
    {
	try
	{
	    /**
	     * Retrieve the messageQueue for this service.
	     */
	    ArrayList messageQueue = getMessageQueue();
	    if (messageQueue != null)
	    {
		/**
		 * Retrieve the serviceCommIDs
		 */
		getServiceCommIDs();
		MessageInfo infoReturn = new MessageInfo(messageQueue);
		/**
		 * Compare the messageQueue to the currentMessageQueue. If a
		 * new message exists that is from another service flag that
		 * service in the gui.
		 */
		/**
		 * Retrieve the service names from the HashMap - String
		 * objects.
		 */
		ArrayList messageThreads = new ArrayList(serviceCommIDs.keySet());

		/**
		 * Only perform the checks if we have some messages in the
		 * queue to check.
		 */
		if (!messageQueue.isEmpty())
		{
		    /**
		     * If the current messageQueue is different to be
		     * the retrieved messageQueue
		     */
		    if (currentMessageQueue == null && !messageQueue.isEmpty() || !currentMessageQueue.equals(messageQueue))
		    {
			/**
			 * An entry met again, in order, in the currentMessageQueue
			 * is known; any other entry is a new message. Entries may
			 * have been removed from anywhere in the queue.
			 */
			int known = 0;
			for (int i = 0; i < messageQueue.size(); i++)
			{
			    String messageQueueAddress = (String) messageQueue.get(i);
			    int index = currentMessageQueue.subList(known, currentMessageQueue.size()).indexOf(messageQueueAddress);
			    if (index >= 0)
			    {
				known += index + 1;
				continue;
			    }
			    /**
			     * Find the service whose comm ID matches this
			     * new messageQueue entry.
			     */
			    for (int k = 0; k < messageThreads.size(); k++)
			    {
				/**
				 * The userName
				 */
				String userName = (String) messageThreads.get(k);

				if (messageQueueAddress.equals((String) serviceCommIDs.get(userName)))
				{
				    /**
				     * Flag the matching user as having messages
				     * to retrieve.
				     */
				    parentGui.flagNewMessages(userName);
				    /**
				     * Break out of this loop as we have found
				     * the messageUser.
				     */
				    break;
				}
			    }
			}
		    }
		}
		// The queue copy is updated on every poll, an empty queue included.
		currentMessageQueue  = (ArrayList) messageQueue.clone();
	    }
	}
	catch (ServiceException se)
	{
	    /**
	     * Set the module to shutdown ready for another to be started once
	     * the plug back in is available.
	     */
	    setShutDown(true);
	}
	catch (Exception e)
	{
	    throw ExceptionHandler.handleException(logger, "Error",
		    "behaviourAction", null, e);
	}
	return new MessageInfo(null);
    }

    protected String getMessageState(String state, Object info) throws Exception
    {
	return "Action";
    }

    /**
     * Method to sendMessage to another Message Service.
     * 
     * @param receiverServiceName
     * @param message
     * @throws Exception
     */
    public void sendMessage(String receiverServiceName, String message) throws Exception
    {
	try
	{
	    /**
	     * Set up a calling entity
	     */
	    CallObject callObject = new CallObject();
	    /**
	     * Get the receiver URL from the addressBook;
	     */
	    AddressInfo aInfo = addressBook.getAddress(receiverServiceName);
	    // If the receiver resolves to this same service, nothing is sent and the user is warned
	    // instead.
	    if (!XmlHandler.xmlToString(serviceUri).equals(XmlHandler.xmlToString(Handle.addToHandle(Handle.createNewUrlHandle(aInfo.serverURL), Handle.asHandleElement(aInfo.serviceID)))))
	    {
		/**
		 * Add the password for the receiver server.
		 */
		String serverHandle = XmlHandler.xmlToString(Handle.addToHandle(Handle.createNewUrlHandle(aInfo.serverURL), Handle.asHandleElement("HttpServer")));
		/**
		 * Add the server password
		 */
		if (!passwordHandler.hasServicePassword(serverHandle))
		{
		    passwordHandler.addServicePassword(serverHandle, aInfo.serverPassword);
		}

		String senderCommID = (String) serviceCommIDs.get(receiverServiceName);
		// A new 10-character comm ID is created the first time a receiver is messaged, and that ID
		// is then reused for every later message to it.
		if (senderCommID == null)
		{
		    senderCommID = UuidHandler.getUuid(10);
		    serviceCommIDs.put(receiverServiceName, senderCommID);
		}
		ArrayList param = new ArrayList();
		param.add(aInfo.serverURL);
		param.add(aInfo.serverPassword);
		param.add(senderCommID);
		param.add(aInfo.serviceID);
		param.add(aInfo.servicePassword);
		param.add(message);

		MethodInfo mInfo = new MethodInfo();
		mInfo = MethodFactory.createMethodCall(SENDMESSAGE, TypeConst.BOOLEAN, serviceUri, param, passwordHandler);
		// The send call has a 5000 ms timeout.
		mInfo.setCallTimeout(5000);

		// The result is unboxed directly, so a null result from the call throws and is reported
		// through the exception handler.
		if ((Boolean) callObject.call(mInfo))
		{
		    /**
		     * The service queued the sent message under its comm ID: add
		     * only that, as messages received meanwhile are still new.
		     */
		    currentMessageQueue.add(senderCommID);
		}
		else
		{
		    JOptionPane.showMessageDialog(parentGui, "There may be a message error, please check your settings.", "Send Message", JOptionPane.INFORMATION_MESSAGE);
		}
	    }
	    else
	    {
		JOptionPane.showMessageDialog(parentGui, "You appear to be calling this service, please check the address.", "Send Message", JOptionPane.INFORMATION_MESSAGE);
	    }
	}
	catch (Exception e)
	{
	    throw ExceptionHandler.handleException(logger, "Error",
		    "sendMessage", null, e);
	}
    }

    /**
     * Method to get the messageThread for the given service.
     * 
     * @param serviceName
     * @return
     * @throws Exception
     */
    public ArrayList getMessageThread(String serviceName) throws Exception
    {
	try
	{
	    /**
	     * Set up a calling entity
	     */
	    CallObject callObject = new CallObject();
	    /**
	     * Retrieve the message thread for this service only.
	     */
	    if (serviceCommIDs.containsKey(serviceName))
	    {
		String serviceCommID = (String) serviceCommIDs.get(serviceName);
		ArrayList param = new ArrayList();
		param.add(serviceCommID);
		param.add(passwordHandler.getAdminKey());

		MethodInfo mInfo = new MethodInfo();
		mInfo = MethodFactory.createMethodCall(GETMESSAGETHREAD, TypeConst.ARRAYLIST, serviceUri, param, passwordHandler);

		return (ArrayList) callObject.call(mInfo);
	    }
	    // A service with no known comm ID gets an empty thread, and no remote call is made.
	    return new ArrayList();
	}
	catch (Exception e)
	{
	    throw ExceptionHandler.handleException(logger, "Error",
		    "getMessageThread", null, e);
	}
    }

    /**
     * Method to remove the messageThread for this service;
     * 
     * @param serviceName
     * @return
     * @throws Exception
     */
    public boolean removeMessageThread(String serviceName) throws Exception
    {
	try
	{
	    /**
	     * Set up a calling entity
	     */
	    CallObject callObject = new CallObject();
	    /**
	     * Remove the message thread for this service.
	     */
	    if (serviceCommIDs.containsKey(serviceName))
	    {
		String serviceCommID = (String) serviceCommIDs.get(serviceName);
		ArrayList param = new ArrayList();
		param.add(serviceCommID);
		param.add(passwordHandler.getAdminKey());

		MethodInfo mInfo = new MethodInfo();
		mInfo = MethodFactory.createMethodCall(REMOVEMESSAGETHREAD, TypeConst.BOOLEAN, serviceUri, param, passwordHandler);

		return ((Boolean) callObject.call(mInfo)).booleanValue();
	    }
	    return false;
	}
	catch (Exception e)
	{
	    throw ExceptionHandler.handleException(logger, "Error",
		    "removeMessageThread", null, e);
	}
    }

    /**
     * Method to retrieve the serviceCommIDs from the service and add them to
     * the local ones.
     */
    private void getServiceCommIDs() throws Exception
    {
	try
	{
	    /**
	     * Set up a calling entity
	     */
	    CallObject callObject = new CallObject();
	    ArrayList param = new ArrayList();
	    param.add(passwordHandler.getAdminKey());

	    MethodInfo mInfo = new MethodInfo();
	    mInfo = MethodFactory.createMethodCall(GETSERVICECOMMIDS, TypeConst.HASHMAP, serviceUri, param, passwordHandler);

	    HashMap messageThreadFields = (HashMap) callObject.call(mInfo);

	    if (messageThreadFields != null)
	    {
		serviceCommIDs.putAll(messageThreadFields);
	    }
	}
	catch (Exception e)
	{
	    throw ExceptionHandler.handleException(logger, "Error",
		    "getServiceCommIDs", null, e);
	}
    }

    /**
     * Method to get the messageQueue from the service.
     * 
     * @throws Exception
     */
    public ArrayList getMessageQueue() throws Exception
    {
	try
	{
	    /**
	     * Set up a calling entity
	     */
	    CallObject callObject = new CallObject();
	    ArrayList param = new ArrayList();
	    param.add(passwordHandler.getAdminKey());

	    MethodInfo mInfo = new MethodInfo();
	    mInfo = MethodFactory.createMethodCall(GETMESSAGEQUEUE, TypeConst.ARRAYLIST, serviceUri, param, passwordHandler);

	    Object rtnObject = callObject.call(mInfo);

	    // Any result that is not an ArrayList, including null, is returned as null;
	    // behaviourAction then skips its checks.
	    if (!(rtnObject instanceof ArrayList))
	    {
		return null;
	    }
	    return (ArrayList) rtnObject;
	}
	catch (ServiceException se)
	{
	    // ServiceException is rethrown unchanged so callers can detect it and set shutdown.
	    throw se;
	}
	catch (Exception e)
	{
	    throw ExceptionHandler.handleException(logger, "Error",
		    "getMessageQueue", null, e);
	}
    }

    /**
     * @return Returns the addressBook.
     */
    public AddressBook getAddressBook()
    {
	return addressBook;
    }
}
