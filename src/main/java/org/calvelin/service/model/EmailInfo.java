/*
 * Carries the settings and content of one outgoing email: credentials, sender address, SMTP host,
 * port and flags, message text, an optional attachment path and the recipients. The host getters
 * derive IMAP and "mail" host names from the SMTP host, and each first runs configSenderAddress to
 * fill a "replace_with_address" placeholder from the sender's domain. checkMessage tests whether
 * enough is set to send. clone gives a copy with its own recipient list.
 */
package org.calvelin.service.model;

import java.io.File;
import java.util.ArrayList;

import org.jlog2.util.StringHandler;

public class EmailInfo {

    public String username = null;
    public String password = null;
    public String sender = null;
    public String senderHostType = null;
    public String senderHost = null;
    public String senderPort = null;

    public boolean authenticate = false;
    public boolean sslRequired = false;

    public String subject = null;
    public String message = null;
    public String attachmentFile = null;

    /**
     * Raw list of recipients; checkMessage treats an empty list as not ready to send.
     */
    public ArrayList recipient = new ArrayList();

    public boolean include = true;

    /**
     * Returns senderHost after placeholder substitution, which rewrites the field itself rather
     * than a copy.
     */
    public String toSmtp() {
        configSenderAddress();
        return senderHost;
    }

    public String toImap() {
        configSenderAddress();

        String imap = toSmtp();

        // The HotMail and Outlook host types get a fixed IMAP host. Any other type passes the SMTP
        // host to StringHandler.replaceFirst to swap "smtp" for "imap".
        if (senderHostType.equals("HotMail") == true
                || senderHostType.equals("Outlook") == true) {
            imap = "imap-mail.outlook.com";
        } else {
            imap = StringHandler.replaceFirst(imap, "smtp", "imap");
        }
        return imap;
    }

    /**
     * "smtp" is tried before "imap". A host containing neither is returned unchanged.
     */
    public String toMail() {
        configSenderAddress();
        String mail = toSmtp();
        if (mail.contains("smtp")) {
            mail = StringHandler.replaceFirst(mail, "smtp", "mail");
        } else if (mail.contains("imap")) {
            mail = StringHandler.replaceFirst(mail, "imap", "mail");
        }
        return mail;
    }

    /**
     * Requires a sender, at least one recipient and a host, plus either a message or an
     * attachment. When an attachment path is set, the file must exist, even if message text is
     * also present. Any exception thrown during the checks makes the result false instead of
     * propagating.
     */
    public boolean checkMessage() {

        boolean okay = true;

        try {
            if (sender == null
                    || recipient.isEmpty() == true
                    || senderHost == null) {

                okay = false;
            } else if (message == null && attachmentFile == null) {
                okay = false;
            } else if (attachmentFile != null) {
                File file = new File(attachmentFile);
                if (file.exists() == false) {
                    okay = false;
                }
            }
        } catch (Exception except) {
            okay = false;
        }

        return okay;
    }

    public void configSenderAddress() {
        if (senderHost.indexOf("replace_with_address") >= 0) {
            String emailAddress = sender;
            int atIndex = emailAddress.indexOf("@");
            if (atIndex > 0) {
                String serverName = emailAddress.substring(atIndex + 1);
                senderHost = StringHandler.replaceFirst(senderHost,
                        "replace_with_address",
                        serverName);
            }
        }
    }

    @Override
    public Object clone() {
        EmailInfo emailInfo = new EmailInfo();

        emailInfo.authenticate = authenticate;
        emailInfo.sslRequired = sslRequired;

        emailInfo.username = username;
        emailInfo.password = password;
        emailInfo.sender = sender;
        emailInfo.senderHostType = senderHostType;
        emailInfo.senderHost = senderHost;
        emailInfo.senderPort = senderPort;

        emailInfo.subject = subject;
        emailInfo.message = message;
        emailInfo.attachmentFile = attachmentFile;

        // Copying the list lets recipients be added to the clone without touching this object; the
        // recipient elements themselves are shared.
        emailInfo.recipient = (ArrayList) recipient.clone();

        return emailInfo;
    }

    @Override
    public String toString() {
        String string = "Email Info:";
        string += ("\nUsername: " + username);
        string += ("\nPassword: " + password);
        string += ("\nAddress: " + sender);

        string += ("\nServer host: " + senderHost);
        string += ("\nServer host type: " + senderHostType);
        string += ("\nServer port: " + senderPort);
        string += ("\nAuthenticate: " + authenticate);
        string += ("\nSSL required: " + sslRequired);

        string += ("\nSubject: " + subject);
        string += ("\nMessage: " + message);
        string += ("\nAttachment: " + attachmentFile);

        string += ("\nRecipients: " + recipient);

        return string;
    }

    /**
     * True for the account names GMail, HotMail and Outlook, or for any string containing one of
     * those three domains in any case. A null account gives false.
     */
    public static boolean defaultSslSecure(String account) {
        boolean defaultSecure = account != null
                && (account.equals("GMail")
                    || account.equals("HotMail")
                    || account.equals("Outlook")
                    || account.toLowerCase().contains("gmail.com")
                    || account.toLowerCase().contains("hotmail.com")
                    || account.toLowerCase().contains("outlook.com"));
        return defaultSecure;
    }

    /**
     * Returns a fixed port that is independent of the senderPort field.
     */
    public static int getSslPort() {
        return 993;
    }
}
