package org.calvelin.service.sci;

import java.util.HashMap;

/**
 * The data that arrived on one data port: message id to the elements sent under it, in order.
 */
public class DataTransfer
{
	/**
	 * A raw, public map, so callers cast the keys and values themselves.
	 */
	public HashMap dataQueue = new HashMap();
}
