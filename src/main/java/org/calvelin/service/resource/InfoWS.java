/*
 * Wraps one configured web-service method as a resource that is called repeatedly, filters each
 * reply through an optional text query and keeps a log of reports until it is read. setCallDetails
 * installs the protocol, call interval, iteration cap, method description and parsed query.
 * makeWsCall then makes one call through executeWsCall, narrows the reply to the element path
 * named by the query's first constraint, keeps the parts whose text matches, and records a report.
 * iterationsOK and timeOK gate further calls using the counters makeWsCall updates, and getInfo or
 * getValue hand over the stored reports and empty the store.
 */
package org.calvelin.service.resource;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.soap.SOAPMessage;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.StringHandler;
import org.calvelin.MessageInfo;
import org.calvelin.parsers.WebServiceMethodInfoParser;
import org.calvelin.service.model.WsQueryModel;
import org.calvelin.service.parser.WebServiceQueryParser;
import org.calvelin.util.exception.LicasException;
import org.calvelin.ws.WsMethodInfo;
import org.calvelin.ws.soap.WebSoapService;
import org.calvelin_text.query.QueryMediator;
import org.calvelin_text.query.model.QueryModelText;
import org.calvelin_text.util.XmlHtmlHandler;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;

public class InfoWS extends Resource
{

  //Class fields
  private static Logger logger = LoggerHandler.getLogger(InfoWS.class.getName());

  //Instance fields
  protected String commProtocol;
  /**
   * Interval in milliseconds that each makeWsCall adds to the current time to set wsTime, the
   * moment timeOK must see pass.
   */
  protected long callTimer;
  /**
   * Clock value in milliseconds checked by timeOK; set to now by initialisation and
   * resetCallDetails, and pushed ahead by callTimer at each makeWsCall.
   */
  protected long wsTime;
  /**
   * Cap and running count of calls: makeWsCall increments wsIterations before calling, and
   * iterationsOK is true only while the count is below the cap, which starts at 1.
   */
  protected int maxIterations;
  protected int wsIterations;
  protected WsMethodInfo webServiceInfo;
  protected WsQueryModel queryModel;
  /**
   * One report per reply, made of a status sentence followed by the parsed reply Element or its
   * text; the inner type says String, but makeWsCall fills it through a raw list that also holds
   * Elements, which getInfo tells apart with instanceof.
   */
  protected ArrayList<ArrayList<String>> replies;
  
  static
  {
    logger.setDebug(false);
  }

  /**
   * Creates a new <code>InfoWS</code> object.
   *
   * @param dataType <code>String</code>
   *
   * @throws Exception if it occurs
   */
  public InfoWS(String dataType) throws Exception
  {
    super(dataType);

    //Initialise the data aggregation object
    initialise(null);
  }

  /**
   * Creates a new <code>InfoWS</code> object.
   *
   * @param dataType <code>String</code>
   * @param data <code>Element</code>
   *
   * @throws Exception if it occurs
   */
  public InfoWS(String dataType,
                Element data) throws Exception
  {
    super(dataType);

    //Initialise the data aggregation object
    initialise(data);
  }

  //--- Initialise the data aggregation object
  private void initialise(Element data)
                   throws Exception
  {
    commProtocol=null;
    // The timer starts at construction time, so timeOK turns true as soon as the clock advances
    // past it and the first call is not delayed.
    wsTime=System.currentTimeMillis();
    wsIterations=0;
    maxIterations=1;
    replies=new ArrayList<ArrayList<String>>();
    
    // The description element is optional; when given, parseInfo takes the UUID from it and a
    // false result aborts construction.
    if(data!=null&&!parseInfo(data))
    {
      throw new LicasException("Could not parse the data description");
    }
  }

  // --- Parse the data description
  public boolean parseInfo(Element data)
                    throws Exception
  {
    setUUID(data);
    return true;
  }

  /**
   * Reconfigures the call and discards earlier reports; a null query leaves queryModel null, so
   * makeWsCall returns the whole reply unfiltered. Any failure, including a parse error in the
   * query, goes through ExceptionHandler and its result is thrown.
   */
  public void setCallDetails(String commProtocol,
                             long callTimer,
                             int maxIterations,
                             WsMethodInfo webServiceInfo,
                             Element query) throws Exception
  {
    try
    {
      replies=new ArrayList<ArrayList<String>>();
      this.callTimer=callTimer;
      this.maxIterations=maxIterations;
      WebServiceQueryParser queParser=new WebServiceQueryParser();

      this.commProtocol=commProtocol;

      this.webServiceInfo=webServiceInfo;

      if(query!=null)
      {
        queryModel=queParser.parse(query);
      }
      else
      {
        queryModel=null;
      }
    }
    catch(Exception e)
    {
      throw ExceptionHandler.handleException(logger,
                                             "Error",
                                             "setCallDetails",
                                             null,
                                             e);
    }
  }
  
  /**
   * Restarts the iteration count and lets timeOK pass again once the clock moves on, without
   * touching the reports or the configured call.
   */
  public void resetCallDetails()
  {
    wsTime=System.currentTimeMillis();
    wsIterations=0;
  }

  public boolean iterationsOK()
  {
    return wsIterations<maxIterations;
  }
  
  public boolean timeOK()
  {
    // True once the current time is past wsTime; with callTimer 5000 and a call at time 1000,
    // wsTime becomes 6000 and this stays false until the clock passes 6000.
    return wsTime<System.currentTimeMillis();
  }
  
  public MessageInfo makeWsCall(String serviceName) throws Exception
  {
    try
    {
      MessageInfo message=null;
      int whatReplyPart=0;
      String recentReply=null;
      Element replyData=null;
      Element replyTemp1=null;
      Element replyTemp2=null;
      ArrayList discoveries=new ArrayList();
      ArrayList results=new ArrayList();
      ArrayList parts=new ArrayList();
      ArrayList uuids=new ArrayList();
      
      // Both are updated before the call, so the interval counts from the start of this call, and
      // the counter rises even when there is no method or the call fails.
      wsTime=(System.currentTimeMillis()+this.callTimer);
      
      wsIterations++;
      
      if(webServiceInfo!=null)
      {
        String replyStamp=(new Date()).toString();
        
        String replyString=executeWsCall();
        
        // A null reply records no report and the method returns null.
        if(replyString!=null)
        {
          try
          {
            Element reply=XmlHandler.stringToElement(replyString);
            
            //Check if the query is defined
            if(queryModel!=null)
            {
              // Maps the reply-part label to an index into the discovery array built below; an
              // unrecognised label keeps index 0.
              if (queryModel.getWhatReplyPart().equals("From sub-sub-element"))
              {
                whatReplyPart=0;
              }
              else if (queryModel.getWhatReplyPart().equals("From sub-element"))
              {
                whatReplyPart=1;
              }
              else if (queryModel.getWhatReplyPart().equals("Whole reply"))
              {
                whatReplyPart=2;
              }

              // The first constraint's name is a dotted path of up to three element names;
              // "Body.Item.Price" gives element Body, subElement Item and subSubElement Price, and
              // any further tokens are ignored.
              String element=queryModel.getQueryModel().firstConstraint().getName();

              String subElement=null;
              String subSubElement=null;

              if(StringHandler.contains(element,"."))
              {
                ArrayList elements=StringHandler.tokenize(element,".", false);
                
                element=(String)elements.get(0);
                subElement=(String)elements.get(1);

                if(elements.size()>2)
                {
                  subSubElement=(String)elements.get(2);
                }
              }
              
              // Falls back to the whole reply when no element of the first name exists, so the
              // sub-element searches then start from the root.
              replyData=reply;

              Element temp=XmlHandler.firstWithName(reply,element);

              if(temp!=null)
              {
                replyData=temp;
              }
                        
              if(replyData!=null&&subElement!=null)
              {
                replyTemp1=XmlHandler.firstWithName(replyData,subElement);

                if(replyTemp1!=null&&subSubElement!=null)
                {
                  replyTemp2=XmlHandler.firstWithName(replyTemp1,subSubElement);
                }
              }

              Element[] discovery=null;

              // Each discovery array holds the deepest element found at index 0 followed by its
              // ancestors along the path, padded with nulls; one array is built per reply.
              if(replyTemp2!=null)
              {
                discovery=new Element[3];

                discovery[0]=replyTemp2;
                discovery[1]=replyTemp1;
                discovery[2]=replyData;

                discoveries.add(discovery);
              }
              else
              {
                if(replyTemp1!=null)
                {
                  discovery=new Element[3];

                  discovery[0]=replyTemp1;
                  discovery[1]=replyData;
                  discovery[2]=null;

                  discoveries.add(discovery);
                }
                else
                {
                  discovery=new Element[3];

                  discovery[0]=replyData;
                  discovery[1]=null;
                  discovery[2]=null;
                  
                  discoveries.add(discovery);
                }
              }

              for(int i=0;i<discoveries.size();i++)
              {
                discovery=(Element[])discoveries.get(i);

                // Only the inner text of the deepest element is matched against the text query;
                // replyString is overwritten here, so a later failure in this block makes the
                // catch fall back to this text, not the raw reply.
                replyString=XmlHtmlHandler.innerText(discovery[0]);

                Object result=new QueryMediator().processTextQuery(replyString,
                                new ArrayList(),
                (QueryModelText)queryModel.getQueryModel());

                // A match is a HashMap result whose "All" list is not empty.
                if(result!=null&&
                   result instanceof HashMap&&
                   !((ArrayList)((HashMap)result).get("All")).isEmpty())
                {
                  results.add(discovery);
                }
              }

              if(!results.isEmpty())
              {
                for(int i=0;i<results.size();i++)
                {
                  discovery=(Element[])results.get(i);

                  Element part=getElementPart(discovery,whatReplyPart);

                  // Parts are deduplicated by their hashCode, so two parts with equal hashes are
                  // kept once.
                  String uuid=String.valueOf(part.hashCode());

                  if(!uuids.contains(uuid))
                  {
                    parts.add(part);

                    uuids.add(uuid);
                  }
                }
              }

              if(!parts.isEmpty())
              {
                // A single part is returned as is and several are wrapped in a new Query_Reply
                // element; no matching part leaves recentReply null, which is reported as
                // unsuccessful.
                if(parts.size()==1)
                {
                  recentReply=XmlHandler.xmlToString((Element)
                                                parts.get(0));
                }
                else
                {
                  Element relayData=XMLFactory.getInstance().createElement("Query_Reply");

                  for(int i=0;i<parts.size();i++)
                  {
                    relayData.addContent((Element)parts.get(i));
                  }

                  recentReply=XmlHandler.xmlToString(relayData);
                }
              }
            }
            else
            {
              // Without a query the whole parsed reply is serialised.
              recentReply=XmlHandler.xmlToString(reply);
            }
          }
          catch(Exception e)
          {
            // If parsing or querying throws, the text is kept unfiltered and still counts as a
            // successful reply.
            recentReply=replyString;
          }

          ArrayList report=new ArrayList();
          
          if(recentReply!=null)
          {
            report.add("Successful query for web service "+serviceName+" and call ID(s) "+
                               webServiceInfo.getCommunicationID()+" received on " +replyStamp);
            
            try
            {
              // The stored report prefers the parsed element, falling back to the plain string
              // when the reply is not XML.
              replyData=XmlHandler.stringToElement(recentReply);
              report.add(replyData);
            }
            catch(Exception ee)
            {
              report.add(recentReply);
            }
            
            // Only a successful reply produces a message, keyed by this resource's UUID and
            // stamped with the current time.
            message=new MessageInfo(getUUID(),recentReply);
            message.setTimeStamp();
          }
          else
          {
            report.add("Unsuccessful query for web service "+serviceName+" and call ID(s) "+
                               webServiceInfo.getCommunicationID()+" received on "+replyStamp);
          }

          replies.add(report);
        }
      }

      return message;
    }
    catch(Exception e)
    {
      throw ExceptionHandler.handleException(logger,
                                             "Error",
                                             "wsCall",
                                             null,
                                             e);
    }
  }
  
  /**
   * Makes the single call through WebSoapService with the stored protocol and method; a
   * SOAPMessage is written out and decoded with the platform default charset, any other non-null
   * result goes through String.valueOf, and a missing method or null reply yields null.
   */
  private String executeWsCall() throws Exception
  {
    try
    {
      String recentReply=null;
      
      if(webServiceInfo!=null)
      {
        //Execute a local call or WS method
        Object reply=(new WebSoapService()).webServiceCall(commProtocol,
                                                           webServiceInfo);

        if(reply!=null)
        {
          if(reply instanceof SOAPMessage)
          {
            // The SOAP reply of this one call is the one serialised.
            SOAPMessage message=(SOAPMessage)reply;

            ByteArrayOutputStream buffer=new ByteArrayOutputStream();
            message.writeTo(buffer);
            recentReply=buffer.toString();
          }
          else
          {
            recentReply=String.valueOf(reply);  
          }
        }
      }

      return recentReply;
    }
    catch(Exception e)
    {
      throw ExceptionHandler.handleException(logger,
                                             "Error",
                                             "executeWsMessage",
                                             null,
                                             e);
    }
  }
  
  /**
   * Picks the element at the requested depth, stepping toward index 0 while that slot is null;
   * with {Item, Body, null} and whatReplyPart 2, the null at 2 is skipped and Body at 1 is
   * returned.
   */
  private Element getElementPart(Element[] discovery,
                                 int whatReplyPart)
  {
    Element part=discovery[whatReplyPart];
              
    int level=whatReplyPart;
              
    while(part==null&&level>0)
    {
      level--;
                
      part=discovery[level];
    }
    
    return part;
  }
  
  /**
   * Converts the reports into a Data element with one Reply per report and one Next_Reply per
   * entry, then clears the store, so each report is delivered once.
   */
  public Element getInfo(Element data) throws Exception
  {
    try
    {
      Element spec=XMLFactory.getInstance().createElement("Data");

      if(replies!=null)
      {
        for(int i=0;i<replies.size();i++)
        {
          Element report=XMLFactory.getInstance().createElement("Reply");

          spec.addContent(report);

          ArrayList info=replies.get(i);

          for(int ii=0;ii<info.size();ii++)
          {
            Element instance=XMLFactory.getInstance().createElement("Next_Reply");

            report.addContent(instance);

            Object value=info.get(ii);

            // Parsed replies are nested as elements; status strings and unparsed replies become
            // text.
            if(value instanceof Element)
            {
              instance.addContent((Element)value);
            }
            else
            {
              instance.setText(String.valueOf(value));
            }
          }
        }

        replies.clear();
      }

      return spec;
    }
    catch(Exception e)
    {
      throw ExceptionHandler.handleException(logger,
                                             "Error",
                                             "getInfo",
                                             null,
                                             e);
    }
  }
  
  /**
   * Returns the collected replies and starts a new, empty list
   *
   * @param spec <code>Element</code>
   *
   * @return <code>Object</code>
   *
   * @throws Exception if it occurs
   */
  public Object getValue(Element spec)
                  throws Exception
  {
    // Swaps in a fresh list instead of clearing, so the caller owns the returned reports and later
    // calls cannot change them.
    ArrayList info=replies;
    
    replies=new ArrayList<ArrayList<String>>();
    
    return info;
  }

  // --- Provide a string summary of the description of the information aggregation service
  @Override
  public String toString()
  {
    String summary=getUUID();
    
    try
    {
      WebServiceMethodInfoParser dataParser=new WebServiceMethodInfoParser();
      
      // Any failure serialising the method description is ignored, leaving just the UUID.
      String scspSpec=XmlHandler.xmlToFormattedString(dataParser.serialize(webServiceInfo));
      
      summary+=("\n\nWS Method:\n"+scspSpec);
    }
    catch(Exception e)
    {
    }
    
    return summary;
  }
}
