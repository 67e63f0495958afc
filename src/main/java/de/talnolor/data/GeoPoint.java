package de.talnolor.data;

import de.talnolor.proguard.KeepFields;

/**
 * Point in microdegrees. Invalid coordinates can be created, see {@link #isValid()}.
 */
@KeepFields
public class GeoPoint {

	/**
	 * Scales degrees to the stored integer microdegrees; for example, 52.5 degrees becomes
	 * 52500000.
	 */
	private static final double MERCATOR_FACTOR = 1E6;

	@com.google.gson.annotations.SerializedName("lat")
	private final int latitudeE6;
	@com.google.gson.annotations.SerializedName("lon")
	private final int longitudeE6;

	public GeoPoint(final int latitudeE6, final int longitudeE6) {
		super();
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	/**
	 * The int cast truncates toward zero: a latitude of -0.0000015 gives -1.5, which is stored as
	 * -1. A product beyond the int range saturates at Integer.MAX_VALUE or MIN_VALUE.
	 */
	public GeoPoint(final double latitude, final double longitude) {
		super();
		latitudeE6 = (int) (latitude * MERCATOR_FACTOR);
		longitudeE6 = (int) (longitude * MERCATOR_FACTOR);
	}
	
	public GeoPoint(final Location loc) {
		this(loc.getY(), loc.getX());
	}

	public GeoPoint(final android.location.Location loc) {
		this(loc.getLatitude(), loc.getLongitude());
	}

	public Location asLocation(final int type) {
		// Longitude is passed before latitude, which mirrors the Location constructor above, where
		// getY is read as latitude and getX as longitude.
		final Location loc = new Location("", getLongitudeE6(), getLatitudeE6());
		loc.setType(type);
		return loc;
	}

	public double getLatitude() {
		return latitudeE6 / MERCATOR_FACTOR;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public double getLongitude() {
		return longitudeE6 / MERCATOR_FACTOR;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public boolean isValid() {
		// The exact point (0, 0) is rejected, and latitude must lie between -90000000 and 90000000
		// inclusive.
		return (latitudeE6 != 0 || longitudeE6 != 0)
				&& latitudeE6 <= 90000000 && latitudeE6 >= -90000000
				&& longitudeE6 < 360000000 && longitudeE6 >= -180000000;
	}

	@Override
	public String toString() {
		return "[" + latitudeE6 + ", " + longitudeE6 + "]";
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof GeoPoint
				&& longitudeE6 == ((GeoPoint) o).longitudeE6
				&& latitudeE6 == ((GeoPoint) o).latitudeE6;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, because the string depends only on the two compared fields:
		// [52500000, 13400000] hashes the same as any point with those values.
		return toString().hashCode();
	}
}
