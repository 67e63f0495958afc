/*
 * Key that compares by name, then start, then end, then index, and holds a mutable tag that plays
 * no part in comparison, equality or hashing.
 */
package util.common;

public class TripKey implements Comparable {
	public final String name;
	public final int start;
	public final int end;
	public final int index;
	public Object tag;

	public TripKey(String name, int start, int end, int index) {
		this.name = name;
		this.start = start;
		this.end = end;
		this.index = index;
	}

	public int compareTo(Object o) {
		TripKey other = (TripKey) o;
		if (!name.equals(other.name)) {
			return name.compareTo(other.name);
		}
		if (start != other.start) {
			return start - other.start;
		}
		if (end != other.end) {
			return end - other.end;
		}
		return index - other.index;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null || !(o instanceof TripKey))
			return false;
		TripKey other = (TripKey) o;
		if (name.equals(other.name) && start == other.start
				&& end == other.end && index == other.index) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		// Multiplies (name hash + 37) * 17 by start + 37, end + 37 and index + 37 in turn,
		// wrapping on int overflow; start, end and index all 0 multiply it by 37 three times.
		int h = (name.hashCode() + 37) * 17;
		h = (start + 37) * h;
		h = (end + 37) * h;
		h = (index + 37) * h;
		return h;
	}

	public String toString() {
		return name + "/" + start + "/" + end + "/" + index;
	}
}
