package org.calvelin.service;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.Service;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodInfo;
import org.calvelin.meta.MetaFactory;
import org.calvelin.parsers.Parsers;
import org.calvelin.service.model.AddressBook;
import org.calvelin.service.model.AddressInfo;
import org.calvelin.service.model.Contract;
import org.calvelin.service.model.MessageBoardBook;
import org.calvelin.service.model.WebAddressEntry;
import org.calvelin.service.parser.AddressBookParser;
import org.calvelin.service.parser.MessageBoardParser;
import org.calvelin.util.ReflectionHandler;
import org.calvelin.util.TypeConst;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;

public class MessageBoardService extends Service
{
	private static Logger logger = LoggerHandler.getLogger(MessageBoardService.class.getName());
	public static int MAXSERVICES = 200;
	public static int MAXQUEUESIZE = 200;
	protected final static String GETMESSAGEIDS = "getMessageIDs";
	protected final static String GETMESSAGE = "getMessage";
	protected final static String GETSERVICELIST = "getServiceList";
	protected final static String JOINWITHGROUP = "joinWithGroup";

	private MessageBoardBook addressBook;
	private String thisServiceUri;

	static { logger.setDebug(false); }


	/**
	 * Every constructor runs initialise() after the superclass is built, so the default contract
	 * is installed once the admin data exists.
	 */
	public MessageBoardService() throws Exception {
		super();
		this.initialise();
	}

	public MessageBoardService(String UUID, String password) throws Exception {
		super(UUID, password);
		this.initialise();
	}

	public MessageBoardService(String UUID, String password, Element serialise) throws Exception {
		super(UUID, password, serialise);
		this.initialise();
	}

	/**
	 * Installs the no-contract as the only service-level contract when none are configured yet.
	 * Contracts that already exist are left untouched.
	 */
	private void initialise() throws Exception {
		addressBook = null;
		Contract nullcontract = Contract.getNoContract();

		if (serviceAdmin.getAdminInfo().getServicelevelContracts() == null) {
			Element admin = MetaFactory.createAdmin();
			admin.addContent(nullcontract.getContract());
			serviceAdmin.getContractManager().parseServiceContracts(admin);
		}
	}

	/**
	 * Each child names a field in its "Name" attribute and holds the value as its first child
	 * element. A value that parses to null, names no field, or cannot be assigned is skipped
	 * without an error.
	 */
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
	 * Looks in this class's declared fields first, then in all public fields, including inherited
	 * ones. Names match ignoring case. A field that holds null counts as not found, so the search
	 * goes on and may end up returning null.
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
	 * Keeps the serialised full path in step with the UUID, because getServiceList uses it to
	 * leave this service out of the lists it hands back. The path is null if serialising fails.
	 */
	public void setUUID(String uuid)
	{
		 super.setUUID(uuid);
		 try {
			 this.thisServiceUri = XmlHandler.xmlToString(getFullPath());
		 } catch(Exception e) { thisServiceUri = null;}
	}


	/**
	 * Remote end of joinToGroup; the parameter order must match the one used there. Returns false
	 * when no book exists or the group is unknown. A uri that is already known still returns true
	 * and changes nothing.
	 */
	public boolean joinWithGroup(String serverPassword,
						 	  	 Element joinUri,
							  	 String servicePassword,
							  	 String groupname) throws Exception
	{
		Random random = new Random();
		// getting important infos
		String serviceID = org.calvelin.call.Handle.getLastServiceHandle(joinUri);
		String serverUrl = org.calvelin.call.Handle.getURL(joinUri);
		// creating a string key from the uri
		String joiningUri = XmlHandler.xmlToString(joinUri);

		if (addressBook != null && addressBook.getAddressBook().isGroup(groupname))
		{
			if (!addressBook.getAddressBook().isUserName(joiningUri))
			{
				ArrayList addresses = addressBook.getAddressBook().getGroupAddresses(groupname);

				// A full group makes room by dropping one random member. For example, at 200
				// members one is removed before the new uri is added, so the size stays at 200.
				if (addresses.size() >= MessageBoardService.MAXSERVICES) {
					String removeUri = (String)addresses.get(random.nextInt(addresses.size()));
					// remove it from group
					addressBook.getAddressBook().removeFromGroup(groupname,removeUri);
				}// end if: group is to full
				// creating new address info
				AddressInfo joining = new AddressInfo();
				joining.serverURL = serverUrl;
				joining.serviceID = serviceID;
				joining.serverPassword = serverPassword;
				joining.servicePassword = servicePassword;
				// adding the joining
				addressBook.getAddressBook().addToGroup(groupname,joiningUri);
				addressBook.getAddressBook().addAddress(joiningUri,joining);
				// removing unusable addresses
				addressBook.getAddressBook().removeNoAttachedAddresses();
			}//end if: service dont exists
			return true;
		} else {
			return false;
		}// end if:
	}// end joinWithGroup()


	/**
	 * Asks the remote service to add the given uri to its group. The local book is updated only
	 * when the remote call returns true.
	 */
	public boolean joinToGroup(String serverPassword,
							   Element serviceUri,
							   String servicePassword,
							   String groupName) throws Exception
	{
		try {
			CallObject callmanager = new CallObject();
			// creating a string key from the uri
			String joiningUri = XmlHandler.xmlToString(serviceUri);
			String joiningID = org.calvelin.call.Handle.getLastServiceHandle(serviceUri);
			String joiningServerUrl = org.calvelin.call.Handle.getURL(serviceUri);
			// fill uri with the service password
			Element fulluri = Handle.createNewServerHandle(joiningServerUrl);

			// Any stored password is replaced, so the call below uses the passwords given here.
			if (passwordHandler.hasServicePassword(fulluri))
				passwordHandler.removeServicePassword(fulluri);

			passwordHandler.addServicePassword(fulluri,serverPassword);

			if (passwordHandler.hasServicePassword(serviceUri))
				passwordHandler.removeServicePassword(serviceUri);

			passwordHandler.addServicePassword(serviceUri,servicePassword);

			MethodInfo joinCall = new MethodInfo();
			joinCall.setName(JOINWITHGROUP);
			joinCall.setServiceURI(serviceUri);
			joinCall.setRtnType(TypeConst.BOOLEAN);
			joinCall.setServerPassword(serverPassword);
			joinCall.setPassword(servicePassword);
			// Bounds how long the join call may wait for the remote side.
			joinCall.setCallTimeout(5000);
			// attaching the service call password
			joinCall.addParam(passwordHandler.getServicePassword(fulluri));
			joinCall.addParam(serviceUri);
			joinCall.addParam(passwordHandler.getPassword());
			joinCall.addParam(groupName);
			// making the call
			Object value = callmanager.call(joinCall);
			// A null, a non-Boolean or a false result all count as a refused join.
			if (value != null && value instanceof Boolean && ((Boolean)value).booleanValue())
			{
				// a join made before any address book was set starts an empty one
				if (addressBook == null)
					addressBook = new MessageBoardBook();
				// checking if the group already exists
				if (!addressBook.getAddressBook().isGroup(groupName))
					addressBook.getAddressBook().addGroup(groupName);

				// checking if the uri is already in the group
				if (!addressBook.getAddressBook().isInGroup(groupName,joiningUri))
					addressBook.getAddressBook().addToGroup(groupName,joiningUri);

				// getting address of service
				if (!addressBook.getAddressBook().isUserName(joiningUri)) {

					AddressInfo address = new AddressInfo();
					address.serverURL = Handle.getURL(serviceUri);
					address.serviceID = joiningID;
					address.serverPassword = serverPassword;
					address.servicePassword = servicePassword;

					addressBook.getAddressBook().addAddress(joiningUri,address);
				}// end if: uri is no a username
				// returning joined
				return true;
				} else { return false; } // end if
		} catch(Exception e) {
			throw ExceptionHandler.handleException(logger, "Error", "joinToGroup", null,e);
		}// end try/catch
	}// end joinToGroup()



	/**
	 * Calls getServiceList on the service that serviceID names at the given server url. Returns
	 * null when the reply is not an Element.
	 */
	public Element retrieveServiceList(String addressServerUrl,
									   String addressServerPassword,
									   String addressServiceID,
									   String servicePassword,
									   String groupName,
									   boolean uriKey) throws Exception
	{
		try
		{
			CallObject callObject = new CallObject();
			Element addressUri = Handle.createNewUrlHandle(addressServerUrl);
			addressUri = Handle.addToHandle(addressUri,Handle.asHandleElement(addressServiceID));
			// building the method
			MethodInfo retrieveAddress = new MethodInfo();
			retrieveAddress.setName(GETSERVICELIST);
			retrieveAddress.setServiceURI(addressUri);
			retrieveAddress.setRtnType(TypeConst.ELEMENT);
			retrieveAddress.setServerPassword(addressServerPassword);
			retrieveAddress.setPassword(servicePassword);

			// adding parameters
			retrieveAddress.addParam(groupName);
			retrieveAddress.addParam(Boolean.valueOf(uriKey));
			// making the call
			Object value = callObject.call(retrieveAddress);
			if (value != null && value instanceof Element)
				return (Element)value;
			else {
				return null;
			}//end if
		} catch (Exception e) {
			throw ExceptionHandler.handleException(logger, "Error", "retrieveServiceList", null,e);
		}//end try
	}//end retrieveServiceList()



	/**
	 * Returns the remote message ids that are not held here. For example, remote [a, b, c] with
	 * local {b} gives [a, c]. Local ids are taken from getMessageIDs, which is capped at
	 * MAXQUEUESIZE, so ids past that cap can come back as new.
	 */
	public ArrayList retrieveAddMessageIDs(String addressServerUrl,
								  	   	   String addressServerPassword,
								  	   	   String addressServiceID,
								  	   	   String servicePassword,
								  	   	   String groupName) throws Exception
	{
		try
		{
			CallObject callObject = new CallObject();
			Element addressUri = Handle.createNewUrlHandle(addressServerUrl);
			addressUri = Handle.addToHandle(addressUri,Handle.asHandleElement(addressServiceID));
			// building the method
			MethodInfo retrieveAddress = new MethodInfo();
			retrieveAddress.setName(GETMESSAGEIDS);
			retrieveAddress.setServiceURI(addressUri);
			retrieveAddress.setRtnType(TypeConst.ARRAYLIST);
			retrieveAddress.setServerPassword(addressServerPassword);
			retrieveAddress.setPassword(servicePassword);

			// checking group
			retrieveAddress.addParam(groupName);
			// making the call
			Object value = callObject.call(retrieveAddress);
			if (value != null && value instanceof ArrayList)
			{
				ArrayList hasids = getMessageIDs(groupName);
				ArrayList addids = (ArrayList)value;

				// the index only advances when nothing was removed
				for (int i = 0; i < addids.size(); ) {
					String curid = (String)addids.get(i);
					if (hasids.contains(curid)) {
						// Removes by value. Any earlier equal entry was already removed, so this
						// drops the element at i.
						addids.remove(curid);
					} else {
						i++;
					}// end if
				}// end for
				// return rest
				return addids;
			} else {
				return null;
			}//end if
		} catch (Exception e) {
			throw ExceptionHandler.handleException(logger, "Error", "retrieveAddMessageIDs", null,e);
		}//end try
	}//end retrieveAddMessageIDs()




	/**
	 * Returns null when the reply is not a WebAddressEntry, including when the remote side has no
	 * such message.
	 */
	public WebAddressEntry retrieveMessage(String addressServerUrl,
										   String addressServerPassword,
										   String addressServiceID,
										   String servicePassword,
										   String groupName,
										   String messageUri) throws Exception
	{
		try
		{
			CallObject callObject = new CallObject();
			Element addressUri = Handle.createNewUrlHandle(addressServerUrl);
			addressUri = Handle.addToHandle(addressUri,Handle.asHandleElement(addressServiceID));
			// building the method
			MethodInfo retrieveAddress = new MethodInfo();
			retrieveAddress.setName(GETMESSAGE);
			retrieveAddress.setServiceURI(addressUri);
			retrieveAddress.setRtnType(WebAddressEntry.class.getName());
			retrieveAddress.setServerPassword(addressServerPassword);
			retrieveAddress.setPassword(servicePassword);

			retrieveAddress.addParam(groupName);
			retrieveAddress.addParam(messageUri);
			// making the call
			Object value = callObject.call(retrieveAddress);
			if (value != null && value instanceof WebAddressEntry) {
				return (WebAddressEntry)value;
			} else {
				return null;
			}//end if
		} catch (Exception e) {
			throw ExceptionHandler.handleException(logger, "Error", "retrieveMessage", null,e);
		}//end try
	}//end retrieveMessage()



	/**
	 * Replaces the whole book, together with its groups, addresses and message groups.
	 */
	public void setAddressBook(Element addressBook) throws Exception
	{
		this.addressBook = (new MessageBoardParser(true)).parseBook(addressBook);
	}//end setAddressBook

	/**
	 * With no book or an unknown group, this serialises an empty book.
	 */
	public Element getServiceList(String groupName, boolean uriKey) throws Exception
	{
		try
		{
			// create new address book with are answer
			AddressBook configBook = new AddressBook();

			// checking if we have the group and not this service
			if (addressBook != null && addressBook.getAddressBook().isGroup(groupName)) {
				// cloning the list
				ArrayList list = (ArrayList)((ArrayList)addressBook.getAddressBook().
							     getGroups().get(groupName)).clone();
				// remove sender from list
				list.remove(thisServiceUri);

				// reduce size if necessary
				if (list.size() > MessageBoardService.MAXSERVICES) {
					// Keeps the first MAXSERVICES entries in list order.
					list = new ArrayList(list.subList(0,MessageBoardService.MAXSERVICES));
				}//end if

				// attaching the address information to the list
				configBook.getGroups().put(groupName,list);
				// All addresses are copied, then the ones not referenced by the trimmed list are
				// dropped. Only members actually sent carry address info.
				configBook.getAddresses().putAll((HashMap)addressBook.getAddressBook().getAddresses().clone());
				// remove all unused address information
				configBook.removeNoAttachedAddresses();
			}//end if::addresses found

			// return the element serialization
			return (new AddressBookParser(uriKey,null)).serialize(configBook);
		} catch(Exception e) {
			throw ExceptionHandler.handleException(logger, "Error", "getServiceList", null,e);
		}// end try
	}//end getServiceList




	/**
	 * Never returns null. HashMap key order is unspecified, so which ids survive the MAXQUEUESIZE
	 * cut is not defined.
	 */
	public ArrayList getMessageIDs(String groupName)
	{
		ArrayList ids = new ArrayList();

		if (addressBook != null && addressBook.getMessageGroups().containsKey(groupName))
		{
			HashMap group = (HashMap)addressBook.getMessageGroups().get(groupName);
			// get the keys of the hash table
			ids = new ArrayList(group.keySet());

			if (ids.size() > MessageBoardService.MAXQUEUESIZE) {
				ids = new ArrayList(ids.subList(0,MessageBoardService.MAXQUEUESIZE));
			}//end if
		}// end if:
		// return the ids of the group
		return ids;
	}// end getMessageIDs()



	/**
	 * Creates the group on first use. A message whose uri is already stored is rejected and the
	 * first copy is kept. Returns false when no book has been set.
	 */
	public boolean addMessage(String groupName, WebAddressEntry address)
	{
		if (addressBook != null)
		{
			// checking for the right group
			if (!addressBook.getMessageGroups().containsKey(groupName)) {
				addressBook.getMessageGroups().put(groupName,new HashMap());
			}//end if:

			HashMap group = (HashMap)addressBook.getMessageGroups().get(groupName);
			// adding the message only if its uri is not known yet
			if (!group.containsKey(address.uri)) {
				group.put(address.uri,address);
				return true;
			} else {
				return false;
			}// end if: contains uri
		} else {
			return false;
		}// end if: addressbook != null
	}// end addMessage



	/**
	 * Returns null for an unknown group or uri.
	 */
	public WebAddressEntry getMessage(String groupName, String messageUri)
	{
		WebAddressEntry addresse = null;

		if (addressBook != null && addressBook.getMessageGroups().containsKey(groupName))
		{
			HashMap group = (HashMap)addressBook.getMessageGroups().get(groupName);
			// looking up the message by its uri
			if (group.containsKey(messageUri))
			{
				addresse = (WebAddressEntry)group.get(messageUri);
			}//end if:
		}// end if:
		// return the message or null
		return addresse;
	}// end getMessage()


}//end class MessageBoardService
