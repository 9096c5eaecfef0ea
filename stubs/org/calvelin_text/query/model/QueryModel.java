/*
 * Stand-in for the outside text library (org.calvelin_text): a query, the list of its top-level
 * patterns (each with its nested patterns); QueryParser describes the element form.
 */
package org.calvelin_text.query.model;

import java.util.ArrayList;

public class QueryModel
{
	private final ArrayList<PatternElement> patterns = new ArrayList<PatternElement>();

	/** The top-level patterns, in order. */
	public ArrayList<PatternElement> getQueryPattern()
	{
		return patterns;
	}

	/** The first top-level pattern, or null. */
	public PatternElement firstConstraint()
	{
		return patterns.isEmpty() ? null : patterns.get(0);
	}

	/** The pattern at that position when all patterns are listed in document order (0 is the first top-level one), or null. */
	public PatternElement getPatternNestedAt(final int index)
	{
		final ArrayList<PatternElement> all = allPatterns();
		return index >= 0 && index < all.size() ? all.get(index) : null;
	}

	/** How many patterns lie below the given one, at any depth. */
	public int getTotalNestedPatternCount(final PatternElement pattern)
	{
		int count = 0;
		for(PatternElement nested : pattern.getNested()) count += 1 + getTotalNestedPatternCount(nested);
		return count;
	}

	ArrayList<PatternElement> allPatterns()
	{
		final ArrayList<PatternElement> all = new ArrayList<PatternElement>();
		for(PatternElement pattern : patterns) pattern.collect(all);
		return all;
	}
}
