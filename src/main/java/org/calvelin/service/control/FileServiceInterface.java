package org.calvelin.service.control;

import java.util.ArrayList;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.module.ServiceInterface;
import org.calvelin.service.gui.FileServiceJFrame;
import org.calvelin.service.model.AddressBook;
import org.calvelin.service.parser.AddressBookParser;
import org.calvelin.service.util.ServicesConst;
import org.calvelin.util.TypeConst;
import org.calvelin_xml.abs.Element;

/**
 * Client side interface to the file service, making calls to its helper side.
 */
public	class FileServiceInterface
		extends ServiceInterface
{
	// constants for calling the file service
	protected static final String SETSERVICEDETAILS 		= "setServiceDetails";
	protected static final String RESETSERVICEDETAILS 		= "resetServiceDetails";
	protected static final String GETANDSAVEFILE 			= "getAndSaveFile";
	protected static final String UPLOADFILE 				= "uploadFile";
	protected static final String GETREMOTEDIRECTORIES 		= "getRemoteDirectories";
	protected static final String GETREMOTEFILES 			= "getRemoteFiles";
	protected static final String GETROOTDIRECTORY 			= "getRootDirectory";

	/** logger */
	private	static	Logger	logger	= LoggerHandler.getLogger(FileServiceInterface.class.getName());
	static {logger.setDebug(false);}

	/** root directory of the remote file service */
	private	String		rootDir;
	private AddressBook	addressBook;

	private FileServiceJFrame	parentGui;

///////////////// basic Methods //////////////////////////////////

	/*** constructor
	 */
	public	FileServiceInterface(FileServiceJFrame jframe, String uuid, String serviceType, String servicePassword, String adminKey)
			throws Exception
	{
		super(uuid, serviceType, servicePassword, adminKey);
		this.parentGui = jframe;

		initialise();
	}

	private void initialise()
			throws Exception
	{
		try
		{
			// load the Address book, may not exist yet
			addressBook = new AddressBookParser(true, ServicesConst.FSADDRESSBOOKFILE).parsefromFile();
		}
		catch(Exception e)
		{
			// will exception first time!
			addressBook = new AddressBook();
		}
	}

	@Override
	public void setServiceDetails(Element serviceHandle, String serverPassword)
		throws Exception
	{
		try
		{
			// The base details must be set first, because the root directory call below uses
			// serviceUri and the admin key that it sets.
			super.setServiceDetails(serviceHandle, serverPassword);

			// now get the root directory from the helper side
			CallObject call = new CallObject();
			ArrayList paras = new ArrayList();
			// The admin key is looked up by this service's UUID and sent as the only argument.
			paras.add(passwordHandler.getAdminKey(getUUID()));

			// call the File service interface
			MethodInfo mi = new MethodInfo();
			mi = MethodFactory.createMethodCall(GETROOTDIRECTORY, TypeConst.STRING, serviceUri, paras, passwordHandler);

			// get dir
			rootDir = (String)call.call(mi);
		}
		catch(Exception e)
		{
			throw ExceptionHandler.handleException(logger, "Error", "setServiceDetails", null, e);
		}
	}


	public void resetServiceDetails()
			throws Exception
	{
		try
		{
			// make a call to the file interface
			CallObject call = new CallObject();

			// call the File service interface
			MethodInfo mi = new MethodInfo();
			// This call passes null instead of an empty parameter list.
			mi = MethodFactory.createMethodCall(RESETSERVICEDETAILS, "void", serviceUri, null, passwordHandler);
			call.call(mi);
		}
		catch(Exception e)
		{
			throw ExceptionHandler.handleException(logger, "Error", "resetServiceDetails", null, e);
		}
	}

	public void setRemoteService(String serverURL, String serviceID, String serverPassword, String servicePassword, String adminKey)
			throws Exception
	{
		try
		{
			// make a call to the file interface
			CallObject call = new CallObject();

			// set default anonymous admin key if necessary
			if (adminKey == null) {adminKey = "anon";}

			// setup the parameter list
			ArrayList paras = new ArrayList();
			// Order matters here: the helper reads server URL, service ID, server password,
			// service password and admin key by position.
			paras.add(serverURL);
			paras.add(serviceID);
			paras.add(serverPassword);
			paras.add(servicePassword);
			paras.add(adminKey);

			// call the File service interface, method call on its helper side
			MethodInfo mi = new MethodInfo();
			mi = MethodFactory.createMethodCall(SETSERVICEDETAILS, "void", serviceUri, paras, passwordHandler);
			call.call(mi);
		}
		catch(Exception e)
		{
			throw ExceptionHandler.handleException(logger, "Error", "setRemoteService", null, e);
		}
	}

	public boolean setRootDirectory(String rootDir)
			throws Exception
	{
		try
		{
			// make a call to the file interface
			CallObject call = new CallObject();
			String adminKey = passwordHandler.getAdminKey(getUUID());

			// setup the parameter list
			ArrayList paras = new ArrayList();
			paras.add(rootDir);
			paras.add(adminKey);

			// call the File service interface
			MethodInfo mi = new MethodInfo();
			mi = MethodFactory.createMethodCall("setRootDirectory", TypeConst.BOOLEAN, serviceUri, paras, passwordHandler);

			// get the result
			boolean isSet = ((Boolean)call.call(mi)).booleanValue();
			if (isSet) this.rootDir = rootDir;
			return isSet;
		}
		catch(Exception e)
		{
			throw ExceptionHandler.handleException(logger, "Error", "setRootDirectory", null, e);
		}
	}

	public 	String getRootDirectory()
	{
		return rootDir;
	}

	public boolean getAndSaveFile(String remoteFile, String localFile, boolean overwrite, int size, int timeout)
			throws Exception
	{
		try
		{
			// make a call to the file interface
			CallObject call = new CallObject();

			// setup the parameters
			ArrayList paras = new ArrayList();
			// The order is remote then local, the reverse of uploadFile.
			paras.add(remoteFile);
			paras.add(localFile);
			paras.add(Boolean.valueOf(overwrite));
			paras.add(Integer.valueOf(size));
			paras.add(Integer.valueOf(timeout));

			// call the File service interface
			MethodInfo mi = MethodFactory.createMethodCall(GETANDSAVEFILE, TypeConst.BOOLEAN, serviceUri, paras, passwordHandler);

			// timeout the call
			mi.setCallTimeout(timeout);

			return ((Boolean)call.call(mi)).booleanValue();
		}
		catch(Exception ioe)
		{
			throw ExceptionHandler.handleException(logger, "Error", "getAndSaveFile", null, ioe);
		}
	}

	public boolean uploadFile(String localFile, String remoteFile, boolean overwrite, int size, int timeout)
			throws Exception
	{
		try
		{
			// make a call to the file interface
			CallObject call = new CallObject();

			// setup the parameters
			ArrayList paras = new ArrayList();
			// The order is local then remote, the reverse of getAndSaveFile.
			paras.add(localFile);
			paras.add(remoteFile);
			paras.add(Boolean.valueOf(overwrite));
			paras.add(Integer.valueOf(size));
			paras.add(Integer.valueOf(timeout));

			// call the File service interface
			MethodInfo mi = MethodFactory.createMethodCall(UPLOADFILE, TypeConst.BOOLEAN, serviceUri, paras, passwordHandler);

			// timeout the call
			mi.setCallTimeout(timeout);

			return ((Boolean)call.call(mi)).booleanValue();
		}
		catch(Exception ioe)
		{
			throw ExceptionHandler.handleException(logger, "Error", "uploadFile", null, ioe);
		}
	}

	public ArrayList getDirectories(String path, int timeout)
			throws Exception
	{
		try
		{
			// make a call to the file interface
			CallObject call = new CallObject();

			// setup the parameter list
			ArrayList paras = new ArrayList();
			paras.add(path);

			// call the File service interface
			MethodInfo mi = MethodFactory.createMethodCall(GETREMOTEDIRECTORIES, TypeConst.ARRAYLIST, serviceUri, paras, passwordHandler);

			mi.setCallTimeout(timeout);

			// The list is returned without a type check, and it may be null if the service sends
			// nothing back.
			return (ArrayList)call.call(mi);
		}
		catch(Exception ioe)
		{
			throw ExceptionHandler.handleException(logger, "Error", "getDirectories", null, ioe);
		}
	}

	public ArrayList getFiles(String path, int timeout)
			throws Exception
	{
		try
		{
			// make a call to the file interface
			CallObject call = new CallObject();

			// setup the parameter list
			ArrayList paras = new ArrayList();
			paras.add(path);

			// call the File service interface
			MethodInfo mi = new MethodInfo();
			mi = MethodFactory.createMethodCall(GETREMOTEFILES, TypeConst.ARRAYLIST, serviceUri, paras, passwordHandler);

			mi.setCallTimeout(timeout);

			return (ArrayList)call.call(mi);
		}
		catch(Exception ioe)
		{
			throw ExceptionHandler.handleException(logger, "Error", "getFiles", null, ioe);
		}
	}

	public AddressBook getAddressBook() {return addressBook;}
}
