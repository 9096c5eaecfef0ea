/*
 * Client-side wrapper for a remote data hub service. Each remote method builds a parameter list,
 * creates a MethodInfo through MethodFactory with the inherited serviceUri and passwordHandler,
 * and runs it on a new CallObject. updateData fills a local cache that maps each data service type
 * to its keys. dataServiceTypes, dataServiceKeys, getData and removeData all read that cache, so
 * updateData must run before they see anything. Failures are logged through ExceptionHandler and
 * rethrown.
 */
package org.calvelin.service.control;

import java.util.ArrayList;
import java.util.HashMap;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.StringHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.module.ServiceInterface;
import org.calvelin.service.gui.DataHubJFrame;
import org.calvelin.util.ObjectHandler;
import org.calvelin.util.TypeConst;
import org.calvelin_text.util.XmlHtmlHandler;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;

public	class DataHubInterface
		extends ServiceInterface
{
	// constants for calling the DataHub
	protected static final String SETSERVICEDETAILS 		= "setServiceDetails";
	/**
	 * Remote method names passed to MethodFactory, which the helper side dispatches on.
	 */
	protected static final String DATASERVICETYPESKEYS 		= "dataServiceTypesKeys";
	protected static final String DATASERVICETYPES 			= "dataServiceTypes";
	protected static final String DATASERVICEKEYS 			= "dataServiceKeys";
	protected static final String QUERYDATA 				= "queryData";
	protected static final String GETDATA 					= "getData";
	protected static final String REMOVEDATA 				= "removeData";


	/** logger */
	private	static	Logger	logger	= LoggerHandler.getLogger(DataHubInterface.class.getName());
	static {logger.setDebug(false);}


	// general variables

	private HashMap<String,ArrayList<String>>	infoList;

	/** links to the GUI */
	private DataHubJFrame	parentGui;


///////////////// basic Methods //////////////////////////////////

	/*** constructor
	 */
	public	DataHubInterface(DataHubJFrame jframe, String uuid, String serviceType, String servicePassword, String adminKey)
			throws Exception
	{
		super(uuid, serviceType, servicePassword, adminKey);
		this.parentGui = jframe;

		// Starts the cache as an empty map, so before any update dataServiceTypes returns an empty
		// list and dataServiceKeys returns null.
		initialise();
	}

	private void initialise()
	{
		try
		{
			// empty, until update called
			infoList = new HashMap<String,ArrayList<String>>();
		}
		catch(Exception e) {}
	}


////////////////// specific Methods //////////////////////////////

	public ArrayList<String[]> queryData(Element element)
			throws Exception
	{
		try
		{
			CallObject call = new CallObject();
			ArrayList paras = new ArrayList();
			paras.add(element);
			MethodInfo mi = MethodFactory.createMethodCall(QUERYDATA, TypeConst.ARRAYLIST, serviceUri, paras, passwordHandler);

			// set a timeout for the call, incase of previous socket problems
			mi.setCallTimeout(30000);

			// The service is asked for an ARRAYLIST result; the element type is not checked at
			// runtime.
			return (ArrayList<String[]>)call.call(mi);
		}
		catch(Exception ioe)
		{
			throw ExceptionHandler.handleException(logger, "Error", "queryData", null, ioe);
		}
	}

	public void updateData()
			throws Exception
	{
		try
		{
			// With no GUI frame the remote call is skipped and the cache keeps its previous
			// contents.
			if (parentGui != null)
			{
				CallObject call = new CallObject();
				ArrayList paras = new ArrayList();
				MethodInfo mi = MethodFactory.createMethodCall(DATASERVICETYPESKEYS, TypeConst.HASHMAP, serviceUri, paras, passwordHandler);
				// Replaces the whole cache rather than merging, so types that no longer exist
				// remotely disappear.
				infoList = (HashMap<String,ArrayList<String>>)call.call(mi);
			}
		}
		catch(Exception ioe)
		{
			throw ExceptionHandler.handleException(logger, "Error", "updateData", null, ioe);
		}
	}

	public ArrayList<String> dataServiceTypes()
			throws Exception
	{
		// Returns a copy of the keys, so callers can change the list without touching the cache.
		return new ArrayList(infoList.keySet());
	}

	public ArrayList<String> dataServiceKeys(String dataServiceType)
			throws Exception
	{
		if (infoList.containsKey(dataServiceType))
		{
			return new ArrayList(infoList.get(dataServiceType));
		}
		else
		{
			// An unknown type gives null rather than an empty list.
			return null;
		}
	}

	public Element getData(String dataServiceType, String dataServiceKey)
			throws Exception
	{
		try
		{
			CallObject call = new CallObject();
			Element	retVal = null;

			// The service is only contacted when both type and key are in the cache; otherwise the
			// result is null.
			if (infoList.containsKey(dataServiceType))
			{
				if (infoList.get(dataServiceType).contains(dataServiceKey))
				{
					ArrayList paras = new ArrayList();
					paras.add(dataServiceType);
					paras.add(dataServiceKey);
					MethodInfo mi = MethodFactory.createMethodCall(GETDATA, TypeConst.ELEMENT, serviceUri, paras, passwordHandler);
					Object obj = call.call(mi);

					if (ObjectHandler.isNull(obj))
					{
						retVal = null;
					}
					else if (ObjectHandler.isElement(obj))
					{
						retVal = (Element)obj;
					}
					else
					{
						// A non-Element result is treated as XML text. Tags are stripped first,
						// then bare ampersands are escaped, so "a & b" becomes "a &amp; b" before
						// parsing.
						String rst = (String)obj;
						// remove any element tags and .[TOSTRING] tags
						rst = XmlHandler.removeElementSpecs(rst);
						rst = XmlHandler.removeStringSpecs(rst);
						// remove any html formatting, then escape ampersands
						rst = XmlHtmlHandler.removeFormatting(rst);
						rst = StringHandler.replaceAll(rst, "&", "&amp;");

						// generate the Element
						retVal = XmlHandler.stringToElement(rst);
					}
				}
			}

			return retVal;
		}
		catch(Exception ioe)
		{
			throw ExceptionHandler.handleException(logger, "Error", "getData", null, ioe);
		}
	}

	public void removeData(String dataServiceType, String dataServiceKey)
			throws Exception
	{
		try
		{
			CallObject call = new CallObject();

			if (infoList.containsKey(dataServiceType))
			{
				ArrayList data 	= infoList.get(dataServiceType);

				if (data.contains(dataServiceKey))
				{
					// The cache is changed before the remote call, so if the call throws, the key
					// is already gone locally.
					data.remove(dataServiceKey);

					// Drops a type once its last key is removed, so dataServiceTypes stops listing
					// it.
					if (data.isEmpty())
					{
						infoList.remove(dataServiceType);
					}

					ArrayList paras = new ArrayList();
					paras.add(dataServiceType);
					paras.add(dataServiceKey);
					MethodInfo mi = MethodFactory.createMethodCall(REMOVEDATA, "void", serviceUri, paras, passwordHandler);
					call.call(mi);
				}
			}
		}
		catch(Exception ioe)
		{
			throw ExceptionHandler.handleException(logger, "Error", "removeData", null, ioe);
		}
	}
}
