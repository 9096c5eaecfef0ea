package org.calvelin.service.sci;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.calvelin.service.DataService;
import org.calvelin.service.model.WorkInfo;
import org.calvelin_xml.abs.Element;

/**
 * Data service whose work protocol is set to 2 and which drains its queued data grouped by message
 * id.
 */
public class BehaviourMediator extends DataService
{

  //Class fields
  private static Logger logger = LoggerHandler.getLogger(BehaviourMediator.class.getName());
  
  static
  {
    logger.setDebug(false);
  }

  /**
   * Creates a new <code>BehaviourMediator</code> object.
   *
   * @throws Exception if it occurs
   */
  public BehaviourMediator() throws Exception
  {
    super();

    //Initialise the Behaviour mediator object
    initialise();
  }

  /**
   * Creates a new <code>BehaviourMediator</code> object.
   *
   * @param password <code>String</code>
   * @param adminKey <code>String</code>
   *
   * @throws Exception if it occurs
   */
  public BehaviourMediator(String password,
                           String adminKey) throws Exception
  {
    super(password,
          adminKey);

    //Initialise the Behaviour mediator object
    initialise();
  }

  /**
   * Creates a new <code>BehaviourMediator</code> object.
   *
   * @param password <code>String</code>
   * @param adminKey <code>String</code>
   * @param data <code>Element</code>
   *
   * @throws Exception if it occurs
   */
  public BehaviourMediator(String password,
                           String adminKey,
                           Element data) throws Exception
  {
    super(password,
          adminKey,
          data);

    //Initialise the Behaviour mediator object
    initialise();
  }
  
  //--- Initialise the Behaviour mediator object
  private void initialise()
                   throws Exception
  {
    WorkInfo workInfo=new WorkInfo();
    workInfo.workProtocol=2;
    serviceAdmin.setWorkInfo(workInfo);
  }
  
  //--- Collect all queued elements grouped by id, then empty the data queue
  public HashMap<String,ArrayList<Element>> getCurrentQueue()
  {
    // Messages with the same id from different data ports are merged into one list, in port
    // iteration order and then in each port's insertion order.
    HashMap<String,ArrayList<Element>> allMessages=new HashMap<String,ArrayList<Element>>();
    
    // Holding syncOn keeps other users of the queue from adding entries between the read and the
    // clear, so nothing is lost.
    synchronized(syncOn)
    {
      HashMap dataQueue=sm.getDataQueue();
      Iterator nms=dataQueue.keySet().iterator();
      while(nms.hasNext())
      {
        DataTransfer dataPort=(DataTransfer)dataQueue.get(nms.next());
        Iterator ids=dataPort.dataQueue.keySet().iterator();
        while(ids.hasNext())
        {
          String id=(String)ids.next();
          
          // Creates the id's list only on first sight, so later ports append to it.
          if(!allMessages.containsKey(id))
          {
            allMessages.put(id,new ArrayList());
          }
          
          ArrayList allMessageData=(ArrayList)allMessages.get(id);
          
          Iterator messages=((LinkedHashMap)dataPort.dataQueue.get(id)).values().iterator();
          while(messages.hasNext())
          {
            Element extracted=(Element)messages.next();
            allMessageData.add(extracted);
          }
        }
      }
      
      sm.getDataQueue().clear();
    }
    
    return allMessages;
  }
}
