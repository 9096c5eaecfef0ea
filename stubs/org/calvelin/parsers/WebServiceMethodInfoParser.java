/*
 * Stand-in for the outside service framework: a WsMethodInfo as a Web_Service_MethodInfo element
 * (Name, Soap_Endpoint_Address, Namespace, Soap_Action, Communication_ID, Call_Timeout, Params).
 */
package org.calvelin.parsers;

import org.ai_heuristic.def.ParserDef;
import org.calvelin.call.ParamInfo;
import org.calvelin.ws.WsMethodInfo;
import org.calvelin.ws.wsdl.model.WsdlParamInfo;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;

public class WebServiceMethodInfoParser implements ParserDef
{
	public static final String ROOT = "Web_Service_MethodInfo";

	private static void add(final Element parent, final String name, final String text)
	{
		if(text == null) return;
		final Element child = XMLFactory.getInstance().createElement(name);
		child.setText(text);
		parent.addContent(child);
	}

	private static String text(final Element element, final String name)
	{
		final Element child = element.getChild(name);
		return child == null ? null : child.getText().trim();
	}

	public Element serialize(final Object object) throws Exception
	{
		final WsMethodInfo info = (WsMethodInfo)object;
		final Element element = XMLFactory.getInstance().createElement(ROOT);
		add(element, "Name", info.getName());
		add(element, "Soap_Endpoint_Address", info.getSoapEndpointAddress());
		add(element, "Namespace", info.getNamespace());
		add(element, "Soap_Action", info.getSoapAction());
		add(element, "Communication_ID", info.getCommunicationID());
		if(info.getCallTimeout() > 0) add(element, "Call_Timeout", String.valueOf(info.getCallTimeout()));
		final Element params = XMLFactory.getInstance().createElement("Params");
		for(Object next : info.getParams())
		{
			if(next instanceof ParamInfo) next = ((ParamInfo)next).getValue();
			final Element param = XMLFactory.getInstance().createElement("Param");
			if(next instanceof WsdlParamInfo)
			{
				if(((WsdlParamInfo)next).getName() != null) param.setAttribute("Name", ((WsdlParamInfo)next).getName());
				next = ((WsdlParamInfo)next).getValue();
			}
			param.setText(String.valueOf(next));
			params.addContent(param);
		}
		element.addContent(params);
		return element;
	}

	/** Parameter values come back as Strings. */
	public Object parse(final Element element) throws Exception
	{
		if(element.getName().equals(ROOT) == false) throw new Exception("Not a " + ROOT + " element: " + element.getName());
		final WsMethodInfo info = new WsMethodInfo();
		info.setName(text(element, "Name"));
		info.setSoapEndpointAddress(text(element, "Soap_Endpoint_Address"));
		info.setNamespace(text(element, "Namespace"));
		info.setSoapAction(text(element, "Soap_Action"));
		info.setCommunicationID(text(element, "Communication_ID"));
		if(text(element, "Call_Timeout") != null) info.setCallTimeout(Integer.parseInt(text(element, "Call_Timeout")));
		final Element params = element.getChild("Params");
		if(params != null)
		{
			for(Object child : params.getChildren()) info.addParam(new WsdlParamInfo(((Element)child).getAttributeValue("Name"), ((Element)child).getText()));
		}
		return info;
	}
}
