/*
 * Connects to a mail store through JavaMail, reads messages received within the last daysOld days
 * from the inbox and, when spam keywords are configured, from a spam folder, and turns each
 * message into a header summary plus a cleaned body text. It can also flag recent messages in
 * either folder as deleted, by sender, by subject, or all of them. monitor and delete both hold
 * the syncOn lock, open a store with connectToStore, find folders by name, search by a
 * received-date cutoff, and close folders and store in finally. messageDetails builds a text dump
 * that formatDetails, decodeOther, removeRepeat and textDecode strip of markup and decode from
 * quoted-printable or base64. messageDetails resets the shared base64 and otherCoded fields that
 * the later steps read, so it must run first for each message, and setup must run before monitor
 * or delete.
 */
package org.calvelin.service.control;

import com.sun.mail.util.LineInputStream;
import com.sun.mail.util.QPDecoderStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Flags.Flag;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.ParseException;
import javax.mail.search.ComparisonTerm;
import javax.mail.search.ReceivedDateTerm;

import org.ai_heuristic.util.TextHandler;
import org.jlog2.util.StringHandler;
import org.calvelin.parsers.types.Base64;
import org.calvelin.service.model.EmailInfo;
import org.calvelin.service.model.EmailSpam;
import org.calvelin.util.exception.LicasException;
import org.calvelin.util.exception.ServiceException;
import org.calvelin_text.util.XmlHtmlHandler;

public class EmailMonitor {
  /**
   * BUFFERSIZE is the chunk size readBytes reads; MAXLENGTH (8192 * 10 = 81920) caps both the body
   * text in messageDetails and the bytes readBytes collects.
   */
  private final static int BUFFERSIZE    = 8192;
  /**
   * formatDetails truncates its output to MESSAGESIZE plus the length of the message's
   * content-type string.
   */
  private final static int MESSAGESIZE   = 16384;
  private final static int MAXLENGTH     = BUFFERSIZE * 10;
  /**
   * These labels are written into the details text, and removeStartType strips one of them when it
   * leads the body.
   */
  private final static String MULTIPART      = "Multipart message";
  private final static String PLAINTEXT      = "Plain text message";
  private final static String INPUTSTREAM    = "Input stream";
  private final static String DECODERSTREAM  = "Decoder stream";
  private final static String UNKNOWNTYPE    = "Unknown type";
  private final static String NESTED         = "Nested message";
  private final static String UNKNOWN        = "Unknown";
  /**
   * Marker appended before the body text; formatDetails drops everything up to and including it.
   */
  private final static String CONTENTSTART   = "Start of message contents:";
  private final static String ERRORTEXT      = "Error reading the contents.";
  /**
   * In textDecode, once base64 is set, any body line containing this character ends the body.
   */
  private final static String BOUNDARYLINE   = "-";
  
  /**
   * Per-message decoding state: messageDetails resets and sets both, formatDetails reads both, and
   * textDecode reads base64 and may also set it.
   */
  private boolean base64, otherCoded;
  private Session session;
  /**
   * Reassigned by each connectToStore call and closed in the finally blocks of monitor and delete.
   */
  private Store   store;
  private EmailInfo emailServer;
  private EmailSpam emailSpam;
  private int daysOld;
  /**
   * Lock held by setup, monitor and delete so that the shared fields above are used by one call at
   * a time.
   */
  private Object syncOn = new Object();

  //-----------------------------------------------------------------------------------
  public EmailMonitor( ) {
    // daysOld defaults to one day; emailServer stays null until setup, so monitor or delete before
    // setup fails.
    session   = null;
    store     = null;
    daysOld   = 1;  
  }

  //-----------------------------------------------------------------------------------
  public void setup( EmailInfo emailServer, EmailSpam emailSpam, int daysOld ) {
    // Replaces the whole configuration under the lock; emailServer must be non-null because
    // configSenderAddress is called on it, while a null emailSpam just disables the spam scan in
    // monitor.
    synchronized( syncOn ) { 
      this.emailServer  = emailServer;
      this.emailServer.configSenderAddress();
      
      this.emailSpam    = emailSpam;
      this.daysOld      = daysOld;
    }
  }

  //-----------------------------------------------------------------------------------
  @SuppressWarnings("unchecked")
  public ArrayList monitor( ) throws Exception {
    // Returns a raw list that mixes two kinds of entries: two-element String arrays {header info,
    // body} for kept inbox and spam messages, and ArrayLists of sender strings, one for each spam
    // message that has From addresses. Inbox entries come first; then, per spam message, a sender
    // list and possibly its array follow, so callers must check each entry's type.
    Folder default_folder = null;
    Folder spam_folder    = null;
    Folder folders[];
    synchronized( syncOn ) { 
      ArrayList all_emails = new ArrayList();
      try { 
        // A null store skips all folder work and an empty list is returned.
        store = connectToStore( );

        if( store != null ) {
          default_folder = store.getDefaultFolder();
          if( default_folder == null ) {
            throw new ServiceException( "Email Service: cannot access default folder for " + emailServer.sender + "." );
          }

          // The top-level folder list is reused for both the inbox and the spam lookup.
          folders = default_folder.list();

          // default_folder now refers to the inbox, which is what the finally block closes.
          default_folder = getInbox( folders );
          if( default_folder == null ) {
            throw new ServiceException( "Email Service: invalid default folder for " + emailServer.sender + "." );
          }

          // Read-only is enough here, and close(false) in finally then expunges nothing.
          default_folder.open( Folder.READ_ONLY );

          // Retrieve only messages received in the last few (daysOld) days.
          Calendar cutoff = Calendar.getInstance();
          // With daysOld = 1, the cutoff is this moment minus one day, and the search keeps
          // messages received strictly after it.
          cutoff.add( Calendar.DAY_OF_YEAR, -daysOld );

          // Get the messages
          Message[] messages = default_folder.search( new ReceivedDateTerm( ComparisonTerm.GT, cutoff.getTime() ));

          // Fetch messages from server
          FetchProfile fp = new FetchProfile();
          // Prefetches envelope, flags and the X-Mailer header in one batch for all found
          // messages; headerInfo and envelopeToString read these afterwards.
          fp.add( FetchProfile.Item.ENVELOPE );
          fp.add( FetchProfile.Item.FLAGS );
          fp.add( "X-Mailer" );
          default_folder.fetch( messages, fp );

          for( int i = 0 ; i < messages.length ; i++ ) {
            try { 
              // messageDetails runs before formatDetails below because it sets the base64 and
              // otherCoded fields that formatDetails uses for this same message.
              StringBuffer details = messageDetails( new StringBuffer(""), messages[ i ] );

              // headerInfo returns null for messages outside the sent-date window or without a
              // RECENT or SEEN flag (unless they have no system flags), and such messages are not
              // added.
              String info = headerInfo( messages[ i ] );

              if(( info != null ) && !info.trim().equals("")) {
                info = "ACCOUNT: " +  emailServer.sender + "\n" + info.trim();

                // The details text goes through formatDetails a second time, with the content-type
                // length widening the size cap, and removeStartType then drops a leading type
                // label. Any exception for this message is swallowed by the catch below, so one
                // bad message only skips itself.
                String email_both[] = { info, removeStartType( formatDetails( details.toString(), messages[ i ].getContentType().length() )) };
                all_emails.add( email_both );
              }

            } catch( Exception e ) { }
          }

          // The spam folder is scanned only when setup was given spam keywords.
          if( emailSpam != null ) {

            // Now check the spam folder
            spam_folder = getSpam( folders );

            // If getSpam finds no folder named spam, the spam scan is skipped and only inbox
            // entries are returned.
            if( spam_folder != null ) {

              spam_folder.open( Folder.READ_ONLY );

              // Retrieve only messages received in the last few (daysOld) days.
              Calendar spamCutoff = Calendar.getInstance();
              // The cutoff is recomputed with the same daysOld rule as for the inbox.
              spamCutoff.add( Calendar.DAY_OF_YEAR, -daysOld );

              // Get the messages
              messages = spam_folder.search( new ReceivedDateTerm( ComparisonTerm.GT, spamCutoff.getTime() ));

              // Fetch messages from server
              fp = new FetchProfile();
              // Same prefetch as for the inbox, so the header reads below do not fetch one message
              // at a time.
              fp.add( FetchProfile.Item.ENVELOPE );
              fp.add( FetchProfile.Item.FLAGS );
              fp.add( "X-Mailer" );
              spam_folder.fetch( messages, fp );

              // Parse messages if any
              for( int i = 0 ; i < messages.length ; i++ ) {

                // The sender list is added for every spam message with From addresses, before and
                // regardless of the date, flag and keyword checks below.
                try {
                  // Each spam message adds a list of its own senders to all_emails.
                  ArrayList senders = new ArrayList();
                  // A null From array means the message has no From header, and no list is added
                  // for it.
                  if( messages[ i ].getFrom() != null ) {
                    for( int j = 0 ; j < messages[ i ].getFrom().length ; j++ ) {
                      senders.add( messages[ i ].getFrom()[ j ].toString() );
                    }
                  }
                  if( !senders.isEmpty() ) all_emails.add( senders );
                } catch( Exception e ) {}

                try { 
                  // As for the inbox, messageDetails must run before formatDetails so the decoding
                  // flags match this message.
                  StringBuffer details = messageDetails( new StringBuffer(""), messages[ i ] );
                  String info = headerInfo( messages[ i ] );

                  // Do not parse the message if it fails certain conditions.
                  if(( info == null ) || info.trim().equals("")) continue;

                  // Check if this email contains any spam keyword
                  for( Object keyword : emailSpam.query ) {
                    // Keywords are cast to String; a non-String keyword throws, and the catch
                    // below then skips the rest of this message. Matching is a case-insensitive
                    // substring test against the header summary (FROM, SUBJECT and DATE lines),
                    // not the body, so "offer" matches a subject "Special Offer".
                    String query = ( String )keyword;

                    // Don't do any work if it doesn't.
                    if( !info.toLowerCase( ).contains( query.toLowerCase( ))) continue;

                    // The "SPAM ACCOUNT:" prefix lets consumers tell spam entries from inbox
                    // entries, which start with "ACCOUNT:".
                    String spam_info = "SPAM ACCOUNT: " +  emailServer.sender + "\n" + info.trim();

                    String email_both[] = { spam_info, removeStartType( formatDetails( details.toString(), messages[ i ].getContentType().length() )) };
                    all_emails.add( email_both );
                    
                    // Got our match so stop looking at the keywords.
                    break;
                  }

                } catch( Exception e ) {}

              }

            }     
          }
        }

      } catch( Exception e ) {
        // The exception goes to the caller only after the finally block has closed the folders and
        // the store.
        throw e;

      } finally {
        // close(false) closes without expunging; both folders were opened read-only.
        if( default_folder != null ) default_folder.close( false );
        if( spam_folder    != null ) spam_folder.close( false );
        if( store          != null ) store.close();

        // Only the session reference is cleared; the store field keeps the closed store.
        session = null;
      }

      return all_emails;
    }
  }

  //-----------------------------------------------------------------------------------
  public boolean delete( ArrayList emails, ArrayList subjects, boolean inbox, boolean from_domain ) throws Exception {
    // Opens the inbox (inbox true) or the spam folder (inbox false) read-write and flags recent
    // messages as deleted: all of them when both lists are null or empty, otherwise those whose
    // sender matches emails via onList, or whose subject contains any entry of subjects. Returns
    // false only when connectToStore yields no store; otherwise true, even if single messages
    // failed, since their exceptions are swallowed.
    Folder     default_folder = null;
    Folder     folders[];
    synchronized( syncOn ) { 
      try { 
        try { 
          // Any connection failure is rewrapped here as "currently down", replacing the "failed"
          // message from connectToStore.
          store = connectToStore( );

        } catch( Exception e ) {
          throw new LicasException( "Email Service: connection for " + emailServer.sender + " currently down." );
        }
        // No folder was opened, so the finally block closes nothing but the null check on store.
        if( store == null ) return( false );

        default_folder = store.getDefaultFolder();
        if( default_folder == null ) {
          throw new ServiceException( "Email Service: cannot access default folder for " + emailServer.sender + "." );
        }

        folders = default_folder.list();

        // getSpam can search one level of subfolders, while getInbox looks only at top-level
        // names.
        if( inbox ) default_folder = getInbox( folders );
        else        default_folder = getSpam( folders );
        if( default_folder == null ) {
          throw new ServiceException( "Email Service: could not retrieve folder for " + emailServer.sender + "." );
        }

        // Read-write access is needed for setFlag to take effect; close(true) in finally then
        // expunges the flagged messages.
        default_folder.open( Folder.READ_WRITE );

        // Retrieve only messages received in the last few (daysOld) days.
        Calendar cutoff = Calendar.getInstance();
        // The same daysOld window as in monitor limits which messages can be deleted.
        cutoff.add( Calendar.DAY_OF_YEAR, -daysOld );

        // Get the messages
        Message[] messages = default_folder.search( new ReceivedDateTerm( ComparisonTerm.GT, cutoff.getTime() ));

        // Fetch messages from server
        FetchProfile fp = new FetchProfile();
        fp.add( FetchProfile.Item.ENVELOPE );
        fp.add( FetchProfile.Item.FLAGS );
        fp.add( "X-Mailer" );
        // Envelope prefetch supplies the From addresses and subjects read in the loop.
        default_folder.fetch( messages, fp );

        for( int i = 0 ; i < messages.length ; i++ ) {
          try { 
            // Senders are collected as the toString form of each From address, which addressPart
            // in onList reduces to the mailbox or domain.
            ArrayList from_ids = fromList( messages[ i ] );

            // deleteAll does not depend on the message, so when both lists are empty every message
            // in the window is flagged.
            if( deleteAll( emails, subjects )) messages[ i ].setFlag( Flag.DELETED, true );
            else {
              // A null address list with subjects given goes straight to the subject check.
              if(( emails != null ) && onList( from_ids, emails, from_domain )) messages[ i ].setFlag( Flag.DELETED, true );
              else {
                // Subject matching is case-insensitive containment, and empty or missing subjects
                // are never matched.
                if( subjects != null ) {
                  String subject = messages[ i ].getSubject();
                  if(( subject != null ) && !subject.trim().equalsIgnoreCase( "" )) {
                    // With subjects ["invoice"], a subject "Your INVOICE #12" is flagged; the loop
                    // stops at the first matching entry.
                    String check = subject.toLowerCase();
                    for( int j = 0 ; j < subjects.size() ; j++ ) {
                      if( check.contains(( (String)subjects.get( j )).toLowerCase() )) {
                        messages[ i ].setFlag( Flag.DELETED, true );
                        break;
                      }
                    }
                  }
                }
              }
            }
          } catch( Exception e ) {}
        }
        // Reached even if every message failed, because failures inside the loop are swallowed.
        return( true );

      } finally {
        // close(true) expunges, so messages flagged above are removed from the server at this
        // point.
        if( default_folder != null ) default_folder.close( true );
        if( store          != null ) store.close();

        session = null;
      }
    }
  }

  //----------------------------------------------------------------------------------- 
  private boolean deleteAll( ArrayList emails, ArrayList subjects ) {
    // True only when neither a sender list nor a subject list has entries; null and empty count
    // the same.
    return(( emails == null || emails.isEmpty()) && ( subjects == null || subjects.isEmpty()));
  }

  //-----------------------------------------------------------------------------------
  private Store connectToStore( ) throws Exception {  
    // These are the JVM-wide system properties, so the settings below stay set for other mail
    // users in the same JVM; each call sets ssl.enable back to true, so the false set in the plain
    // branch lasts until the next call.
    Properties props = System.getProperties();
    props.setProperty( "mail.store.protocol", emailServer.senderHostType );

    // Requests the XOAUTH2 SASL mechanism for IMAP login.
    props.put( "mail.imap.auth.mechanisms", "XOAUTH2" );
    props.setProperty( "mail.imap.ssl.enable", "true" );

    // Read and connect timeouts for IMAP, in milliseconds (5 seconds each).
    props.put( "mail.imap.timeout", 5000 );
    props.put( "mail.imap.connectiontimeout", 5000 );

    try { 
      // A connection is tried when any one of host, sender or password is set, not only when all
      // three are.
      if(( emailServer.senderHost != null ) || ( emailServer.sender != null ) || ( emailServer.password != null )) {
        // Three paths: hosts that EmailInfo.defaultSslSecure accepts use the configured host and
        // port; otherwise sslRequired uses toImap() and the fixed SSL port with one retry;
        // otherwise a non-SSL connection tries senderHost and then toMail().
        if( EmailInfo.defaultSslSecure( emailServer.senderHost )) {
          // getDefaultInstance returns the single shared default session once it exists.
          session = Session.getDefaultInstance( props, null );
          store   = session.getStore( emailServer.senderHostType );
          session.setDebug( false );
          // senderPort must parse as an integer; a NumberFormatException is caught below and
          // rewrapped like any connection failure.
          store.connect( emailServer.senderHost, Integer.parseInt( emailServer.senderPort ), emailServer.sender, emailServer.password );

        } else if( emailServer.sslRequired ) {
          session = Session.getDefaultInstance( props, null );
          store   = session.getStore( emailServer.senderHostType );
          session.setDebug( false );

          // Retry once on failure
          try {
            store.connect( emailServer.toImap(), EmailInfo.getSslPort(), emailServer.sender, emailServer.password );

          } catch( Exception e ) {
            // Second attempt with the same arguments; if it also fails, its exception reaches the
            // outer catch.
            store.connect( emailServer.toImap(), EmailInfo.getSslPort(), emailServer.sender, emailServer.password );
          }

        } else {
          // Turns SSL off for this path before the session and store are taken.
          props.setProperty( "mail.imap.ssl.enable", "false" );
          session = Session.getDefaultInstance( props, null );
          store   = session.getStore( emailServer.senderHostType );
          session.setDebug( false );

          // Fall back to the alternative mail host
          try { 
            // Without a port argument, the protocol's default port is used.
            store.connect( emailServer.senderHost, emailServer.sender, emailServer.password );
          } catch( Exception e ) {
            store.connect( emailServer.toMail(), emailServer.sender, emailServer.password );
          }
        }
      }

    } catch( Exception ex ) {
      // Every failure inside becomes the same LicasException, and the original exception is not
      // attached.
      throw new LicasException( "Email Service: connection for " + emailServer.sender + " failed." );
    }

    return( store );
  }

  //-----------------------------------------------------------------------------------
  private Folder getInbox( Folder folders[] ) {
    // Case-insensitive name match over top-level folders only; the first match wins and null means
    // none was found.
    for( int i = 0; i != folders.length ; i++ ) {
      if( folders[ i ].getName().equalsIgnoreCase( "inbox" )) {
        return( folders[ i ]);
      }
    }
    return( null );
  }    

  //-----------------------------------------------------------------------------------
  private Folder getSpam( Folder folders[] ) {
    // Searches top-level folder names first, then one level of subfolders, case-insensitively for
    // "spam"; an exception (for example list() on a folder that holds no folders) ends the whole
    // search and whatever was found so far, possibly null, is returned.
    Folder spam = null;
    Folder subfolders[];

    try { 
      // First check all folders for spam
      for( int i = 0; spam == null && i != folders.length ; i++ ) {
        if( folders[ i ].getName().equalsIgnoreCase( "spam" )) {
          spam = folders[ i ];
        }
      }

      // If no spam found, check all subfolders for spam directory...
      if( spam == null ) {
        // Subfolders are only scanned when no top-level folder matched.
        for( int i = 0; spam == null && i != folders.length ; i++ ) {
          subfolders = folders[ i ].list();
          for( int j = 0; spam == null && j != subfolders.length ; j++ ) {
            if( subfolders[ j ].getName().equalsIgnoreCase( "spam" )) {
              spam = subfolders[ j ];
            }
          }
        }
      }
    
    } catch( Exception e ) {}
    
    return( spam );
  }

  //-----------------------------------------------------------------------------------
  protected String headerInfo( Message msg ) throws Exception {
    // No text unless recent or seen and newer than daysOld days
    String info = null;

    // Compute current time and interval 
    long now = System.currentTimeMillis();
    // Window length in milliseconds, e.g. daysOld = 2 gives 2 * 86,400,000 = 172,800,000.
    long day = ( 24L * 60L * 60L * 1000L ) * daysOld;

    // Retrieve flags and other headers
    Flags flags = msg.getFlags();
    Flag[] sflags = flags.getSystemFlags();

    // A message passes when it has no system flags at all, or when one of them is RECENT or SEEN;
    // a message whose only flag is ANSWERED yields null.
    boolean seen = ( sflags.length == 0 );
    if( !seen ) {
      for( int i = 0; !seen && i < sflags.length ; i++ ) {
        Flag sflag = sflags[ i ];
        if(( sflag == Flag.RECENT)|| (sflag == Flag.SEEN)) {
          seen = true;
        }
      }
    }

    if( seen ) {
      Date dt = msg.getSentDate();
      long older;

      // A missing sent date counts as now, so such a message always falls inside the window.
      if( dt == null ) older = now;
      else older = dt.getTime();

      // This window uses the sent date, while the folder search in the callers used the received
      // date, so a message can pass one and fail the other.
      if(( now - older ) < day ) {
        ArrayList email_ids = fromList( msg );

        String from = "";
        for( int i = 0 ; i < email_ids.size() ; i++ ) {
          // Each sender gets its own "FROM:" line, with angle brackets turned into square brackets
          // by addressConvert.
          from = from + "FROM: " + addressConvert(( String )email_ids.get( i )) + "\n";
        }

        String subject = msg.getSubject();
        if(( subject == null ) || subject.trim().equalsIgnoreCase( "" )) subject = UNKNOWN;

        // The summary always has FROM lines (possibly none), then SUBJECT and DATE, each ending in
        // a newline, with "Unknown" for missing values.
        info = from + "SUBJECT: " + subject + "\n";

        info = info + "DATE: " + ( dt != null ? dt.toString().trim() : UNKNOWN ) + "\n";
      }
    }
    return( info );
  }

  //-----------------------------------------------------------------------------------
  private StringBuffer messageDetails( StringBuffer details, Message message ) throws Exception {
    // Reset per message so that a previous message's encoding does not carry over to this one.
    base64       = false;
    otherCoded   = false;

    // The envelope lines (FROM, TO, SUBJECT, flags and so on) come first in the details text.
    details   = envelopeToString( details, message );

    String type = message.getContentType();

    try {
      // A content type that ContentType cannot parse gives a "BAD CONTENT-TYPE" line and leaves
      // both flags false.
      details = append( details, "CONTENT-TYPE: " + new ContentType( type ).toString());

      // Plain substring tests on the raw header text: base64 when it mentions base64, otherCoded
      // when it is multipart.
      base64     = type.toLowerCase().contains( "base64" );
      otherCoded = type.toLowerCase().contains( "multipart" );
      
    } catch( ParseException ex ) {
      details = append( details, "BAD CONTENT-TYPE: " + type );
    }

    try { 
      String filename = message.getFileName();
      // A file name is listed only when the message has one.
      if(( filename != null )) details = append( details, "FILENAME: " + filename );
      
      // These label lines describe the MIME type; the body itself follows the CONTENTSTART marker
      // below.
      if( message.isMimeType( "text/plain" )) {
        details = append( details, "\n" + PLAINTEXT );
        details = append( details, "------------------" );

      } else if( message.isMimeType( "multipart/*" )) {
        // getContent is called again for each check and for the body below.
        if( message.getContent() instanceof Multipart ) {
          details = append( details, "\n" + MULTIPART );
          details = append( details, "-----------------" );

        } else if( message.getContent() instanceof LineInputStream ) {
          details = append( details, "\n" + INPUTSTREAM );
          details = append( details, "------------" );

        } else {
          details = append( details, "\n" + UNKNOWNTYPE );
          details = append( details, "------------" );
        }

      } else if( message.isMimeType( "message/rfc822" )) {
        details = append( details, "\n" + NESTED );
        details = append( details, "--------------" );
      } 

      // The content object's class decides below how the body text is obtained.
      Object content = message.getContent();

      if( content != null ) {
        // formatDetails later cuts everything up to this marker.
        details = append( details, CONTENTSTART );
        String text = "";
        if( content instanceof Multipart ) {
          details = append( details, "\n" + MULTIPART );

          Multipart mp = ( Multipart )content;

          ArrayList<String> texts  = new ArrayList<String>();
          ArrayList<String> others = new ArrayList<String>();

          // Parts are split by content type: text/plain into texts, everything else into others;
          // the String casts throw for plain or HTML parts whose content is not a String, and the
          // exception goes to the caller.
          for( int i = 0; i < mp.getCount(); i++ ) {
            BodyPart bp = mp.getBodyPart( i );
            if( bp.getContentType().toLowerCase().startsWith( "text/plain" )) texts.add(( String )bp.getContent());
            else if( bp.getContentType().toLowerCase().startsWith( "text/html" )) others.add(( String )bp.getContent());
            else others.add(String.valueOf( bp.getContent()));
          }

          // Use the plain text parts (if available)
          if( !texts.isEmpty()) {
            // Only plain-text parts are used when at least one exists; HTML and other parts are
            // used only as a fallback.
            for( String ss : texts ) { 
              // Each part is formatted on its own; otherCoded is true for multipart types, so
              // formatDetails also runs decodeOther on it.
              text = text + formatDetails( ss, message.getContentType().length() ) + "\n\n";
            }

          // Or try any other option
          } else {
            for( String ss : others ) text = text + formatDetails( ss, message.getContentType().length()) + "\n\n";
          }

        } else {
          if( content instanceof String ) {
            details = append( details, "\n" + PLAINTEXT );
            text = String.valueOf( content );

          } else if( content instanceof InputStream ) {
            if( content instanceof QPDecoderStream ) {
              details = append( details, "\n" + DECODERSTREAM );
            } else {
              details = append( details, "\n" + INPUTSTREAM );
            }
            // readBytes reads at most MAXLENGTH bytes of the stream.
            byte[] bytes = readBytes(( InputStream )content );
            if( bytes == null )  text = UNKNOWN;
            else                 text = new String( bytes );

          } else {
            details = append( details, "\n" + UNKNOWNTYPE );
            text = String.valueOf( content );
          }

          // This helps with saving big memory
          text = formatDetails( text, message.getContentType().length());
        }
       
        // Caps the body at MAXLENGTH (81920) characters before decoding.
        if( text.length() > MAXLENGTH ) text = text.substring( 0, MAXLENGTH );
        // textDecode splits header from body and may base64-decode the body, then every occurrence
        // of the raw content-type string is removed from the result.
        details = append( details, StringHandler.replaceAll( textDecode( text ), type, "" ));
      }
    } catch( Exception e ) {
      throw e;
    }
    
    return( details );
  }

  //-----------------------------------------------------------------------------------
  private String formatDetails( String details, int length ) throws Exception {
    // Runs the text through HTML and XML stripping, whitespace collapsing, optional
    // quoted-printable cleanup and blank-line collapsing, then drops leading header text and caps
    // the length.
    String short_details = "";

    String tmp = details;
    tmp = XmlHtmlHandler.getBodyPart( tmp );
    tmp = XmlHtmlHandler.removeXmlTags( tmp );
    tmp = XmlHtmlHandler.removeFormatting( tmp );
    tmp = XmlHtmlHandler.removeHex( tmp );
    tmp = TextHandler.singleSpaces( tmp );

    // Quoted-printable style '=' cleanup runs only when the current message was marked base64 or
    // multipart by messageDetails.
    if( base64 || otherCoded ) tmp = decodeOther( tmp );

    tmp = removeRepeat( tmp );

    String compare = tmp.toLowerCase();

    // The test is > 0, so a marker at the very start is not cut; the + 1 below also skips the
    // character after the marker.
    int index = tmp.indexOf( CONTENTSTART );
    if( index > 0 ) {
      // The marker is 26 characters, so the kept text starts 27 characters after the marker's
      // start.
      index += CONTENTSTART.length() + 1;

      tmp     = tmp.substring( index );
      compare = compare.substring( index );
    }

    // When both headers appear past position 0, the content-transfer-encoding position is
    // preferred; the code then moves to the end of that line and drops everything before it, so
    // the text starts at that newline.
    index = compare.indexOf( "content-type:" );
    if( index > 0 ) {
      int index2 = compare.indexOf( "content-transfer-encoding:" );
      if( index2 > 0 ) index = index2;
    }

    if( index > 0 ) while( compare.charAt( index ) != '\n' ) ++index;
    if( index > 0 ) tmp = tmp.substring( index );

    short_details = tmp;

    // If still too long (for example on attachments), truncate its details
    if( short_details.length() > MESSAGESIZE + length ) {
      short_details = short_details.substring( 0, MESSAGESIZE + length );
    }

    return XmlHtmlHandler.encodeTextOther( short_details );
  }

  //-----------------------------------------------------------------------------------
  private String removeStartType( String details ) {
    // Only the first matching label is removed, in the order listed, and only at the start of the
    // trimmed text.
    String tmp = details.trim();
    if( tmp.startsWith( MULTIPART )) tmp = tmp.substring( MULTIPART.length(), tmp.length());
    else if( tmp.startsWith( PLAINTEXT )) tmp = tmp.substring( PLAINTEXT.length(), tmp.length());
    else if( tmp.startsWith( INPUTSTREAM )) tmp = tmp.substring( INPUTSTREAM.length(), tmp.length());
    else if( tmp.startsWith( DECODERSTREAM )) tmp = tmp.substring( DECODERSTREAM.length(), tmp.length());
    else if( tmp.startsWith( UNKNOWNTYPE )) tmp = tmp.substring( UNKNOWNTYPE.length(), tmp.length());
    else if( tmp.startsWith( NESTED )) tmp = tmp.substring( NESTED.length(), tmp.length());
    return( tmp.trim());
  }

  //-----------------------------------------------------------------------------------
  protected String decodeOther( String details ) {
    // Works line by line: drops "=\r" sequences, then removes each '=' that has no whitespace on
    // either side, so "word=" becomes "word" and "x=y" becomes "xy" while "a = b" is kept. Blank
    // lines stay as single newlines.
    String decoded = "";
    ArrayList details_all  = StringHandler.tokenize( details, "\n", false );

    for( int i = 0 ; i < details_all.size() ; i++ ) {
      String detail = ( String )details_all.get( i );
      if(( detail != null ) && ( detail.trim().length() != 0 )) {
        String decoded_detail = StringHandler.replaceAll( detail, "=\r", "" ).trim();
        // After a removal the search resumes one character past the removed position, so "a==b"
        // becomes "a=b" in one pass.
        for( int index = 0, index2 = 0 ; index2 >= 0 ; ) {
          index2 = decoded_detail.indexOf( "=", index );
          if( index2 >= 0 ) {
            boolean okay = true;
            index = index2 + 1;

            if( index2 > 0 ) okay = !Character.isWhitespace( decoded_detail.charAt( index2-1 ));
            if( okay && index2 < decoded_detail.length() - 1 ) {
              okay = !Character.isWhitespace( decoded_detail.charAt( index2+1 ));
            }
            if( okay ) decoded_detail = decoded_detail.substring( 0, index2 ) + decoded_detail.substring( index2+1 );
          }
        }
        decoded = decoded + decoded_detail + "\n";

      } else {
        decoded += "\n";
      }
    }

    return( decoded );
  }

  //-----------------------------------------------------------------------------------
  protected String removeRepeat( String details_all ) {
    // Keeps every non-blank line, allows at most two newlines for a run of blank lines, and counts
    // back from zero after each non-blank line.
    int nonEmpty = 0;
    String decoded = "";
    ArrayList tokens  = StringHandler.tokenize( details_all, "\n", false );

    for( int i = 0 ; i < tokens.size() ; i++ ) {
      String token = ( String )tokens.get( i );
      if(( token != null ) && ( token.trim().length() != 0 )) {
        decoded   += token + "\n";
        nonEmpty   = 0;
      } else {
        if( nonEmpty < 2 ) {
          decoded += "\n";
          nonEmpty++;
        }
      }
    }
    while( decoded.contains( "=3D" )) decoded = StringHandler.replaceAll( decoded, "=3D", "=" );
    while( decoded.contains( "=3d" )) decoded = StringHandler.replaceAll( decoded, "=3d", "=" );
    // The replace loops above run until no "=3D" or "=3d" is left, so "=3D3D" turns into "=3D" and
    // then "=".
    return( decoded );
  }

  //-----------------------------------------------------------------------------------
  @SuppressWarnings("unchecked")
  private ArrayList fromList( Message msg ) throws MessagingException {
    // Empty when the message has no From header; each entry is the address's toString form.
    ArrayList from_ids = new ArrayList();
    Address[] addresses;

    if(( addresses = msg.getFrom()) != null ) {
      for( int i = 0; i < addresses.length ; i++ ) from_ids.add( addresses[ i ].toString());
    }
    return( from_ids );
  }
  
  //-----------------------------------------------------------------------------------
  @SuppressWarnings("unchecked")
  private boolean onList( ArrayList from_ids, ArrayList emails, boolean from_domain ) {
    boolean email_match = false;
    for( int i = 0 ; !email_match && i < from_ids.size() ; i++ ) {
      String from = addressPart(( String )from_ids.get( i ), from_domain );
      for( int j = 0 ; !email_match && j < emails.size() ; j++ ) {
        String possible = addressPart(( String )emails.get( j ), from_domain );
        email_match = from.equalsIgnoreCase( possible );
      }
    }
    return( email_match );
  }

  //-----------------------------------------------------------------------------------
  private byte[] readBytes( InputStream is ) throws IOException {
    // count grows by a full buffer per read, whatever the read returned, so at most ten reads are
    // written (81920 bytes at most); the stream is not closed here.
    int bufferSize = BUFFERSIZE;
    byte[] buffer = new byte[ bufferSize ];
    ByteArrayOutputStream os = new ByteArrayOutputStream();

    for( int read, count = 0; (( read = is.read( buffer )) != -1 ) && ( count < MAXLENGTH ); count += bufferSize) {
      os.write( buffer, 0, read );
    }

    return os.toByteArray();
  }

  //-----------------------------------------------------------------------------------
  private String textDecode( String details ) {
    // First collects non-blank lines into the header until lines containing content-type and
    // content-transfer-encoding have been seen (both counted as seen at once when absent from the
    // text, leaving the header empty); then collects non-blank body lines. Either header line
    // mentioning base64 sets the base64 field, which switches on boundary stopping and base64
    // decoding of the body.
    int lineIndex;
    String header     = "";
    String body       = "";
    boolean typeDone     = false;
    boolean encodingDone = false;
    boolean atBoundary   = false;

    String contents = details.trim();

    String lowerContents  = contents.toLowerCase();
    boolean checkType     = lowerContents.contains( "content-type:" );
    boolean checkEncoding = lowerContents.contains( "content-transfer-encoding:" );

    if( checkType ) typeDone = false;
    else            typeDone = true;

    if( checkEncoding ) encodingDone = false;
    else                encodingDone = true;

    // Fill up the header sections of all email upfront
    ArrayList tokens  = StringHandler.tokenize( contents, "\n", false );

    // Non-blank lines before the type and encoding lines, such as FROM lines, also end up in the
    // header.
    for( lineIndex = 0 ; lineIndex < tokens.size() && ( !typeDone || !encodingDone ) ; ++lineIndex ) {
      String token = ( String )tokens.get( lineIndex );

      if(( token != null ) && ( token.trim().equals("") == false )) {

        // Build header
        header += token + "\n";
        String check = token.toLowerCase();

        // typeDone and encodingDone are set here once the header line is found. Once found, the
        // checkType or checkEncoding flag stops any further checks of that header.
        if( checkType && !typeDone ) typeDone = check.contains( "content-type" );
        if( checkType && typeDone  ) {
          if( base64 == false )   base64 = check.contains( "base64" );
          checkType = false;
        }

        if( checkEncoding && !encodingDone ) encodingDone = check.contains( "content-transfer-encoding" );
        if( checkEncoding && encodingDone  ) {
          if( base64 == false ) base64 = check.contains( "base64" );
          checkEncoding = false;
        }
      }
    }

    // Collect the body lines, stopping at a boundary line when base64 coded
    for( ; ( atBoundary == false ) && ( lineIndex < tokens.size() ) ; ++lineIndex ) {

      // ignore white space lines in general
      String token = ( String )tokens.get( lineIndex );
      // Blank lines are dropped from the body before decoding.
      if((token == null) || token.trim().equals("") ) continue;

      // Base64 body parse special case
      if( base64 && token.contains( BOUNDARYLINE )) {
        // A hyphen anywhere in a line counts as a boundary, since the standard base64 alphabet has
        // no '-'.
        atBoundary = true;

      } else { 
        body += token + "\n";
      }
    }

    if( base64 ) {
      // A null from Base64.decode is treated as failure and gives ERRORTEXT in place of the body;
      // decoded bytes use the platform default charset.
      byte[] decoded = Base64.decode( body );
      if( decoded == null ) body  = null;
      else                  body  = new String( decoded );
    }

    // The result is the trimmed header, a blank line, then the body or the error text.
    if( body == null ) contents = header.trim() + "\n\n" + ERRORTEXT;
    else               contents = header.trim() + "\n\n" + body.trim();

    return( contents.trim());
  }

  //-----------------------------------------------------------------------------------
  private StringBuffer envelopeToString( StringBuffer details, Message msg ) throws Exception {
    // Appends FROM, REPLY TO, TO (with group members), SUBJECT, send date, FLAGS and X-Mailer
    // lines, one per line.
    Address[] addresses;
    ArrayList from_ids = fromList( msg );

    for( int i = 0; i < from_ids.size() ; i++ ) {
      details = append( details, "FROM: " + addressConvert(( String )from_ids.get( i )));
    }

    if(( addresses = msg.getReplyTo()) != null ) {
      for( int i = 0; i < addresses.length ; i++ ) {
        details = append( details, "REPLY TO: " + addressConvert( addresses[ i ].toString()));
      }
    }

    if(( addresses = msg.getRecipients( Message.RecipientType.TO )) != null ) {
      for( int i = 0; i < addresses.length ; i++ ) {
        details = append( details, "TO: " + addressConvert( addresses[ i ].toString()));
  
        // Each TO address is cast to InternetAddress; group addresses are expanded with a
        // non-strict parse of their members.
        InternetAddress ia = ( InternetAddress )addresses[ i ];
        if( ia.isGroup()) {
          InternetAddress[] more = ia.getGroup( false );
          for( int j = 0; j < more.length ; j++ ) {
            details = append( details, "  GROUP: " + more[ j ].toString());
          }
        }
      }
    }
    
    String subject = msg.getSubject();
    if(( subject == null ) || subject.trim().equalsIgnoreCase( "" )) subject = UNKNOWN;
    details = append( details, "SUBJECT: " + subject );
    
    Date dt = msg.getSentDate();
    details = append( details, "Send Date: " + ( dt != null ? dt.toString().trim() : UNKNOWN ));

    Flags flags = msg.getFlags();
    StringBuffer sb = new StringBuffer();
    Flag[] sflags = flags.getSystemFlags();

    boolean first = true;
    for( int i = 0 ; i < sflags.length ; i++ ) {
      String s;
      Flag f = sflags[ i ];
      
      // Known system flags are written with their backslash names; any other system flag is
      // skipped.
      if( f == Flag.ANSWERED ) s = "\\Answered";
      else if( f == Flag.DELETED  ) s = "\\Deleted";
      else if( f == Flag.DRAFT    ) s = "\\Draft";
      else if( f == Flag.FLAGGED  ) s = "\\Flagged";
      else if( f == Flag.RECENT   ) s = "\\Recent";
      else if( f == Flag.SEEN     ) s = "\\Seen";
      else continue;  // skip it
      
      // first is shared by the system and user flag loops, so all flags come out separated by
      // single spaces.
      if( first ) first = false;
      else sb.append(  ' ');
      sb.append( s );
    }
    
    String[] uflags = flags.getUserFlags(); // get the user flag strings
    for( int i = 0 ; i < uflags.length ; i++ ) {
      if( first ) first = false;
      else sb.append( ' ');
      sb.append( uflags[ i ] );
    }

    details = append( details, "FLAGS: " + sb.toString());

    String[] hdrs = msg.getHeader( "X-Mailer" );
    // Only the first X-Mailer value is shown.
    if( hdrs != null ) details = append( details, "X-Mailer: " + hdrs[ 0 ] );
    else details = append( details, "X-Mailer NOT available" );

    return( details );
  }

  //-----------------------------------------------------------------------------------
  private StringBuffer append( StringBuffer details, String text ) {
    // Every appended entry ends with a newline, which the line-based steps later split on.
    details.append( text );
    details.append( "\n" );
    return( details );
  }

  //-----------------------------------------------------------------------------------
  private String addressConvert( String s ) {
    // Angle brackets become square brackets; a null is returned unchanged.
    try {
      if( s != null ) {
        s = StringHandler.replaceAll( s, "<", "[" );
        s = StringHandler.replaceAll( s, ">", "]" );
      }
    } catch( Exception ex ) {}

    return( s );
  }

  //-----------------------------------------------------------------------------------
  public static String addressPart( String s, boolean from_domain ) {
    try {
      if( s.indexOf( "FROM: " ) >= 0 ) {
        s = s.substring( "FROM: ".length());
        s = s.trim();
      }

      if( s.indexOf( "ACCOUNT: " ) >= 0 ) {
        s = s.substring( "ACCOUNT: ".length());
        s = s.trim();
      }

      // With angle brackets: "xxxxxx <yyyy@zzz>"
      int index = s.indexOf( "<" );
      // Angle brackets are checked first; the closing bracket is removed only when it ends the
      // text.
      if( index >= 0 ) {
        s = s.substring( index+1 );
        if( s.endsWith(">")) s = s.substring( 0, s.length()-1 );

      // With square brackets: "xxxxxx [yyyy@zzz]"
      } else {
        // The square-bracket form is what addressConvert produces, so converted addresses reduce
        // the same way.
        index = s.indexOf( "[" );
        if( index >= 0 ) {
          s = s.substring( index+1 );
          if( s.endsWith("]")) s = s.substring( 0, s.length()-1 );
        }
      }

      // Have an option on stripping down domain info
      if( from_domain ) {
        // Text without '@' is kept whole when reducing to the domain.
        int index2 = s.indexOf( "@" );
        if( index2 >= 0 ) s = s.substring( index2+1 );
      }

    } catch( Exception ex ) {}

    return( s );
  }
}
