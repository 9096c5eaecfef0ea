/*
 * Holds a contract type and renders it as a Contract element with a Type attribute; getNoContract
 * is the only way to build one, and it gives type None.
 */
package org.calvelin.service.model;

import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;

/**
 * A service-level contract; the "no contract" one sets no restriction.
 */
public class Contract
{
	private final String type;

	private Contract(final String type)
	{
		this.type = type;
	}

	public static Contract getNoContract()
	{
		return new Contract("None");
	}

	public Element getContract()
	{
		final Element contract = XMLFactory.getInstance().createElement("Contract");
		contract.setAttribute("Type", type);
		return contract;
	}
}
