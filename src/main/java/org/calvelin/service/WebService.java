package org.calvelin.service;

import java.util.ArrayList;
import java.util.HashMap;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.UuidHandler;
import org.calvelin.Auto;
import org.calvelin.MessageInfo;
import org.calvelin.meta.MetaFactory;
import org.calvelin.service.model.Contract;
import org.calvelin.service.model.WsQueryModel;
import org.calvelin.service.parser.WebServiceParser;
import org.calvelin.service.parser.WebServiceQueryParser;
import org.calvelin.service.resource.InfoWS;
import org.calvelin.service.resource.Resource;
import org.calvelin.service.resource.container.ListContainer;
import org.calvelin.util.TimeConst;
import org.calvelin.util.TypeConst;
import org.calvelin.ws.WsMethodInfo;
import org.calvelin.ws.wsdl.model.WsdlModel;
import org.calvelin.ws.wsdl.model.WsdlOperation;
import org.calvelin.ws.wsdl.model.WsdlParamInfo;
import org.calvelin.ws.wsdl.parse.WsdlParser;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;

/**
 * Automated service that keeps a list of InfoWS call resources and runs each one that is due
 * whenever the behaviour cycle fires, reporting an OK reply per call made.
 */
public class WebService extends Auto {

    private static Logger logger = LoggerHandler.getLogger(WebService.class.getName());

    protected ArrayList<Element> instructions;
    protected HashMap<String, Element> scripts;
    protected ListContainer resources;
    protected ArrayList<ArrayList<String>> allReplies;
    
    // lock shared by behaviourAction and getQueryReplies
    protected Object syncOn = new Object();
   
    static {
        // setDebug turn on/off logging for the class
        logger.setDebug(false);
    }

    public WebService() throws Exception {
        super();
        initialise();
    }

    public WebService(String password, String adminKey) throws Exception {
        super(password, adminKey);
        initialise();
    }

    public WebService(String password, String adminKey, Element initialData) throws Exception {
        super(password, adminKey, initialData);
        initialise();
    }

    /**
     * Shared by all constructors; runs after super() so serviceAdmin is already set. A failure is
     * handed on to the caller.
     */
    private void initialise() throws Exception {
        try {
            instructions = new ArrayList<Element>();
            allReplies = new ArrayList<ArrayList<String>>();
            scripts = new HashMap();

            // Five seconds between behaviour cycles.
            final long SLEEPTIME = 5000;
            this.sleepTime = SLEEPTIME;

            this.resources = new ListContainer(TypeConst.ELEMENT);

            Contract noContract =Contract.getNoContract();
            // Only when no service level contracts exist is the no-contract entry installed;
            // existing contracts are left alone.
            if (this.serviceAdmin.getAdminInfo().getServicelevelContracts()==null) {
                Element admin = MetaFactory.createAdmin();
                admin.addContent(noContract.getContract());
                this.serviceAdmin.getContractManager().parseServiceContracts(admin);
            }

        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error", "initialise", null, e);
        }
    }

    /**
     * Add a ws call details to the ws call list which is processed by the WebService behaviour. 
     * @param callModel a call model.
     * @return boolean true is call is processed OK.
     * @throws Exception
     */
    public boolean addCallDetails(String callName, Element callModel) throws Exception {
        // Any failure is rethrown through ExceptionHandler, so the false return happens only for a
        // null model.
        try {
            long timeInterval = -1;
            int times = -1;
            WsMethodInfo wsInfo = null;
            Element query = null;

            if (callModel == null) {
                return false;
            }

            WebServiceParser parser = new WebServiceParser();
            // The parser returns a map keyed by fixed names; each optional key below is read only
            // if present.
            HashMap callMap = parser.parse(callModel);
            
            WebServiceQueryParser queryParser = new WebServiceQueryParser();

            if (callMap.containsKey("Web_Service_MethodInfo")) {
                wsInfo = (WsMethodInfo) callMap.get("Web_Service_MethodInfo");
                
                // check param values of wsInfo are as expected - number, types etc
                wsInfo.checkParamValues();
                
                // value could be Void, void, or null. Make sure it is void.
                wsInfo.setRtnType(null);

                String wsdlUri = null;
                if (callMap.containsKey("File_Uri")) {
                    wsdlUri = (String) callMap.get("File_Uri");
                } else {
                    wsdlUri = wsInfo.getSoapEndpointAddress() + "?wsdl";
                }

                WsdlModel model = new WsdlParser().parse(wsdlUri);
                model.convertMessagesToParameters();
                
                WsdlOperation op = model.getOperation(wsInfo.getName());

                // take the parameter names from the wrapper element of the first input parameter
                String paramName = (String) op.getInParamNames().get(0);
                WsdlParamInfo wrapperParam = (WsdlParamInfo) op.getInParams(paramName).get(paramName);
                
                // Parameters are renamed by position, so the call's parameters must be in the same
                // order as the wrapper's children, and there must be no more of them than the
                // wrapper has children.
                for (int i = 0; i < wsInfo.getParams().size(); i++) {
                    WsdlParamInfo wdslParam = (WsdlParamInfo) wrapperParam.getChildElements().get(i);
                    ((WsdlParamInfo) wsInfo.getParams().get(i)).setName(wdslParam.getName());
                }
            }

            if (callMap.containsKey("Query_Model")) {
                query = queryParser.serialize(0, (WsQueryModel) callMap.get("Query_Model"), false);
            }

            // Without Time_Period the raw Time value is used as the interval as it stands; with
            // it, the value is converted by the named unit.
            if (callMap.containsKey("Time")) {
                String type = null;

                if (callMap.containsKey("Time_Period")) {
                    type = (String) callMap.get("Time_Period");
                }

                if (type == null) {
                    timeInterval = (Long) callMap.get("Time");
                } else {
                    timeInterval = TimeConst.asTimeUnit(type, (Long) callMap.get("Time"));
                }
            }

            if (callMap.containsKey("Iterations")) {
                times = (Integer) callMap.get("Iterations");
            }

            // A zero or negative interval means the call runs once; a positive interval with no
            // iteration count runs 100 times.
            if (timeInterval <= 0) {
                times = 1; // run one only
            } else if (times <= 0) {
                times = 100; // complete times amount
            }

            // wsInfo is set only when Web_Service_MethodInfo is in the map; without it this line
            // throws and the error is rethrown.
            String withUUID = wsInfo.getCommunicationID();
            if (((withUUID == null) || withUUID.isEmpty())) {
                // The communication ID becomes the resource key, so a given ID is used again; only
                // a missing one gets a fresh id.
                withUUID = UuidHandler.getUuid(5);
            }

            Resource resource = new InfoWS(TypeConst.ELEMENT);
            resource.setUUID(withUUID);
            ((InfoWS) resource).setCallDetails(callName, timeInterval, times, wsInfo, query);

            this.resources.addResource(resource);

            // The behaviour thread is started lazily on the first added call.
            if (!this.isStarted()) {
                start();
            }
        } catch (Exception e) {
            throw (ExceptionHandler.handleException(logger, "Error", "addCallDetails", null, e));
        }

        return true;
    }

    /**
     * Takes already-built call details with no parsing and no defaulting of the interval or count.
     * Unlike the parsing overload, it does not start the behaviour thread.
     */
    public boolean addCallDetails(long timeInterval, int times, String callName, WsMethodInfo wsInfo, Element query) throws Exception {
        try {
            String withUUID = wsInfo.getCommunicationID();
            if (((withUUID == null) || withUUID.isEmpty())) {
                withUUID = UuidHandler.getUuid(5);
            }

            Resource resource = new InfoWS(TypeConst.ELEMENT);
            resource.setUUID(withUUID);
            ((InfoWS) resource).setCallDetails(callName, timeInterval, times, wsInfo, query);

            this.resources.addResource(resource);
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error", "addCallDetails", null, e);
        }

        return true;
    }

    /**
     * Reset the map of WS call details for this WebService object. 
     * @throws Exception
     */
    public void resetCallDetails() throws Exception {

        // Under syncOn, so a behaviour pass never sees the containers swapped halfway.
        synchronized (syncOn) {
            try {
                ArrayList resourceIDs = this.resources.getResourceIDs();

                String aResourceID = null;
                InfoWS info = null;
                for (int i = 0; i < resourceIDs.size(); i++) {
                    aResourceID = (String) resourceIDs.get(i);
                    info = (InfoWS) this.resources.getResource(aResourceID);
                    info.resetCallDetails();
                }
            } catch (Exception e) {
                // initialise() runs even when a reset fails, so the lists, scripts and resource
                // container are always recreated afterwards.
                throw e;
            } finally {
                initialise();
            }
        }
    }
    
    /**
     * Remove a service call details for the ws call list which is processed by the WebService behaviour. 
     * @param callId is the unique id of the infoWs object.
     * @throws Exception
     */
    public boolean removeCallDetails(String callId) throws Exception {
        // callId is the UUID given to the resource when it was added; removed under syncOn, as
        // resetCallDetails resets.
        synchronized (syncOn) {
            return this.resources.removeResource(callId);
        }
    }
    
    /**
     * Evaluate behaviour of ServiceBehaviour.
     * Apply defined behaviour
     *
     * @see org.calvelin.service.ServiceBehaviour#evaluateBehaviour(MessageInfo) evaluateBehaviour(MessageInfo)
     * @param triggerMessageInfo
     * @return MessageInfo
     * @throws Exception
     */
    protected MessageInfo evaluateBehaviour(MessageInfo triggerMessageInfo) throws Exception {

        try {
            return behaviourAction(triggerMessageInfo);
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error", "evaluateBehaviour", null, e);
        }
    }

    /**
     * Behaviour actions.
     * 
     * Run a ws call for each service/resource session we have.
     * If there is no behaviour defined then just return the current resource.
     * Override behaviourAction to provide type-specific behaviour.
     *
     * @see Auto#behaviourAction(MessageInfo) behaviourAction(MessageInfo)
     * @param triggerMessageInfo
     * @return MessageInfo
     * @throws Exception
     */
    protected MessageInfo behaviourAction(MessageInfo triggerMessageInfo) throws Exception {

        // The whole pass runs under syncOn so getQueryReplies never sees a resource list while
        // calls are being made or removed.
        try { 
            ArrayList<String> resourceIDs;
            Element resultsElement;
            
            synchronized (syncOn) {
                // get list of existing ws resources - Dont have to return any info.
                resourceIDs = this.resources.getResourceIDs();

                resultsElement = XMLFactory.getInstance().createElement("Result");

                if (!resourceIDs.isEmpty()) {
                    // first remove empty iteration instances - done this way to handle multiple results
                    for (int i = 0; i < resourceIDs.size();) {
                        if (!((InfoWS) this.resources.getResource(resourceIDs.get(i))).iterationsOK()) {
                            this.resources.removeResource(resourceIDs.get(i));
                            resourceIDs.remove(i);
                        } else {
                            i++;
                        }
                    }

                    if (!resourceIDs.isEmpty()) {

                        InfoWS wInfo;
                        MessageInfo rtnInfo;
                        Element result;

                        for (int n = 0; n < resourceIDs.size(); n++) {
                            wInfo = (InfoWS) this.resources.getResource(resourceIDs.get(n));

                            // Only resources whose interval has elapsed are called on this pass;
                            // others wait for a later cycle.
                            if (wInfo.timeOK()) {
                                rtnInfo = wInfo.makeWsCall(this.getUUID());

                                // A Reply is added only for a non-null return; a call that returns
                                // null adds nothing to the result.
                                if ((rtnInfo != null) && rtnInfo instanceof MessageInfo) {
                                    result = XMLFactory.getInstance().createElement("Reply");
                                    result.setAttribute("UUID", resourceIDs.get(n));
                                    result.setText("OK");
                                    resultsElement.addContent(result);
                                }
                            }
                        }
                    }
                }
            }

            return new MessageInfo(resultsElement);

        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error", "behaviourAction", null, e);
        }

    }
    
    /**
     * Collects the values of every current resource. Each result is added to allReplies as well,
     * so that list grows across calls until resetCallDetails recreates it.
     */
    public ArrayList getQueryReplies() throws Exception {
        // replies for this checkpoint
        ArrayList rtnList;
        
        synchronized (syncOn) {
            rtnList = new ArrayList();
            // get list of existing ws resources - Dont have to return any info.
            ArrayList resourceIDs = this.resources.getResourceIDs();
            // add replies from this checkpoint to an accumulating list of all replies during this 'run' of this class
            for (int n = 0; n < resourceIDs.size(); n++) {
                rtnList.addAll((ArrayList) ((InfoWS) this.resources.getResource((String) resourceIDs.get(n))).getValue(null));
            }
            allReplies.addAll(rtnList);
        }
        return rtnList;
    }
    
    public ArrayList getAllQueryReplies() throws Exception {
        // Returns the live list, not a copy.
        return this.allReplies;
    }

    public void clearInstructions() {
        this.instructions = new ArrayList();
    }

    public boolean addInstruction(Element instruction) {
        // default to preventing duplicate instructions
        if (!this.instructions.contains(instruction)) {
            this.instructions.add(instruction);
            return true;
        }
        return false;
    }

    public Element getInstruction() {
        if (this.instructions == null || this.instructions.isEmpty()) {
            return null;
        } else {
            // Instructions come out in the order they were added (FIFO), and each is taken off the
            // queue.
            return this.instructions.remove(0);
        }
    }

    public ArrayList<String> getScriptKeys() {
       return new ArrayList<String>(scripts.keySet());
    }

    /**
     * Replaces only an existing script and also queues it as an instruction; unknown names are
     * ignored and return false.
     */
    public boolean setScript(String name, Element instructionSet) {
        if (this.scripts.containsKey(name)) {
            this.scripts.remove(name);
            this.scripts.put(name, instructionSet);
            this.instructions.add(this.scripts.get(name));
            return true;
        }
        return false;
    }

    public void addScript(String name, Element instructionSet) {
        if (this.scripts.containsKey(name)) {
            this.scripts.remove(name);
        }
        // Adds or replaces the script without queuing it, unlike setScript.
        this.scripts.put(name, instructionSet);
    }

    public Element getScript(String name) {
        if (this.scripts.containsKey(name)) {
            return this.scripts.get(name);
        } else {
            return null;
        }
    }
}
