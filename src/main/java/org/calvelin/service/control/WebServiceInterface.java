package org.calvelin.service.control;

import java.util.ArrayList;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.MessageInfo;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.meta.MetaFactory;
import org.calvelin.module.AutoInterface;
import org.calvelin.service.gui.WebServiceJFrame;
import org.calvelin.service.model.WsQueryModel;
import org.calvelin.service.parser.WebServiceQueryParser;
import org.calvelin.util.ObjectHandler;
import org.calvelin.util.TypeConst;
import org.calvelin.util.exception.ServiceException;
import org.calvelin.ws.WsMethodInfo;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.model.XmlHandler;

public class WebServiceInterface extends AutoInterface {
    
    protected static final String GETINSTRUCTION="getInstruction";
    
    protected static final String ADDSCRIPT= "addScript";
    protected static final String ADDCALLDETAILS = "addCallDetails";
    protected static final String GETCALLIDS = "getCallIDs" ;
    protected static final String RESETCALLDETAILS = "resetCallDetails" ;
    protected static final String REMOVECALLDETAILS = "removeCallDetails" ;
    protected static final String GETQUERYREPLIES = "getQueryReplies";

    private static Logger logger = LoggerHandler.getLogger(WebServiceInterface.class.getName());

    static {
        logger.setDebug(false);
    }

    private WebServiceJFrame parentGui;
   
    public WebServiceInterface(WebServiceJFrame parentGui,String uuid, 
            String serviceType, String servicePassword,String adminKey)
            throws Exception {
        super(uuid, serviceType, servicePassword, adminKey);
        this.parentGui=parentGui;
        initialise();
        
    }

    private void initialise(){
    }

    /**
     * <p> evaluateBehaviour checks the remote service for instructions and
     * query replies. A ServiceException shuts the service down.
     * </p>
     */
    protected void evaluateBehaviour()throws ServiceException, Exception {
                try{
                    checkInstructions();
                    // Query replies are fetched only after the instruction check returns without
                    // throwing.
                    behaviourAction(null);
                }catch(ServiceException e){
                    setShutDown(true);
            }catch (Exception e){
                throw ExceptionHandler.handleException(logger,"Error","evaluateBehaviour",null,e);
               }
    }

      /**
     * <p>behaviourAction fetches the query replies from the remote service
     * and passes any returned replies to the GUI.
     * </p>
     * @param message
     * @throws java.lang.Exception
     */@Override
     protected MessageInfo behaviourAction(MessageInfo message) throws Exception{
         try{
                ArrayList replies=new ArrayList();                
                CallObject call=new CallObject();
                MethodInfo method=MethodFactory.createMethodCall(this.GETQUERYREPLIES,
                        TypeConst.ARRAYLIST, serviceUri,new ArrayList(),passwordHandler);
                Object obj=call.call(method);
               
                // A reply that is null or not an ArrayList is treated as no replies, so the GUI is
                // only called when at least one reply came back.
                if (obj!=null&&obj instanceof ArrayList)
                    replies=(ArrayList)obj;
                if (!replies.isEmpty()){
                    parentGui.processReply(replies);
                }
        }catch(Exception e){
             // Any failure fetching replies stops the local loop before the error is rethrown.
             setShutDown(true);
                 throw ExceptionHandler.handleException(logger, "Error", "behaviourAction", null, e);

         }
        return new MessageInfo(null);
     }
     
     protected void checkInstructions()throws Exception{
          try{
                Element instruction;
               CallObject calls=new CallObject();
               MethodInfo method=MethodFactory.createMethodCall(GETINSTRUCTION, TypeConst.ELEMENT, serviceUri, new ArrayList(),
                                                                    passwordHandler);
               instruction=(Element)calls.call(method);
               
               // A null instruction means there is nothing queued, and the GUI is left alone.
               if (!ObjectHandler.isNull(instruction)){
                   parentGui.setupAndWebServiceCall(instruction);
               }  
          return;
          }catch(Exception e){
                  throw ExceptionHandler.handleException(logger, "Error", "checkInstruction", null, e);

         }
     }

     
       /**
    * <p>Returns the message state for the given procedure.
    * </p>
    * @param procedure
    * @param message
    * @return always "Action"
    */@Override
     protected String getMessageState(String procedure,Object message) throws Exception{
         // Every procedure and message is given the same state.
        return "Action";
     }
     
     
   

    /**<p>
     * addWebServiceCall adds a web service call to the remote queryscript server
     * instance.
     *</p>
     * @param timeInterval
     * @param times
     * @param callName
     * @param wsMethod
     * @param queryModel
     * @return boolean Returns true for creation success and false otherwise
     * @throws java.lang.Exception
    */
     public boolean addWebServiceCall(long timeInterval, int times, String callName,
             WsMethodInfo wsMethod,WsQueryModel queryModel)throws Exception {
         try{
             CallObject callobject = new CallObject();
             WebServiceQueryParser parser=new WebServiceQueryParser();

             // With no interval the call is made once. With an interval set and times at zero or
             // below, times becomes 100, so an interval of 2 and 0 times is sent as 2 and
             // 100.
             if (timeInterval <= 0) {
                times = 1;
             } else if (times <= 0) {
                 times = 100;
             }
             // The remote addCallDetails reads its parameters by position: timeInterval, times,
             // callName, method, then the serialized model. The order must match.
             ArrayList paramList=new ArrayList();
             paramList.add(timeInterval);
             paramList.add(times);
             paramList.add(callName);
             paramList.add(wsMethod);
             // The model slot is always filled, with null when there is no model, so the parameter
             // count stays at five.
             if (queryModel!=null)
                 paramList.add(parser.serialize(0, queryModel, false));
             else
                 paramList.add(null);
            
             
            // A null reply here fails on unboxing and is rethrown through the handler, unlike
            // removeWebServiceCall, which maps any non-Boolean reply to false.
            return (Boolean)callobject.call(MethodFactory.createMethodCall(this.ADDCALLDETAILS,
                        TypeConst.BOOLEAN, serviceUri, paramList,passwordHandler));

        }catch (Exception e){
                  throw ExceptionHandler.handleException(logger, "Error", "addWebServiceCall", null, e);
        }

    }

     /**<p>
     * removeWebServiceCall removes a web service call to the remote
     * web services service instance using the callID
     *</p>
     * @param callID String containing the callID
     * @return boolean Returns boolean value true for sucess and false for
     * failure
     * @throws java.lang.Exception
     *
     */

     public boolean removeWebServiceCall(String callID)throws Exception {
         Object obj=null;
         try{
             CallObject call = new CallObject();
             ArrayList paramList=new ArrayList();
             paramList.add(callID);
            obj= call.call(MethodFactory.createMethodCall(this.REMOVECALLDETAILS, TypeConst.BOOLEAN, serviceUri, paramList,
                    passwordHandler));
         // A null or non-Boolean reply counts as failure rather than an error.
         if (!(obj instanceof Boolean))
                return false;
        else
            return (Boolean)obj;

        }catch (Exception e){
             throw ExceptionHandler.handleException(logger, "Error", "removeWebServiceCall", null, e);

       }

    }
    
    
         /**
     * Asks the remote service whether it has been started.
     */
    public boolean serviceIsStarted() throws Exception{
        try {

            CallObject call = new CallObject();
            Object obj = call.call(MethodFactory.createMethodCall("isStarted",
                    TypeConst.BOOLEAN,
                    serviceUri,
                    new ArrayList(),passwordHandler));
            // A null reply fails on unboxing and is rethrown as an error, not read as false.
            return (Boolean) obj;
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error", "startRemoteServiceThread", null, e);
        }


    }

    /**
     * Start the remote entity process
     */
    public void startRemoteServiceThread() throws Exception{
        try {
            // startThread is sent only when the remote reports it is not running, so repeated
            // calls do not start it twice.
            if (!serviceIsStarted()) {
                CallObject call = new CallObject();
                ArrayList params = new ArrayList();
                // startThread takes the admin key for this service's UUID as its only parameter.
                params.add(passwordHandler.getAdminKey(getUUID()));
                call.call(MethodFactory.createMethodCall("startThread",
                        TypeConst.BOOLEAN,
                        serviceUri,
                        params,passwordHandler));
            }

        } catch (Exception e) {
                throw ExceptionHandler.handleException(logger, "Error", "startRemoteServiceThread", null, e);
        }
    }

    

         /**<p>
     * resetService resets the call details of the remote
     * web services service instance.
     *</p>
     * @throws java.lang.Exception
     */ 
    public void resetService() throws Exception {
        // Unlike the other remote calls, this one has no exception wrapping, so failures reach the
        // caller unchanged.
        MethodInfo method=MethodFactory.createMethodCall(RESETCALLDETAILS, "void",serviceUri,new ArrayList(),passwordHandler);
        CallObject call=new CallObject();
        call.call(method);
    }


    /**
     * <p>stopService shuts down the local behaviour loop and sends the
     * remote service a shut down signal.
     * </p>
     */
    public void stopService() throws Exception {
        try {
            CallObject call = new CallObject();
            // Without a UUID no admin key can be looked up, so nothing is stopped, locally or
            // remotely.
            if (this.getUUID()!=null){

                // The local loop is stopped before the remote call, so it stays stopped even if
                // that call fails.
                setShutDown(true);

                MethodInfo methodInfo = new MethodInfo();
                methodInfo.setName("setShutDown");
                methodInfo.setRtnType("void");
                methodInfo.setServiceURI(serviceUri);
                // The server password comes from serverUri and the service password from
                // serviceUri. Both are set because the call goes through the server to the
                // service.
                methodInfo.setServerPassword(passwordHandler.getServicePassword(serverUri));
                methodInfo.setPassword(passwordHandler.getServicePassword(serviceUri));

                ParamInfo param = new ParamInfo(this.passwordHandler.getAdminKey(getUUID()));
                methodInfo.addParam(param);
                call.call(methodInfo);
            }
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error", "stopService", "", e);
        }
    }

     /**
     * <p>removeService instructs the server to remove the service from the internal tables of the server thus prevent further calls to it
     * </p>
     */
    public void removeService() throws Exception {
        try {
            CallObject call = new CallObject();
            if (this.getUUID()!=null){

                setShutDown(true);

                // Without a server address the remote tables are left alone, but the local loop is
                // still stopped.
                if (serverUri != null) {
                    // remove service application tag
                    Element host;
                    // When serviceUri has at least one separator, the call is sent to the parent
                    // handle with its last service handle removed. Otherwise it goes to the server
                    // itself.
                    if (serviceUri != null && Handle.separatorCount(serviceUri)>=1) {
                        host = Handle.removeLastServiceHandle(serviceUri);
                    } else {
                        host = serverUri;
                    }

                    MethodInfo methodInfo = new MethodInfo();
                    methodInfo.setName("removeServiceID");
                    methodInfo.setRtnType(TypeConst.BOOLEAN);
                    methodInfo.setServiceURI(host);
                    methodInfo.setServerPassword(passwordHandler.getServicePassword(serverUri));
                    methodInfo.setPassword(passwordHandler.getServicePassword(host));
                    ParamInfo param = new ParamInfo(this.getUUID());
                    methodInfo.addParam(param);
                    // service admin key needs to be passed to remove other service
                    param = new ParamInfo(this.passwordHandler.getAdminKey());
                    methodInfo.addParam(param);
                    call.call(methodInfo);

                    // The ID is removed first, then all links to it. Both calls go to the same
                    // host with the same credentials.
                    methodInfo = new MethodInfo();
                    methodInfo.setName("removeAllLinksTo");
                    methodInfo.setRtnType(TypeConst.BOOLEAN);
                    methodInfo.setServiceURI(host);
                    methodInfo.setServerPassword(passwordHandler.getServicePassword(serverUri));
                    methodInfo.setPassword(passwordHandler.getServicePassword(host));
                    param = new ParamInfo(this.getUUID());
                    methodInfo.addParam(param);
                    // service admin key needs to be passed to remove other service
                    param = new ParamInfo(this.passwordHandler.getAdminKey());
                    methodInfo.addParam(param);
                    call.call(methodInfo);
                }
            }
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error", "removeService", "", e);
        }
    }



    /**<p>
     * addScript adds a script or utility script to the remote
     * web services service instance.
     *</p>
     * @param name
     * @param queryScript
     * @throws java.lang.Exception
     */
    public void addScript(String name,Element queryScript) throws Exception {
         try{
             CallObject call = new CallObject();
             ArrayList paramList=new ArrayList();
             paramList.add(name);
             paramList.add(queryScript);
            call.call(MethodFactory.createMethodCall(this.ADDSCRIPT,
                        "void", serviceUri,
                        paramList,
                        passwordHandler));

        }catch (Exception e){
             throw ExceptionHandler.handleException(logger, "Error", "addScript", "", e);
        }

    }
     
    /** <p>
     * toDataHub sends a string value, tagged with the service UUID and type,
     * to the data hub.
     * </p>
     * @param error
     * @throws java.lang.Exception
     */
    
    public void toDataHub(String error) throws Exception {
        // The string is wrapped as a STRING data value, then tagged with UUID and Type so the hub
        // can tell the sender.
        Element dataNode=MetaFactory.getFactoryData().createDataTypeValue(TypeConst.STRING, XmlHandler.addStringSpec(error));

        dataNode.setAttribute("UUID", getUUID());
        dataNode.setAttribute("Type", this.getServiceType());

        dataXmlDH(null,dataNode);
    }
}
