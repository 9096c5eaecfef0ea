package org.calvelin.service.model;

/**
 * How a service takes its work: workProtocol 2 queues the data that linked services send.
 */
public class WorkInfo
{
	/**
	 * 0 until set; of its values, only 2 has a stated meaning.
	 */
	public int workProtocol;
}
