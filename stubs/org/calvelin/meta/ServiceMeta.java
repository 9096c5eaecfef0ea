/*
 * Stand-in for the outside service framework: what the host tells a view about one of its
 * services: its ID, type, grade, handle, and the services it is linked to and holds.
 */
package org.calvelin.meta;

import java.util.ArrayList;

import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;
import org.calvelin_xml.model.XmlHandler;

public class ServiceMeta implements Cloneable
{
	public String uuid;
	public String serviceType;
	public String serviceGrade;
	public Element serviceUri;
	/** <Links><Link><Handle>...</Handle></Link>...</Links>: the handles of the linked services. */
	public Element linkServiceMeta = XMLFactory.getInstance().createElement("Links");
	public Element childServiceMeta = XMLFactory.getInstance().createElement("Children");

	/** The IDs of the services this one is linked to. */
	public ArrayList<String> getLinkServices()
	{
		final ArrayList<String> links = new ArrayList<String>();
		for(Object link : linkServiceMeta.getChildren())
		{
			links.add(((Element)link).hasChildren() ? XmlHandler.xmlToString(((Element)link).getElementChildAtIndex(0)) : ((Element)link).getText());
		}
		return links;
	}

	/** A copy whose elements are copies too. */
	@Override
	public Object clone()
	{
		final ServiceMeta copy = new ServiceMeta();
		copy.uuid = uuid;
		copy.serviceType = serviceType;
		copy.serviceGrade = serviceGrade;
		copy.serviceUri = serviceUri == null ? null : serviceUri.clone();
		copy.linkServiceMeta = linkServiceMeta == null ? null : linkServiceMeta.clone();
		copy.childServiceMeta = childServiceMeta == null ? null : childServiceMeta.clone();
		return copy;
	}
}
