/*
 * Time units with their length in milliseconds, plus a map that finds a unit from its exact
 * millisecond count.
 */
package util.common;

import java.util.HashMap;
import java.util.Map;

public enum DurationUnit {
	/**
	 * YEAR needs the long literal because its product exceeds the int range.
	 */
	SECOND(1000), MINUTE(60 * 1000), HOUR(60 * 60 * 1000), DAY(24 * 60 * 60 * 1000), WEEK(7 * 24 * 60 * 60 * 1000), YEAR(365 * 24 * 60 * 60 * 1000L),;

	public static Map<Long, DurationUnit> millisLookup = new HashMap<>();

	static {
		for (DurationUnit unit : DurationUnit.values())
			millisLookup.put(unit.millis, unit);
	}

	public final long millis;

	DurationUnit(long millis) {
		this.millis = millis;
	}
}
