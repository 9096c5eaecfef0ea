package org.calvelin.service;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.Service;
import org.calvelin.service.control.EmailMonitor;
import org.calvelin.service.model.EmailInfo;
import org.calvelin.service.model.EmailSpam;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;

/**
 * Monitors and deletes the mail of accounts over IMAP (one EmailMonitor an account), sends mail
 * over SMTP with the account set by setEmailInfo, and hands monitored mail on to the Data Hub.
 */
public class EmailService extends Service
{
	private static Logger logger = LoggerHandler.getLogger(EmailService.class.getName());

	private EmailInfo emailInfo;
	private final HashMap<String, EmailMonitor> monitors = new HashMap<String, EmailMonitor>();
	/**
	 * The days of the last monitorEmail of each sender, used by deleteEmail.
	 */
	private final HashMap<String, Integer> daysOld = new HashMap<String, Integer>();

	public EmailService(final String password, final String adminKey, final Element initialData) throws Exception
	{
		super(password, adminKey, initialData);
	}

	public void setEmailInfo(final EmailInfo emailInfo)
	{
		this.emailInfo = emailInfo;
	}

	/** Sends with the account set; false when there is none or the message is incomplete. */
	public boolean sendEmail(final ArrayList recipients, final String subject, final String message, final String attachment) throws Exception
	{
		if(emailInfo == null) return false;
		// The recipients, subject, message and attachment are set on the clone, not on the field.
		final EmailInfo m = (EmailInfo)emailInfo.clone();
		m.recipient = new ArrayList();
		// Blank recipients are dropped and the others trimmed.
		for(Object next : recipients) if(next.toString().trim().isEmpty() == false) m.recipient.add(next.toString().trim());
		m.subject = subject;
		m.message = message;
		// An empty attachment name means no attachment.
		m.attachmentFile = attachment == null || attachment.isEmpty() ? null : attachment;
		if(m.checkMessage() == false) return false;

		// Starts from the system properties, so mail settings given there apply unless set here.
		final Properties props = new Properties(System.getProperties());
		props.setProperty("mail.smtp.auth", String.valueOf(m.authenticate));
		// With sslRequired the connection is SSL from the start; otherwise STARTTLS is on whenever
		// authenticate is set, e.g. sslRequired false and authenticate true sets
		// mail.smtp.starttls.enable to true.
		props.setProperty(m.sslRequired ? "mail.smtp.ssl.enable" : "mail.smtp.starttls.enable", String.valueOf(m.sslRequired || m.authenticate));
		final Session session = Session.getInstance(props);
		final MimeMessage mail = new MimeMessage(session);
		mail.setFrom(new InternetAddress(m.sender));
		for(Object next : m.recipient) mail.addRecipient(Message.RecipientType.TO, new InternetAddress((String)next));
		mail.setSubject(subject);
		mail.setSentDate(new Date());
		// Plain text without an attachment; with one, a multipart of the text and then the file.
		if(m.attachmentFile == null) mail.setText(message == null ? "" : message);
		else
		{
			final MimeMultipart parts = new MimeMultipart();
			final MimeBodyPart text = new MimeBodyPart();
			text.setText(message == null ? "" : message);
			parts.addBodyPart(text);
			final MimeBodyPart file = new MimeBodyPart();
			file.attachFile(new File(m.attachmentFile));
			parts.addBodyPart(file);
			mail.setContent(parts);
		}
		// The login name falls back to the sender address when no username is set.
		final String user = m.username == null || m.username.isEmpty() ? m.sender : m.username;
		final Transport transport = session.getTransport("smtp");
		try
		{
			// A senderPort that is not a number throws from this method; user and password are
			// passed only when authenticate is set.
			transport.connect(m.toSmtp(), Integer.parseInt(m.senderPort), m.authenticate ? user : null, m.authenticate ? m.password : null);
			transport.sendMessage(mail, mail.getAllRecipients());
		}
		finally
		{
			// Closed even when connecting or sending fails.
			transport.close();
		}
		return true;
	}

	/**
	 * One monitor for each sender address, made on first use; the map lock guards only the lookup.
	 */
	private EmailMonitor monitorFor(final String account)
	{
		synchronized(monitors)
		{
			return monitors.computeIfAbsent(account, key -> new EmailMonitor());
		}
	}

	/** The account's mail of the last days (summary and details pairs, and spam senders), or null when it fails. */
	public ArrayList monitorEmail(final EmailInfo info, final EmailSpam spam, final int days)
	{
		final EmailMonitor monitor = monitorFor(info.sender);
		// Monitoring and deleting of one account never interleave their setup; different accounts
		// run side by side.
		synchronized(monitor)
		{
			try
			{
				monitor.setup(info, spam, days);
				// Remembered only when setup succeeded.
				daysOld.put(info.sender, days);
				return monitor.monitor();
			}
			catch(Exception e)
			{
				ExceptionHandler.handleException(logger, "Error", "monitorEmail", info.sender, e);
				return null;
			}
		}
	}

	/**
	 * Deletes the account's mail of the days last monitored from the inbox or the spam folder:
	 * that of the senders (their domains when fromDomain) or with a subject keyword; all of it when
	 * both lists are empty.
	 */
	public boolean deleteEmail(final EmailInfo info, final ArrayList emails, final ArrayList subjects, final boolean inbox, final boolean fromDomain) throws Exception
	{
		final EmailMonitor monitor = monitorFor(info.sender);
		synchronized(monitor)
		{
			// One day when the account was never monitored; no spam list is given.
			monitor.setup(info, null, daysOld.getOrDefault(info.sender, 1));
			return monitor.delete(emails, subjects, inbox, fromDomain);
		}
	}

	/** Hands the mail ({summary, details} pairs) on to the Data Hub, one Reply with its Email_Info text a mail. */
	public void toDataHub(final ArrayList emailForms) throws Exception
	{
		// One Result for all the mail: this service's UUID, Type "Email", and a Value with a Reply
		// for each mail.
		final Element data = XMLFactory.getInstance().createElement("Result");
		data.setAttribute("UUID", getUUID());
		data.setAttribute("Type", "Email");
		final Element value = XMLFactory.getInstance().createElement("Value");
		data.addContent(value);
		for(Object next : emailForms)
		{
			final Element reply = XMLFactory.getInstance().createElement("Reply");
			final Element info = XMLFactory.getInstance().createElement("Email_Info");
			// Each form is a String[] with the summary at 0 and the details at 1, joined by a
			// blank line.
			info.setText(((String[])next)[0] + "\n\n" + ((String[])next)[1]);
			reply.addContent(info);
			value.addContent(reply);
		}
		dataXmlDH(data);
	}
}
