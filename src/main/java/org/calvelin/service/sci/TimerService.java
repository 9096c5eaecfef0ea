/*
 * Runs a daemon loop that asks one callback whether to stop and an optional second one for the
 * pause length, releasing the shared monitor and flushing pending events before each sleep.
 * Separately, it records start times per service and identity so elapsed milliseconds can be
 * measured.
 */
package org.calvelin.service.sci;

import java.util.HashMap;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.util.Monitor;
import org.jlog2.util.UuidHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.MethodInfo;
import org.calvelin.util.ThreadHandler;

public class TimerService extends Thread
{
  // --- Class fields
  private static Logger logger = LoggerHandler.getLogger(TimerService.class.getName());

  // --- Instance fields
  protected HashMap serviceTimes;

  private boolean shutDown;
  private int sleepTime;
  private MethodInfo callback;
  private MethodInfo delay;

  static
  {
    logger.setDebug(false);
  }

  public TimerService()
  {
    initialise();
  }

  // --- Initialise the object
  private void initialise()
  {
    shutDown=false;
    sleepTime=1000;
    callback=null;
    delay=null;
    serviceTimes=new HashMap();
    setDaemon(true);
  }

  @Override
  public void run()
  {
    CallObject caller = new CallObject();

    try
    {
      // The callback must be set before start(), or the thread exits at once; a true result from
      // it ends the loop.
      while(!shutDown&&callback!=null)
      {
        shutDown=((Boolean)caller.call(callback)).booleanValue();

        if(!shutDown)
        {
          if(delay!=null)
          {
            // Without a delay callback the last sleep time, initially 1000 ms, is reused; zero or
            // less stops the loop.
            sleepTime=((Integer)caller.call(delay)).intValue();
          }

          shutDown=(sleepTime<=0);
          
          if(!shutDown)
          {
            //Release the monitor
            Monitor.getMonitor().release();

            //Complete the handling of events
            ThreadHandler.notifyEvents();

            Thread.sleep(sleepTime);
          }
        }
      }
    }
    catch(Exception e)
    {
      // Any exception, such as an interrupt during sleep or a callback result of the wrong type,
      // ends the loop.
      shutDown=true;
    }
  }

  public void setCallbackMethod(MethodInfo callback)
  {
    this.callback=callback;
  }

  public void setSleepMethod(MethodInfo delay)
  {
    this.delay=delay;
  }

  /**
   * A null identity is replaced by a generated one, returned for use with endTime; reusing an
   * identity overwrites its start time.
   */
  public String startTime(String serviceID,String identity) throws Exception
  {
    if(!serviceTimes.containsKey(serviceID))
    {
      serviceTimes.put(serviceID,new HashMap());
    }

    HashMap times=(HashMap)serviceTimes.get(serviceID);

    if(identity==null)
    {
      //Form a connection uuid
      identity=UuidHandler.getUuid(10);
    }

    //Get the current time
    long currentTime=System.currentTimeMillis();

    //Update the timer details
    times.put(identity,new Long(currentTime));

    return identity;
  }

  /**
   * Returns elapsed milliseconds and forgets the entry, so a repeated or unknown pair returns -1.
   */
  public long endTime(String serviceID,
                      String identity) throws Exception
  {
    long time=-1;

    if(serviceTimes.containsKey(serviceID))
    {
      HashMap times=(HashMap)serviceTimes.get(serviceID);

      if(times.containsKey(identity))
      {
        //Get the start time
        long startTime=((Long)times.get(identity)).longValue();

        times.remove(identity);

        //Compute the elapsed time
        time=System.currentTimeMillis()-startTime;
      }
    }

    return time;
  }

  @Override
  protected void finalize()
  {
    //Signal the timer service to shutdown
    shutDown=true;
  }
}
