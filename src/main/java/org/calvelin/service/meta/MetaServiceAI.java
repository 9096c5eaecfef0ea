/*
 * Builds an admin element that loads an Email service and carries an autonomic manager whose
 * Monitor policy holds a process script. The EmailInfo is serialized into an Instance_Values block
 * passed with the load arguments. The script declares sources for the Email service and the
 * QueryMediator class, a query model variable, and method references to QueryMediator.executeQuery
 * and EmailService.sendEmail; a switch holds one case whose sequence invokes sendEmail on the
 * Email source. Script parts refer to each other by the IDs their Script_Factory elements carry.
 */
package org.calvelin.service.meta;

import java.util.ArrayList;

import org.ai_heuristic.eval.Condition;
import org.dcs.query_process.Script_Factory;
import org.dcs.query_process.model.Script_Method;
import org.dcs.query_process.model.Script_Process;
import org.dcs.query_process.model.activity.Script_Case;
import org.dcs.query_process.model.activity.Script_Sequence;
import org.dcs.query_process.model.activity.Script_Switch;
import org.dcs.query_process.model.data.Script_Variable;
import org.dcs.query_process.model.data.Script_VariableInstance;
import org.dcs.query_process.model.event.Script_Invoke;
import org.dcs.query_process.model.link.Script_Source;
import org.dcs.query_process.model.link.Script_Target;
import org.calvelin.autonomic.AutonomicManagerDefault;
import org.calvelin.meta.MetaFactory;
import org.calvelin.parsers.Parsers;
import org.calvelin.service.EmailService;
import org.calvelin.service.model.EmailInfo;
import org.calvelin_text.parser.QueryParser;
import org.calvelin_text.query.QueryMediator;
import org.calvelin_text.query.model.QueryModel;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;

/**
 * Class used for adding Autonomicity to this service
 */
public class MetaServiceAI {
	
	public static long keyLong=0;

	/**
	 * Creates the admin element that loads an Email service together with an
	 * autonomic manager whose policy script sends an email.
	 * 
	 * @param info
	 *            The email information given to the loaded Email service.
	 * @return Element the admin element
	 */
	public static Element adminAutoEmail(EmailInfo info) throws Exception {
		QueryParser parser= new QueryParser();
		
		Condition condition = Condition.trueCondition();
		
		//Admin node with AM and Service to start
		Script_Process automanager = (Script_Process)Script_Factory.createNewElement("Process");
		Element admin = MetaFactory.createAdmin();
		
		//Create AI engine and Autonomicmanager
		Element monitor = MetaFactory.getFactoryAI().createAutonomicManager(AutonomicManagerDefault.class.getName(),null);
		Element policy = MetaFactory.createPolicy();
		monitor.addContent(MetaFactory.getFactoryAI().createAM_Module("Monitor", null, null, policy));
		
		//Add AM to admin
		admin.addContent(monitor);
		
		//Get EmailInfo
		Element instanceElement = Parsers.serializeToElement(info);
		MetaFactory.parsedObjTypeAttr(instanceElement, EmailInfo.class.getName());
		Element instanceAdmin = MetaFactory.createAdmin();
		// Nesting is instanceAdmin, then Instance_Values, then Instance_Value named emailInfo,
		// then the serialized EmailInfo.
		Element instanceMeta = MetaFactory.createMeta("Instance_Values");
		Element instanceValue = MetaFactory.createMeta("Instance_Value");
		instanceValue.setAttribute("Name","emailInfo");
		
		
		instanceValue.addContent(instanceElement);

		instanceMeta.addContent(instanceValue);
		
		
		instanceAdmin.addContent(instanceMeta);
		
		
		
		// The load arguments are two "anon" strings followed by the instance block, in this order.
		ArrayList args = new ArrayList();
		args.add("anon");
		args.add("anon");
		args.add(instanceAdmin);
		
		
		// Loaded under the name "Email", the same value the Licas_Service script source below
		// uses.
		Element emailService = MetaFactory.getFactoryService().createLoadService("Email", "Email", EmailService.class.getName(), null, args);
		
		Element services = MetaFactory.createMeta("Services");
		Element toLoad = MetaFactory.createMeta("Services_To_Load");
		toLoad.addContent(emailService);
		services.addContent(toLoad);
		admin.addContent(services);
		

			
			
		//Create process script for service to set-up connection to service
		
		Script_Source sources = (Script_Source) Script_Factory.createNewElement("source");
		sources.setObjType("Licas_Service");
		sources.setValue("Email");
		automanager.addSource(sources);
		
		//Create source for the QueryMediator
		Script_Source request = (Script_Source) Script_Factory.createNewElement("source");
		request.setObjType("Object");
		request.setValue(QueryMediator.class.getName());
		automanager.addSource(request);
		
		//Local Variables
		Script_Variable objVar = (Script_Variable) Script_Factory.createNewElement("variable","queryModel");
		objVar.setValue(Element.class.getName());
		automanager.addVariable(objVar);

		Script_VariableInstance queryModelInstance = (Script_VariableInstance)Script_Factory.createNewElement("variable_instance");
		queryModelInstance.setObjType("queryModel");
		// Its value is a serialized "Exists" query model, built with the parser created at the
		// start.
		queryModelInstance.setValue(parser.serialize(QueryModel.createModel("Exists")));
		automanager.addVariableInstance(queryModelInstance);
		
		Script_VariableInstance adminInstance = (Script_VariableInstance)Script_Factory.createNewElement("variable_instance");
		adminInstance.setObjType(Element.class.getName());
		// Its ID becomes the case filter below.
		adminInstance.setValue(XMLFactory.getInstance().createElement("OK"));
		automanager.addVariableInstance(adminInstance);
		
		
		
		//Query method of the QueryMediator
		Script_Method userObjectMethod = (Script_Method) Script_Factory.createNewElement("method");
		userObjectMethod.setObjType(Element.class.getName());
		// Parameter types Element and Object, named Query and MI_Object; the case variable created
		// below has the same name, Query, and holds the query model instance's ID.
		ArrayList args1 = new ArrayList();
		args1.add(Element.class.getName());
		args1.add(Object.class.getName());
		ArrayList args1Name = new ArrayList();
		args1Name.add("Query");
		args1Name.add("MI_Object");
		userObjectMethod.setValue(MetaFactory.createMethod(QueryMediator.class, "executeQuery", null, args1, args1Name));
		automanager.addReflection(userObjectMethod);
		
		//Create Service's Method
		Script_Method sendEmailMethod = (Script_Method) Script_Factory.createNewElement("method");
		sendEmailMethod.setObjType(Element.class.getName());
		// sendEmail is referenced with null parameter lists.
		sendEmailMethod.setValue(MetaFactory.createMethod(EmailService.class, "sendEmail", null, null));
		automanager.addReflection(sendEmailMethod);
				
				
		
		//Create the switch
		Script_Switch sw = (Script_Switch) Script_Factory.createNewElement("switch");
		automanager.addEvent(sw);
		
		
		Script_Case scase = (Script_Case) Script_Factory.createNewElement("case");
		
		// The case is wired by ID: executeQuery as operation, the OK instance as filter and the
		// QueryMediator source as source, with the condition from Condition.trueCondition() as its
		// function.
		scase.setOperation(userObjectMethod.getID());
		scase.setFilter(adminInstance.getID());
		scase.setFunction(condition);
		scase.setSource(request.getID());
		sw.addEvent(scase);
		
		Script_Variable userObjectInstance = (Script_Variable)Script_Factory.createNewElement("variable", "Query");
		userObjectInstance.setValue(queryModelInstance.getID());
		scase.addVariable(userObjectInstance);
		
		Script_Sequence sequence2= (Script_Sequence) Script_Factory.createNewElement("sequence");
		scase.addEvent(sequence2);

		
		// Inside the case a sequence invokes sendEmail, and its target links the call to the Email
		// service source.
		Script_Invoke invoke = (Script_Invoke) Script_Factory.createNewElement("invoke");
		invoke.setOperation(sendEmailMethod.getID());
		sequence2.addEvent(invoke);
		
		
		Script_Target target = (Script_Target) Script_Factory.createNewElement("target");
		target.setLink(sources.getID());
		invoke.setLink(target);
		
		
		
		
		//Add all process scripts to Serices' policy
		policy.addContent(automanager.toXml());	 
				
		
		// The returned admin holds the manager first and the services block second, in the order
		// they were added.
		return admin;
	}

}
