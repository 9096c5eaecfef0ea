package org.calvelin.service.control;

import java.util.ArrayList;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.module.ServiceInterface;
import org.calvelin.service.gui.EmailServiceJFrame;
import org.calvelin.service.model.EmailInfo;
import org.calvelin.service.model.EmailSpam;
import org.calvelin.util.ObjectHandler;
import org.calvelin.util.TypeConst;

public	class EmailInterface
		extends ServiceInterface
{
	/** logger */
	private	static	Logger	logger	= LoggerHandler.getLogger(EmailInterface.class.getName());
	static {logger.setDebug(false);}


	// general variables

	/** links to the GUI */
	private EmailServiceJFrame	parentGui;

	private	Object	sendEmailResult;

///////////////// basic Methods //////////////////////////////////

	/*** constructor
	 */
	public	EmailInterface(EmailServiceJFrame jframe, String uuid, String serviceType, String servicePassword, String adminKey)
			throws Exception
	{
		super(uuid, serviceType, servicePassword, adminKey);
		this.parentGui = jframe;

		initialise();
	}

	private void initialise()
	{
	}


////////////////// specific Methods //////////////////////////////

	/** public void toDataHub(ArrayList emailForms)
	 *
	 * send emails to the Data Hub
	 */
	public void toDataHub(ArrayList emailForms)
			throws Exception
	{
		/** make a call to the data hub */
		CallObject call = new CallObject();
		ArrayList paras = new ArrayList();

		// add the message to an array list
		paras.add(emailForms);

		// method info for the call
		MethodInfo mi = MethodFactory.createMethodCall("toDataHub", "void", serviceUri, paras, passwordHandler);

		// call the data hub
		call.call(mi);
	}


	/** public ArrayList monitorEmail(EmailInfo emailInfo, EmailSpam emailSpam, int daysOld)
	 *
	 * A method to see if there is any new email
	 */
	public ArrayList monitorEmail(EmailInfo emailInfo, EmailSpam emailSpam, int daysOld)
			throws Exception
	{
		ArrayList<EmailInfo> emailForms = new ArrayList<EmailInfo>();

		try
		{
			// make a call to the EmailInterface to check for emails
			CallObject call = new CallObject();
			ArrayList paras = new ArrayList();
			// add the info
			paras.add(configForCall(emailInfo));

			// add the spam details
			paras.add(emailSpam);

			// add the age in days
			paras.add(new Integer(daysOld));

			// method info for the call
			MethodInfo mi = MethodFactory.createMethodCall("monitorEmail", TypeConst.ARRAYLIST, serviceUri, paras, passwordHandler);

			// set a timeout for the call to 30 seconds
			mi.setCallTimeout(30000);

			// call the email interface for any new email
			Object obj = call.call(mi);

			// store the email information
			if (obj == null) {emailForms = null;}
			else if (ObjectHandler.isArrayList(obj.getClass().getName()))
			{
				// get the updated email form
				emailForms = (ArrayList<EmailInfo>)obj;
			}
		}
		catch(Exception e)
		{
			// A failed call returns null, as a null result from the service does.
			ExceptionHandler.handleException(logger, "Error", "monitorEmail", "", e);
			emailForms = null;
		}

		return emailForms;
	}

	/** public boolean deleteEmail(EmailInfo emailInfo, ArrayList emails, ArrayList subjects, boolean inbox, boolean fromDomain)
	 *
	 * public wrapper for the call to delete emails
	 */
	public boolean deleteEmail(EmailInfo emailInfo, ArrayList emails, ArrayList subjects, boolean inbox, boolean fromDomain)
			throws Exception
	{
		try
		{
			CallObject call = new CallObject();
			ArrayList paras = new ArrayList();

			// add the info
			paras.add(configForCall(emailInfo));

			// sender addresses to delete
			paras.add(emails);

			// subject keywords to delete
			paras.add(subjects);

			// the inbox or the spam folder
			paras.add(new Boolean(inbox));

			// and whether whole sender domains match
			paras.add(new Boolean(fromDomain));

			// run the method
			MethodInfo mi = MethodFactory.createMethodCall("deleteEmail", TypeConst.BOOLEAN, serviceUri, paras, passwordHandler);

			// set a timeout to 30 seconds, delete shouldnt take long!
			mi.setCallTimeout(30000);

			return ((Boolean)call.call(mi)).booleanValue();
		}
		catch (Exception ioe)
		{
			// Any failure, including a null or non-Boolean reply, is reported as false rather than
			// thrown.
			return false;
		}
	}


	/*** public void sendEmail(ArrayList recipients, String subjectBuffer, String msgBuffer, String attachment)
	*
	* sends an email through the service, storing the result or the exception
	*/
	public void sendEmail(ArrayList recipients, String subjectBuffer, String msgBuffer, String attachment)
	{
		try
		{
			/** make a call to the service */
			CallObject call = new CallObject();
			ArrayList paras = new ArrayList();

			// add the recipients, subject buffer, email buffer and attachments
			paras.add(recipients);
			paras.add(subjectBuffer);
			paras.add(msgBuffer);
			paras.add(attachment);

			// method info for the call
			MethodInfo mi = MethodFactory.createMethodCall("sendEmail", TypeConst.BOOLEAN, serviceUri, paras, passwordHandler);

			// store the result of the send
			sendEmailResult = (Boolean)call.call(mi);
		}
		catch(Exception ioe)
		{
			// The exception is stored instead of thrown. getSendEmailResult then returns a Boolean
			// on success or the Exception on failure, and callers must check its type.
			sendEmailResult = ioe;
		}
	}

	/*** public void loadEmailSettings(EmailInfo emailInfo)
	 *
	 * call EmailInterface to set the email info
	 */
	public void loadEmailSettings(EmailInfo emailInfo)
			throws Exception
	{
		try
		{
			// open a call to the helper side of the program
			CallObject call = new CallObject();

			// add the email info as parameter
			ArrayList paras = new ArrayList();
			paras.add(emailInfo);

			// set the Email Info from the Email Interface
			MethodInfo mi = MethodFactory.createMethodCall("setEmailInfo", "void", serviceUri, paras, passwordHandler);

			// set the information
			call.call(mi);
		}
		catch(Exception e)
		{
			throw ExceptionHandler.handleException(logger, "Error", "loadEmailSettings", null, e);
		}
	}


	// private methods

	/*** private EmailInfo configForCall(EmailInfo emailInfo)
	 **
	 * builds the IMAP settings for a receive call from the given email info
	 */
	 private EmailInfo configForCall(EmailInfo emailInfo)
	 {
		// A fresh EmailInfo is built so the caller's settings are never changed. Fields not copied
		// here keep their defaults.
		EmailInfo emailForm = new EmailInfo();

		// this makes it an IMAP receiver operation only
		emailForm.senderHostType = "imaps";

		// now get the actual details from the given info
		emailForm.senderHost = emailInfo.toImap();

		// Hosts whose type defaults to SSL are given the standard SSL port, whatever port the
		// caller set. Other types keep the caller's port.
		if (EmailInfo.defaultSslSecure(emailInfo.senderHostType))
		{
			emailForm.senderPort = String.valueOf(EmailInfo.getSslPort());
		}
		else
		{
			emailForm.senderPort = emailInfo.senderPort;
		}

		emailForm.sender	 	= emailInfo.sender;
		emailForm.password		= emailInfo.password;
		emailForm.authenticate	= emailInfo.authenticate;
		emailForm.sslRequired 	= emailInfo.sslRequired;
		// The subject field is used to carry the folder to read, here always INBOX.
		emailForm.subject  		= "INBOX";

		return emailForm;
	 }

	 public Object getSendEmailResult()
	 {return sendEmailResult;}
}
