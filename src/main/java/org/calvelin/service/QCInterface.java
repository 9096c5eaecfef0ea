package org.calvelin.service;

import org.calvelin_xml.abs.Element;

/**
 * A window that opens the query form: the form hands it the query made, an element whose first
 * child is a Query_Model.
 */
public interface QCInterface
{
	/**
	 * Called by the form's "Set Query" button just before the form is disposed.
	 */
	public void setQueryTemplate(Element queryTemplate);
}
