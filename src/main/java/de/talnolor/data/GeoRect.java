/*
 * Axis-aligned rectangle given by a lower-left and an upper-right GeoPoint, with getters that read
 * each edge from one of the two corners in microdegrees or in degrees. The contains method tests a
 * point against all four edges.
 */
package de.talnolor.data;

import de.talnolor.proguard.KeepFields;

@KeepFields
public final class GeoRect {

	public static final Companion Companion = new Companion(null);
	/**
	 * Both corners must be non-null, since every edge getter and contains dereference them.
	 */
	private final GeoPoint lowerLeft;
	private final GeoPoint upperRight;

	public GeoRect(GeoPoint lowerLeft, GeoPoint upperRight) {
		this.lowerLeft = lowerLeft;
		this.upperRight = upperRight;
	}

	public final boolean contains(GeoPoint geoPoint) {
		// Bounds are inclusive on all sides. For GeoRect(100, 200, 300, 400), the point [300, 400]
		// lies inside, while [301, 400] and a null point do not.
		return geoPoint != null &&
				(this.getLowerLatitudeE6() <= geoPoint.getLatitudeE6() && this.getUpperLatitudeE6() >= geoPoint.getLatitudeE6()) &&
				(this.getLeftLongitudeE6() <= geoPoint.getLongitudeE6() && this.getRightLongitudeE6() >= geoPoint.getLongitudeE6());
	}

	public final double getLeftLongitude() {
		return this.lowerLeft.getLongitude();
	}

	public final int getLeftLongitudeE6() {
		return this.lowerLeft.getLongitudeE6();
	}

	public final double getLowerLatitude() {
		return this.lowerLeft.getLatitude();
	}

	public final int getLowerLatitudeE6() {
		return this.lowerLeft.getLatitudeE6();
	}

	public final GeoPoint getLowerLeft() {
		return this.lowerLeft;
	}

	public final double getRightLongitude() {
		return this.upperRight.getLongitude();
	}

	public final int getRightLongitudeE6() {
		return this.upperRight.getLongitudeE6();
	}

	public final double getUpperLatitude() {
		return this.upperRight.getLatitude();
	}

	public final int getUpperLatitudeE6() {
		return this.upperRight.getLatitudeE6();
	}

	public final GeoPoint getUpperRight() {
		return this.upperRight;
	}

	public final GeoPoint[] toArray() {
		// Corner order is lower-left first, then upper-right, the same order the first constructor
		// takes.
		return new GeoPoint[]{this.lowerLeft, this.upperRight};
	}

	public String toString() {
		return "(" + this.lowerLeft + ", " + this.upperRight + ")";
	}

	/**
	 * Arguments are latitude and longitude pairs, so bottom and left form the lower-left GeoPoint
	 * and top and right form the upper-right one.
	 */
	public GeoRect(int bottom, int left, int top, int right) {
		this(new GeoPoint(bottom, left), new GeoPoint(top, right));
	}

	public static final class Companion {
		public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
		}
	}
}
