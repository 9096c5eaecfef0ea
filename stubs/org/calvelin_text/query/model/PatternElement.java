/*
 * Stand-in for the outside text library (org.calvelin_text): one pattern of a query, naming the
 * element to match (null: any element), an optional text term, and the patterns nested below it.
 */
package org.calvelin_text.query.model;

import java.util.ArrayList;

public class PatternElement
{
	private final String name;
	private final String text;
	private final ArrayList<PatternElement> nested = new ArrayList<PatternElement>();

	/** An empty name or "*" means any element; an empty text means no text term. */
	public PatternElement(final String name, final String text)
	{
		this.name = name == null || name.isEmpty() || name.equals("*") ? null : name;
		this.text = text == null || text.isEmpty() ? null : text;
	}

	public String getName()
	{
		return name;
	}

	public String getText()
	{
		return text;
	}

	public ArrayList<PatternElement> getNested()
	{
		return nested;
	}

	void collect(final ArrayList<PatternElement> all)
	{
		all.add(this);
		for(PatternElement pattern : nested) pattern.collect(all);
	}
}
