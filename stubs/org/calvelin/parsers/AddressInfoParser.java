/*
 * Stand-in for the outside service framework: an AddressInfo as an Address_Info element.
 */
package org.calvelin.parsers;

import org.ai_heuristic.def.ParserDef;
import org.calvelin.service.model.AddressInfo;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;

public class AddressInfoParser implements ParserDef
{
	private static final String[] FIELDS = {"Server_URL", "Service_ID", "Server_Password", "Service_Password", "Admin_Key", "Image_Path", "Description"};

	private static String[] values(final AddressInfo info)
	{
		return new String[] {info.serverURL, info.serviceID, info.serverPassword, info.servicePassword, info.serviceAdminKey, info.imagePath, info.description};
	}

	public Element serialize(final Object object) throws Exception
	{
		final Element element = XMLFactory.getInstance().createElement("Address_Info");
		final String[] values = values((AddressInfo)object);
		for(int i = 0; i < FIELDS.length; ++i)
		{
			if(values[i] == null) continue;
			final Element field = XMLFactory.getInstance().createElement(FIELDS[i]);
			field.setText(values[i]);
			element.addContent(field);
		}
		return element;
	}

	public Object parse(final Element element) throws Exception
	{
		if(element.getName().equals("Address_Info") == false) throw new Exception("Not an Address_Info element: " + element.getName());
		final AddressInfo info = new AddressInfo();
		info.serverURL = text(element, 0);
		info.serviceID = text(element, 1);
		info.serverPassword = text(element, 2);
		info.servicePassword = text(element, 3);
		info.serviceAdminKey = text(element, 4);
		info.imagePath = text(element, 5);
		info.description = text(element, 6);
		return info;
	}

	private static String text(final Element element, final int field)
	{
		final Element child = element.getChild(FIELDS[field]);
		return child == null ? null : child.getText();
	}
}
