/*
 * Stand-in for the outside text library (org.calvelin_text): a query model that can also be run
 * over plain text, through the text terms of its patterns.
 */
package org.calvelin_text.query.model;

import java.util.ArrayList;

public class QueryModelText extends QueryModel
{
	/** The text terms of all patterns, in document order. */
	public ArrayList<String> getTerms()
	{
		final ArrayList<String> terms = new ArrayList<String>();
		for(PatternElement pattern : allPatterns())
		{
			if(pattern.getText() != null) terms.add(pattern.getText());
		}
		return terms;
	}
}
