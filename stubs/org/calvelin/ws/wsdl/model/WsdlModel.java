/*
 * Stand-in for the outside service framework: a WSDL 1.1 document's schema elements, messages and
 * port-type operations; convertMessagesToParameters turns each input message into parameters.
 */
package org.calvelin.ws.wsdl.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WsdlModel
{
	private static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private final HashMap<String, Element> elements = new HashMap<String, Element>();
	private final HashMap<String, Element> types = new HashMap<String, Element>();
	private final HashMap<String, ArrayList<Element>> messages = new HashMap<String, ArrayList<Element>>();
	private final LinkedHashMap<String, WsdlOperation> operations = new LinkedHashMap<String, WsdlOperation>();

	public WsdlModel(final Document document)
	{
		final NodeList schemas = document.getElementsByTagNameNS(XSD, "schema");
		for(int i = 0; i < schemas.getLength(); ++i)
		{
			for(Element child : children(schemas.item(i), XSD))
			{
				if(child.getLocalName().equals("element")) elements.put(child.getAttribute("name"), child);
				else if(child.getLocalName().equals("complexType")) types.put(child.getAttribute("name"), child);
			}
		}
		for(Element child : children(document.getDocumentElement(), WSDL))
		{
			if(child.getLocalName().equals("message")) messages.put(child.getAttribute("name"), children(child, WSDL));
			if(child.getLocalName().equals("portType") == false) continue;
			for(Element operation : children(child, WSDL))
			{
				for(Element io : children(operation, WSDL))
				{
					if(io.getLocalName().equals("input")) operations.putIfAbsent(operation.getAttribute("name"), new WsdlOperation(local(io.getAttribute("message"))));
				}
			}
		}
	}

	private static ArrayList<Element> children(final Node parent, final String namespace)
	{
		final ArrayList<Element> list = new ArrayList<Element>();
		for(Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if(node instanceof Element && namespace.equals(node.getNamespaceURI())) list.add((Element)node);
		}
		return list;
	}

	private static String local(final String qname)
	{
		return qname.substring(qname.indexOf(':') + 1);
	}

	/** Gives each operation its input parts, with the schema elements they name as parameters. */
	public void convertMessagesToParameters()
	{
		for(WsdlOperation operation : operations.values())
		{
			operation.inParams.clear();
			final ArrayList<Element> parts = messages.get(operation.inputMessage);
			if(parts == null) continue;
			for(Element part : parts)
			{
				final Element element = elements.get(local(part.getAttribute("element")));
				operation.inParams.put(part.getAttribute("name"), element == null ? new WsdlParamInfo(part.getAttribute("name"), null) : param(element, 0));
			}
		}
	}

	private WsdlParamInfo param(Element element, final int depth)
	{
		if(element.hasAttribute("ref") && elements.containsKey(local(element.getAttribute("ref")))) element = elements.get(local(element.getAttribute("ref")));
		final WsdlParamInfo param = new WsdlParamInfo(element.getAttribute("name"), null);
		Element type = types.get(local(element.getAttribute("type")));
		for(Element child : children(element, XSD))
		{
			if(child.getLocalName().equals("complexType")) type = child;
		}
		if(type != null && depth < 10) collect(type, param, depth);
		return param;
	}

	/** Adds the elements of a complex type's sequence, all or choice groups to the parameter. */
	private void collect(final Element group, final WsdlParamInfo param, final int depth)
	{
		for(Element child : children(group, XSD))
		{
			if(child.getLocalName().equals("element")) param.getChildElements().add(param(child, depth + 1));
			else if(child.getLocalName().matches("sequence|all|choice")) collect(child, param, depth);
		}
	}

	public WsdlOperation getOperation(final String name) throws Exception
	{
		final WsdlOperation operation = operations.get(name);
		if(operation == null) throw new Exception("The WSDL has no operation " + name);
		return operation;
	}
}
