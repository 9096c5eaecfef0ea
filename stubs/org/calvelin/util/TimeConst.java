/*
 * Stand-in for the outside service framework: named time periods and their length in
 * milliseconds.
 */
package org.calvelin.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimeConst
{
	private static final List<String> PERIODS = Arrays.asList("Millisecond", "Second", "Minute", "Hour", "Day");
	private static final long[] MILLISECONDS = {1L, 1000L, 60000L, 3600000L, 86400000L};

	/** The period names from one to the other, both included. */
	public static ArrayList getTimePeriods(final String from, final String to)
	{
		return new ArrayList<String>(PERIODS.subList(PERIODS.indexOf(from), PERIODS.indexOf(to) + 1));
	}

	public static long getMilliseconds(final String period, final int count)
	{
		return asTimeUnit(period, (long)count);
	}

	/** A count of the named period in milliseconds; an unknown name counts as milliseconds. */
	public static long asTimeUnit(final String period, final Long count)
	{
		int at = -1;
		for(int i = 0; i < PERIODS.size(); ++i)
		{
			if(period != null && period.toLowerCase().startsWith(PERIODS.get(i).toLowerCase())) at = i;
		}
		return count * (at < 0 ? 1L : MILLISECONDS[at]);
	}
}
