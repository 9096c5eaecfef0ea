/*
 * Stand-in for the outside framework (org.ai_heuristic): a parser between an object and an element.
 */
package org.ai_heuristic.def;

import org.calvelin_xml.abs.Element;

public interface ParserDef
{
	Element serialize(Object object) throws Exception;

	Object parse(Element element) throws Exception;
}
