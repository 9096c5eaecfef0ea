/*
 * Stand-in for the outside service framework: a service's administration: its service-level
 * contracts and its work information.
 */
package org.calvelin;

import org.calvelin_xml.abs.Element;

public class ServiceAdmin
{
	private final AdminInfo adminInfo = new AdminInfo();
	private final ContractManager contractManager = new ContractManager();
	private Object workInfo;

	public class AdminInfo
	{
		private Element servicelevelContracts;

		public Element getServicelevelContracts()
		{
			return servicelevelContracts;
		}
	}

	public class ContractManager
	{
		/** Keeps the contracts held in an admin element. */
		public void parseServiceContracts(final Element admin)
		{
			adminInfo.servicelevelContracts = admin.clone();
		}
	}

	public AdminInfo getAdminInfo()
	{
		return adminInfo;
	}

	public ContractManager getContractManager()
	{
		return contractManager;
	}

	public void setWorkInfo(final Object workInfo)
	{
		this.workInfo = workInfo;
	}
}
