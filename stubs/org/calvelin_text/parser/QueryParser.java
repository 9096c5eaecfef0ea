/*
 * Stand-in for the outside text library (org.calvelin_text): reads and writes the Query_Model element
 * and describes a query in words. The element form:
 *   <Query_Model>
 *     <Pattern Name="Result">                  an element named Result, anywhere in the data,
 *       <Pattern Name="Value" Text="error"/>   holding (at any depth) a Value whose text contains "error"
 *     </Pattern>
 *   </Query_Model>
 * Name absent, empty or "*" means any element; Text (optional) is matched ignoring case against the
 * element's inner text. Patterns nest to any depth; siblings must all match. Other children (such as
 * Query_Part) are ignored. serialize(int, model, boolean) also writes the attributes Coord and Success.
 */
package org.calvelin_text.parser;

import java.util.ArrayList;

import org.calvelin_text.query.model.PatternElement;
import org.calvelin_text.query.model.QueryModel;
import org.calvelin_text.query.model.QueryModelText;
import org.calvelin_xml.abs.Element;
import org.calvelin_xml.abs.XMLFactory;

public class QueryParser
{
	/** A QueryModelText read from a Query_Model element. */
	public Object parse(final Element element)
	{
		final QueryModelText model = new QueryModelText();
		read(element, model.getQueryPattern());
		return model;
	}

	private static void read(final Element parent, final ArrayList<PatternElement> patterns)
	{
		for(Object next : parent.getChildren())
		{
			final Element child = (Element)next;
			if(child.getName().equals("Pattern") == false) continue;
			final PatternElement pattern = new PatternElement(child.getAttributeValue("Name"), child.getAttributeValue("Text"));
			read(child, pattern.getNested());
			patterns.add(pattern);
		}
	}

	/** The Query_Model element of the model; a null model gives an empty one. */
	public Element serialize(final QueryModel model)
	{
		final Element root = XMLFactory.getInstance().createElement("Query_Model");
		if(model != null) write(model.getQueryPattern(), root);
		return root;
	}

	public Element serialize(final int coord, final QueryModel model, final boolean success)
	{
		final Element root = serialize(model);
		root.setAttribute("Coord", String.valueOf(coord));
		root.setAttribute("Success", String.valueOf(success));
		return root;
	}

	private static void write(final ArrayList<PatternElement> patterns, final Element parent)
	{
		for(PatternElement pattern : patterns)
		{
			final Element child = XMLFactory.getInstance().createElement("Pattern");
			if(pattern.getName() != null) child.setAttribute("Name", pattern.getName());
			if(pattern.getText() != null) child.setAttribute("Text", pattern.getText());
			write(pattern.getNested(), child);
			parent.addContent(child);
		}
	}

	/** One line per pattern, nested patterns indented by indent spaces per level. */
	public String toStringDescription(final int indent, final QueryModel model)
	{
		final StringBuilder out = new StringBuilder();
		if(model != null) describe(model.getQueryPattern(), indent, 0, out);
		return out.length() == 0 ? "Empty query" : out.toString();
	}

	private static void describe(final ArrayList<PatternElement> patterns, final int indent, final int depth, final StringBuilder out)
	{
		for(PatternElement pattern : patterns)
		{
			if(out.length() > 0) out.append('\n');
			out.append(" ".repeat(Math.max(0, indent * depth))).append(depth == 0 ? "Find " : "containing ");
			out.append(pattern.getName() == null ? "any element" : "element " + pattern.getName());
			if(pattern.getText() != null) out.append(" with text \"").append(pattern.getText()).append('"');
			describe(pattern.getNested(), indent, depth + 1, out);
		}
	}
}
