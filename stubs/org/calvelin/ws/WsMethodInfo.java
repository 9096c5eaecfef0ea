/*
 * Stand-in for the outside service framework: one call of a SOAP operation (document/literal
 * wrapped): the operation name, its endpoint, namespace and SOAP action, and named parameters.
 */
package org.calvelin.ws;

import java.util.ArrayList;

import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.ws.wsdl.model.WsdlParamInfo;

public class WsMethodInfo extends MethodInfo
{
	private String soapEndpointAddress;
	private String namespace;
	private String soapAction;

	public String getSoapEndpointAddress()
	{
		return soapEndpointAddress;
	}

	public void setSoapEndpointAddress(final String soapEndpointAddress)
	{
		this.soapEndpointAddress = soapEndpointAddress;
	}

	/** The namespace of the operation's wrapper element; null for none. */
	public String getNamespace()
	{
		return namespace;
	}

	public void setNamespace(final String namespace)
	{
		this.namespace = namespace;
	}

	public String getSoapAction()
	{
		return soapAction;
	}

	public void setSoapAction(final String soapAction)
	{
		this.soapAction = soapAction;
	}

	/**
	 * Checks that the call has a name and an endpoint, and that every parameter has a String,
	 * number or Boolean value; plain values and ParamInfos become WsdlParamInfos named argN.
	 */
	public void checkParamValues() throws Exception
	{
		if(getName() == null || soapEndpointAddress == null) throw new Exception("A web-service call needs an operation name and an endpoint address");
		final ArrayList params = getParams();
		for(int i = 0; i < params.size(); ++i)
		{
			Object param = params.get(i);
			if(param instanceof ParamInfo) param = ((ParamInfo)param).getValue();
			if(param instanceof WsdlParamInfo == false) param = new WsdlParamInfo(null, param);
			final WsdlParamInfo info = (WsdlParamInfo)param;
			if(info.getName() == null) info.setName("arg" + i);
			final Object value = info.getValue();
			if(value instanceof String == false && value instanceof Number == false && value instanceof Boolean == false) throw new Exception("Parameter " + info.getName() + " of " + getName() + " is not a String, number or Boolean: " + value);
			params.set(i, info);
		}
	}
}
