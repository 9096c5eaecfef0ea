package org.calvelin.service.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.client.CallHandler;
import org.calvelin.module.ServiceInterface;
import org.calvelin.service.MessageBoardService;
import org.calvelin.service.gui.MessageBoardJFrame;
import org.calvelin.service.model.AddressBook;
import org.calvelin.service.model.AddressInfo;
import org.calvelin.service.model.MessageBoardBook;
import org.calvelin.service.model.WebAddressEntry;
import org.calvelin.service.parser.AddressBookParser;
import org.calvelin.service.parser.MessageBoardParser;
import org.calvelin.service.sci.TimerService;
import org.calvelin.util.TypeConst;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;

/**
 * This class is responsible for the parsing and handling of data
 * retrieved from the MessageBoardService and displayed in the
 * MessageBoard web browser.
 * 
 */
public class MessageBoardInterface extends ServiceInterface
{
    /**
     * Names of the remote methods called.
     */
    protected static final String SETADDRESSBOOK = "setAddressBook";
    protected static final String RETRIEVESERVICELIST = "retrieveServiceList";
    protected static final String ADDMESSAGE = "addMessage";
    protected static final String RETRIEVEADDMESSAGEIDS = "retrieveAddMessageIDs";
    protected static final String RETRIEVEMESSAGE = "retrieveMessage";
    protected static final String JOINTOGROUP = "joinToGroup";

    /**
     * The logger for this class.
     */
    private static Logger logger = LoggerHandler
	    .getLogger(MessageBoardInterface.class.getName());
    static
    {
	/**
	 * Switch debugging off.
	 */
	logger.setDebug(false);
    }

    /**
     * The timer that periodically refreshes the lists.
     */
    private TimerService timerService;
    /**
     * The parent gui
     */
    private MessageBoardJFrame parentGui;

    private static Object syncOn = new Object();

    /**
     * Constructor
     * 
     * @param parentGui -
     *                the parent gui.
     * 
     * @throws Exception
     */
    public MessageBoardInterface(MessageBoardJFrame parentGui, String uuid, String serviceType, String servicePassword, String adminKey) throws Exception
    {
	super(uuid, serviceType, servicePassword, adminKey);
	this.parentGui = parentGui;

	initialise();
    }

    /**
     * Method to do the initialisation for this class
     * 
     */
    private void initialise()
    {
	try
	{
	    /**
	     * No timer service until connectToGroup is called.
	     */
	    timerService = null;
	}
	catch (Exception e)
	{}
    }

    /**
     * Method to start the timer that refreshes the lists.
     */
    public void connectToGroup() throws Exception
    {
	try
	{
	    // The shutdown flag is cleared before the timer starts, so a board that was shut down by a
	    // failed refresh can be reconnected.
	    setShutDown(false);
	    if (timerService != null)
	    {
		// Any running timer is interrupted and dropped first, so repeated calls never leave two
		// timers refreshing at once.
		try
		{
		    timerService.interrupt();
		}
		catch (Exception e1)
		{}
		timerService = null;
	    }

	    timerService = new TimerService();

	    /**
	     * Set up the callback method.
	     */
	    MethodInfo callBackInfo = new MethodInfo();
	    callBackInfo.setServiceURI(this);
	    callBackInfo.setPassword(passwordHandler.getPassword());
	    callBackInfo.setName("refreshLists");
	    callBackInfo.setRtnType(TypeConst.BOOLEAN);
	    timerService.setCallbackMethod(callBackInfo);

	    /**
	     * Set up the sleep time method.
	     */
	    MethodInfo sleepTimeMethodInfo = new MethodInfo();
	    sleepTimeMethodInfo.setServiceURI(this);
	    sleepTimeMethodInfo.setPassword(passwordHandler.getPassword());
	    sleepTimeMethodInfo.setName("getSleepTime");
	    sleepTimeMethodInfo.setRtnType(TypeConst.INTEGER);

	    timerService.setSleepMethod(sleepTimeMethodInfo);
	    // The timer calls refreshLists after each sleep returned by getSleepTime. Both calls go
	    // back to this object through its service URI.
	    timerService.start();
	}
	catch (Exception e)
	{
	    throw ExceptionHandler.handleException(logger, "Error",
		    "connectToGroup", null, e);
	}
    }

    /**
     * Method to refresh all the lists.
     * 
     * @return whether the system is shut down.
     */
    public boolean refreshLists()
    {
	try
	{
	    refreshMessageList();
	    refreshServicesList();
	}
	catch (Exception e)
	{
	    /**
	     * If there is any exception then set the system to shutdown.
	     */
	    setShutDown(true);
	}
	// The returned shutdown flag tells the timer whether to stop. Any exception during a refresh
	// sets it to true.
	return getShutDown();
    }

    /**
     * Method to get the sleep time.
     * 
     * @return 60000 milliseconds.
     */
    public int getSleepTime()
    {
	return 60000;
    }

    protected void refreshMessageList() throws Exception
    {
	try
	{
	    synchronized (syncOn)
	    {
		// The lock is static, so refreshMessageList and refreshServicesList never run at the same
		// time, even across several instances of this class.
		Random random = new Random();
		CallObject callObject = new CallObject();
		ArrayList addMessageIDs = null;
		MessageBoardBook mbook = parentGui.getMessageBook();
		String groupID = parentGui.getSelectedGroup();

		/**
		 * Retrieve the addressBook of services that will be
		 * called to check whether they have any messages for use.
		 */
		ArrayList addressBookAddresses = (ArrayList) mbook
			.getAddressBook().getGroupAddresses(groupID).clone();
		/**
		 * Connect to logged in servers.
		 */
		while (addMessageIDs == null && !addressBookAddresses.isEmpty())
		{
		    /**
		     * Choose a random server to retry. Once it's been retrieve
		     * it's removed from the list
		     */
		    int rIndex = random.nextInt(addressBookAddresses.size());
		    // Each attempt removes the picked address from the cloned list, so the loop ends after
		    // at most one try per group member. It stops early as soon as one server returns a
		    // non-null ID list.
		    String anAddress = (String) addressBookAddresses.get(rIndex);
		    addressBookAddresses.remove(rIndex);
		    Element anAddressElement = null;
		    try
		    {
			// An address may be stored either as XML or in short handle form. If XML parsing
			// fails, Handle.toFull is used instead, and anAddressString then holds the full XML
			// form used as the address book key.
			anAddressElement = XmlHandler.stringToElement(anAddress);
		    }
		    catch (Exception e)
		    {
			anAddressElement = Handle.toFull(anAddress);
		    }
		    String anAddressString = XmlHandler.xmlToString(anAddressElement);

		    // Only addresses that have an entry in the address book are called; anything else is
		    // skipped and the loop moves on to the next random address.
		    if (mbook.getAddressBook().isUserName(anAddressString))
		    {
			AddressInfo ainfo = mbook.getAddressBook().getAddress(anAddressString);

			Element shElement = Handle.createNewServerHandle(ainfo.serverURL);
			/**
			 * If the server is currently available.
			 */
			if (CallHandler.canInvoke(ainfo.serverURL, ainfo.serverPassword, ainfo.serviceID, 5000) == true)
			{
			    /**
			     * Add the server handle password if it does not exist.
			     */
			    if (!passwordHandler.hasServicePassword(shElement))
			    {
				passwordHandler.addServicePassword(shElement, ainfo.serverPassword);
			    }
			    /**
			     * Add the service handle password if is does not exist.
			     */
			    if (!passwordHandler.hasServicePassword(anAddressElement))
			    {
				passwordHandler.addServicePassword(anAddressElement, ainfo.servicePassword);
			    }

			    ArrayList param = new ArrayList();
			    param.add(ainfo.serverURL);
			    param.add(ainfo.serverPassword);
			    param.add(ainfo.serviceID);
			    param.add(ainfo.servicePassword);
			    param.add(groupID);

			    // The call goes to this board's own service, which is passed the remote server's
			    // details as parameters, rather than directly to the remote server.
			    addMessageIDs = (ArrayList) callObject.call(MethodFactory.createMethodCall("retrieveAddMessageIDs", TypeConst.ARRAYLIST, serviceUri, param, passwordHandler));

			    if (addMessageIDs != null)
			    {
				for (int i = 0; i < addMessageIDs.size(); i++)
				{
				    String amessage = (String) addMessageIDs.get(i);
				    //
				    // Start to retrieve the messages.
				    param = new ArrayList();
				    param.add(ainfo.serverURL);
				    param.add(ainfo.serverPassword);
				    param.add(ainfo.serviceID);
				    param.add(ainfo.servicePassword);
				    param.add(groupID);
				    param.add(amessage);

				    Object rObject = callObject.call(MethodFactory.createMethodCall("retrieveMessage", WebAddressEntry.class.getName(), serviceUri, param, passwordHandler));
				    if (rObject != null)
				    {
					try
					{
					    // Any failure while showing or storing one message is swallowed, so the
					    // remaining message IDs are still processed.
					    parentGui.addMessageBox((WebAddressEntry) rObject);
					    /**
					     * Do a check here as the person may have just removed
					     * the messageBook group, then the addMessageBox will
					     * fall over.
					     */
					    addMessageBox(groupID, (WebAddressEntry) rObject);
					}
					catch (Exception e)
					{}
				    }
				}

			    }
			}
		    }
		}
	    }
	}
	catch (Exception e)
	{
	    /**
	     * Always throw the exception
	     */
	    throw ExceptionHandler.handleException(logger, "Error",
		    "refreshMessageList", null, e);
	}
    }

    protected void refreshServicesList() throws Exception
    {
	try
	{
	    synchronized (syncOn)
	    {
		Random random = new Random();
		CallObject callObject = new CallObject();
		AddressBookParser addBookParser = new AddressBookParser(true, null);
		Element serviceList = null;
		// This board's own handle, full or short, is compared case-insensitively below, so the
		// board never asks itself for a service list.
		String myHandle = XmlHandler.xmlToString(getFullPath());
		MessageBoardBook mbook = parentGui.getMessageBook();
		String groupID = parentGui.getSelectedGroup();

		/**
		 * Retrieve the addressBook of services that will be
		 * called for their service lists.
		 */
		ArrayList addressBookAddresses = (ArrayList) mbook
			.getAddressBook().getGroupAddresses(groupID).clone();
		/**
		 * Connect to logged in servers.
		 */
		while (serviceList == null
			&& !addressBookAddresses.isEmpty())
		{
		    /**
		     * Choose a random server to retry. Once it's been retrieve
		     * it's removed from the list
		     */
		    int rIndex = random.nextInt(addressBookAddresses.size());
		    String anAddress = (String) addressBookAddresses.get(rIndex);
		    addressBookAddresses.remove(rIndex);

		    /**
		     * if the anAddress string is not this message board's.
		     */
		    if (!anAddress.equalsIgnoreCase(myHandle) && !anAddress.equalsIgnoreCase(Handle.toShort(getFullPath())))
		    {
			Element anAddressElement = null;
			try
			{
			    anAddressElement = XmlHandler.stringToElement(anAddress);
			}
			catch (Exception e)
			{
			    anAddressElement = Handle.toFull(anAddress);
			}

			String anAddressString = XmlHandler.xmlToString(anAddressElement);

			if (mbook.getAddressBook().isUserName(anAddressString))
			{
			    AddressInfo ainfo = mbook.getAddressBook().getAddress(anAddressString);

			    Element shElement = Handle.createNewServerHandle(ainfo.serverURL);
			    /**
			     * If the server is currently available.
			     */
			    if (CallHandler.canInvoke(ainfo.serverURL, ainfo.serverPassword, ainfo.serviceID, 5000) == true)
			    {
				/**
				 * Add the server handle password if it does not
				 * exist.
				 */
				if (!passwordHandler.hasServicePassword(shElement))
				{
				    passwordHandler.addServicePassword(shElement, ainfo.serverPassword);
				}
				/**
				 * Add the service handle password if is does not
				 * exist.
				 */
				if (!passwordHandler.hasServicePassword(
					anAddressElement))
				{
				    passwordHandler.addServicePassword(anAddressElement, ainfo.servicePassword);
				}

				ArrayList param = new ArrayList();
				param.add(ainfo.serverURL);
				param.add(ainfo.serverPassword);
				param.add(ainfo.serviceID);
				param.add(ainfo.servicePassword);
				param.add(groupID);
				// The trailing true is passed as the last parameter of retrieveServiceList.
				param.add(Boolean.valueOf(true));

				serviceList = (Element) callObject.call(MethodFactory.createMethodCall("retrieveServiceList", TypeConst.ELEMENT, serviceUri, param, passwordHandler));

				if (serviceList != null)
				{
				    AddressBook anAddressBook = addBookParser.parse(serviceList);

				    /**
				     * OK So now compare the retrieved services
				     * with those from the MessageBookServices
				     * group.
				     */
				    addressBookAddresses = (ArrayList) mbook
					    .getAddressBook().getGroupAddresses(
						    groupID).clone();

				    ArrayList serviceAddresses = anAddressBook
					    .getGroupAddresses(groupID);

				    /**
				     * Strip out those addresses that already
				     * exist in the serviceAddresses from the
				     * addressBookAddresses
				     */
				    for (int i = 0; i < addressBookAddresses
					    .size();)
				    {
					String serviceAddress = (String) addressBookAddresses
						.get(i);
					if (serviceAddresses
						.contains(serviceAddress))
					{
					    addressBookAddresses.remove(i);
					}
					else
					{
					    i++;
					}
				    }

				    /**
				     * If all the members aren't used up then
				     * get some new ones.
				     */

				    for (int i = 0; i < addressBookAddresses
					    .size()
					    && serviceAddresses.size() < MessageBoardService.MAXSERVICES; i++)
				    {
					String serviceAddress2 = (String) addressBookAddresses
						.get(i);
					serviceAddresses.add(serviceAddress2);
				    }

				    /**
				     * Set the serviceAddresses into the
				     * messageBook Add the grouped services to
				     * the addressBook groups.
				     */
				    mbook.getAddressBook().getGroups().put(
					    groupID, serviceAddresses);

				    /**
				     * Add the new addresses into the
				     * addressBook.getAddresses from
				     * those in the retrieved
				     * anAddressBook for those addresses that
				     * do not already exist.
				     */
				    HashMap addresses = mbook.getAddressBook()
					    .getAddresses();
				    // Existing address entries are never overwritten; only addresses that are new
				    // to the book are copied from the remote book.
				    for (int i = 0; i < serviceAddresses.size(); i++)
				    {
					String groupedAddress = (String) serviceAddresses
						.get(i);
					if (!addresses
						.containsKey(groupedAddress))
					{
					    addresses
						    .put(
							    groupedAddress,
							    anAddressBook
								    .getAddress(groupedAddress));
					}
				    }

				    /**
				     * Save the messageBook.
				     */
				    parentGui.saveMessageBook();
				}
			    }
			}
		    }
		}

		/**
		 * Set the modified messageBook back into the service.
		 */
		setMessageBook(mbook);
	    }
	}
	catch (Exception e)
	{
	    /**
	     * Always throw the exception
	     */
	    throw ExceptionHandler.handleException(logger, "Error",
		    "refreshServicesList", null, e);
	}
    }

    /**
     * Method to join this messageBoardService to another messageBoardService
     * group.
     * 
     * @param groupName -
     *                the name of the group to join.
     * @param serviceHandle -
     *                the service handle for the callback.
     * @param serviceHandlePassword -
     *                the service password for the callback.
     * @param adminKey -
     *                the admin key.
     * @throws Exception
     */
    public boolean joinToGroup(String groupName, Element serviceHandle, String serviceHandlePassword, String adminKey) throws Exception
    {
	try
	{
	    CallObject callObject = new CallObject();
	    Element serverHandle = Handle.createNewServerHandle(Handle.getURL(serviceHandle));
	    /**
	     * Check to see if the serverHandle is in here or not.
	     */
	    if (passwordHandler.hasServicePassword(serverHandle))
	    {
		passwordHandler.removeServicePassword(serverHandle);
	    }
	    passwordHandler.addServicePassword(serverHandle, serverPassword);
	    /**
	     * Check to see if the serviceHandle is in here or not.
	     */
	    if (passwordHandler.hasServicePassword(serviceHandle))
	    {
		passwordHandler.removeServicePassword(serviceHandle);
	    }
	    passwordHandler.addServicePassword(serviceHandle, serviceHandlePassword);

	    ArrayList param = new ArrayList();
	    param.add(groupName);
	    param.add(serviceHandle);
	    param.add(serviceHandlePassword);
	    param.add(adminKey);

	    Object returnObject = callObject.call(MethodFactory.createMethodCall(JOINTOGROUP, TypeConst.BOOLEAN, serviceUri, param, passwordHandler));

	    if (returnObject != null && returnObject instanceof Boolean)
	    {
		return ((Boolean) returnObject).booleanValue();
	    }
	}
	catch (Exception e)
	{
	    throw ExceptionHandler.handleException(logger, "Error", JOINTOGROUP, null, e);
	}
	// False is returned when the remote call gives back null or a non-Boolean value.
	return false;
    }

    /**
     * This method adds a MessageBox to the MessageBoardService.
     * 
     * @param group -
     *                the group to add it to.
     * @param messageBoxEntry -
     *                the entry to add.
     */
    public void addMessageBox(String group, WebAddressEntry messageBoxEntry) throws Exception
    {
	/**
	 * Add the messageBox if and only if the group id is a group of this
	 * address book.
	 */
	if (parentGui.getMessageBook().getAddressBook().isGroup(group))
	{
	    CallObject callObject = new CallObject();
	    ArrayList param = new ArrayList();
	    param.add(group);
	    param.add(messageBoxEntry);
	    callObject.call(MethodFactory.createMethodCall(ADDMESSAGE, TypeConst.BOOLEAN, serviceUri, param, passwordHandler));
	}
    }

    /**
     * Method to get the Address book for a given group, it is a shrunk down
     * addressBook that contains only the group and those addresses that
     * are attached to it.
     * 
     * @param group -
     *                the group Id of the address book required.
     * @return -the trimmed addressBook.
     */
    public AddressBook getAddressBookFor(String group)
    {
	AddressBook tAddressBook = new AddressBook();

	/**
	 * Only add for those groups that are a group of this address book.
	 */
	MessageBoardBook mbook = parentGui.getMessageBook();

	if (mbook.getAddressBook().isGroup(group))
	{
	    // The group list and the address map are cloned, so trimming the new book leaves the
	    // message book untouched.
	    tAddressBook.getGroups().put(group, ((ArrayList) mbook.getAddressBook().getGroups().get(group)).clone());
	    tAddressBook.getAddresses().putAll((HashMap) mbook.getAddressBook().getAddresses().clone());
	    /**
	     * Remove any addresses that no longer belong to a group.
	     */
	    tAddressBook.removeNoAttachedAddresses();
	}
	return tAddressBook;
    }

    /**
     * Method to set the messageBook in the gui and send it to the service.
     * 
     * @param aMessageBook -
     *                the message book.
     * @throws Exception
     */
    public void setMessageBook(MessageBoardBook aMessageBook) throws Exception
    {
	try
	{
	    // The book is read back from the GUI after setting it, so exactly what the GUI holds is
	    // what gets serialised and sent.
	    parentGui.setMessageBook(aMessageBook);
	    MessageBoardBook modAddBookFromServer = parentGui.getMessageBook();
	    /**
	     * Send the serialised book to the service.
	     */
	    MessageBoardParser addBookParser = new MessageBoardParser(true);
	    Element serialisedAddressBook = addBookParser.serializeBook(modAddBookFromServer);

	    CallObject callObject = new CallObject();
	    ArrayList param = new ArrayList();
	    param.add(serialisedAddressBook);

	    callObject.call(MethodFactory.createMethodCall(SETADDRESSBOOK, "void", serviceUri, param, passwordHandler));
	}
	catch (Exception e)
	{
	    throw ExceptionHandler.handleException(logger, "Error",
		    SETADDRESSBOOK, null, e);
	}
    }

}
