/*
 * Identifies a journey by its data string plus an optional reference date, which subclasses
 * provide. Equality and hashing use both.
 */
package de.talnolor.data;

import app.journey2.DateTime;

/**
 * Identifier of a journey.
 */
public abstract class JourneyHandle {

	public enum SourceType {
		HCI, KERNEL, UNKNOWN;
	}

	public abstract String getData();

	/**
	 * The default of null makes subclasses that do not override this compare by data alone.
	 */
	public DateTime getReferenceDate() {
		return null;
	}

	public Stop getReferenceStop() {
		return null;
	}

	public abstract SourceType getSource();

	/**
	 * Handles equal only when their runtime class, data string and reference day all match; the
	 * time of day and the reference stop are ignored.
	 */
	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		JourneyHandle that = (JourneyHandle) o;
		String dataThis = getData();
		String dataThat = that.getData();
		if (dataThis != null ? !dataThis.equals(dataThat) : dataThat != null) {
			return false;
		}
		DateTime dateThis = getReferenceDate();
		DateTime dateThat = that.getReferenceDate();
		return !(dateThis != null ? (dateThat == null || dateThis.toDayCount() != dateThat.toDayCount())
				: dateThat != null);
	}

	@Override
	public final int hashCode() {
		String data = getData();
		int result = data != null ? data.hashCode() : 0;
		DateTime referenceDate = getReferenceDate();
		// The day count is folded in the same way equals compares it, so equal handles always get
		// the same hash.
		result = 31 * result + (referenceDate != null ? referenceDate.toDayCount() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Returns null when getData returns null.
		return getData();
	}

}
