package de.talnolor.utils

import app.journey2.GisSection
import app.journey2.JourneySection
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Distances, bearings and bounds of geo points on a sphere with the mean earth radius.
 */
object GeoUtils {

    private const val EARTH_RADIUS_METERS = 6371000.0

    /**
     * Great-circle distance between two points in meters, rounded.
     */
    @JvmStatic
    fun distance(from: GeoPoint, to: GeoPoint): Int {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLat = lat2 - lat1
        val dLon = Math.toRadians(to.longitude - from.longitude)
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        return (2 * EARTH_RADIUS_METERS * atan2(sqrt(a), sqrt(1 - a))).roundToInt()
    }

    /** Same as [distance]. */
    @JvmStatic
    fun d(from: GeoPoint, to: GeoPoint): Int = distance(from, to)

    /** Same as [distance]. */
    @JvmStatic
    fun getDistance(from: GeoPoint, to: GeoPoint): Int = distance(from, to)

    /**
     * Initial bearing from one point to the other, in degrees clockwise from north (0 to 360).
     */
    @JvmStatic
    fun bearing(from: GeoPoint, to: GeoPoint): Double {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLon = Math.toRadians(to.longitude - from.longitude)
        val y = sin(dLon) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)
        return (Math.toDegrees(atan2(y, x)) + 360) % 360
    }

    /** Same as [bearing]. */
    @JvmStatic
    fun getBearing(from: GeoPoint, to: GeoPoint): Double = bearing(from, to)

    /**
     * The point reached from [start] after [distance] meters in the direction [bearing] (degrees
     * clockwise from north).
     */
    @JvmStatic
    fun destination(start: GeoPoint, distance: Double, bearing: Float): GeoPoint {
        val angular = distance / EARTH_RADIUS_METERS
        val theta = Math.toRadians(bearing.toDouble())
        val lat1 = Math.toRadians(start.latitude)
        val lon1 = Math.toRadians(start.longitude)
        val lat2 = asin(sin(lat1) * cos(angular) + cos(lat1) * sin(angular) * cos(theta))
        val lon2 = lon1 + atan2(sin(theta) * sin(angular) * cos(lat1), cos(angular) - sin(lat1) * sin(lat2))
        return GeoPoint(Math.toDegrees(lat2), (Math.toDegrees(lon2) + 540) % 360 - 180)
    }

    /**
     * The point reached from [start] after [distance] meters in the direction [bearing] (degrees
     * clockwise from north).
     */
    @JvmStatic
    fun computeDestination(start: GeoPoint, distance: Int, bearing: Int): GeoPoint =
        destination(start, distance.toDouble(), bearing.toFloat())

    /**
     * The lower left and the upper right corner of the smallest box around the given points;
     * `null` entries are skipped. Without any point both corners are `null`.
     */
    @JvmStatic
    fun getBoundingBox(vararg points: GeoPoint?): Array<GeoPoint?> {
        val valid = points.filterNotNull()
        if (valid.isEmpty()) {
            return arrayOf(null, null)
        }
        return arrayOf(
            GeoPoint(valid.minOf { it.latitudeE6 }, valid.minOf { it.longitudeE6 }),
            GeoPoint(valid.maxOf { it.latitudeE6 }, valid.maxOf { it.longitudeE6 })
        )
    }

    /**
     * Whether the point lies inside the rectangle, borders included. Without a rectangle every
     * point counts as inside; a missing point is never inside.
     */
    @JvmStatic
    fun isPointInRect(point: GeoPoint?, rect: GeoRect?): Boolean {
        if (rect == null) {
            return true
        }
        if (point == null) {
            return false
        }
        return point.latitudeE6 in rect.lowerLatitudeE6..rect.upperLatitudeE6 &&
                point.longitudeE6 in rect.leftLongitudeE6..rect.rightLongitudeE6
    }

    /**
     * The points that a map must show for the section: the route of a GIS section, or else the
     * departure and arrival stops.
     */
    @JvmStatic
    fun getBoundingPoints(section: JourneySection): Array<GeoPoint> {
        if (section is GisSection) {
            val points = section.anchor?.journeyResult?.points
            if (!points.isNullOrEmpty()) {
                return points.toTypedArray()
            }
        }
        return listOfNotNull(
            section.departureStop?.location?.point,
            section.arrivalStop?.location?.point
        ).toTypedArray()
    }

    /**
     * The route points of the navigation instruction at [position] of the section, from the
     * instruction's first point up to its last; `null` when the section has no route or the
     * instruction's points lie outside it.
     */
    @JvmStatic
    fun getNavigationBounds(section: GisSection, position: Int): Array<GeoPoint>? {
        val range = navigationRange(section, position) ?: return null
        val points = section.anchor!!.journeyResult!!.points
        return points.subList(range.first, range.last + 1).toTypedArray()
    }

    /**
     * The first route point of the navigation instruction at [position] of the section, or `null`
     * as for [getNavigationBounds].
     */
    @JvmStatic
    fun getNavigationCenter(section: GisSection, position: Int): GeoPoint? {
        val range = navigationRange(section, position) ?: return null
        return section.anchor!!.journeyResult!!.points[range.first]
    }

    /**
     * The corners of the section's route box, widened so that the given fractions of the map's
     * width and height stay free on each side: `top = 0.3f` keeps the upper 30 % clear.
     */
    @JvmStatic
    @JvmOverloads
    fun getPaddedBounds(section: JourneySection, left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f): Array<GeoPoint> {
        val (lowerLeft, upperRight) = getBoundingBox(*getBoundingPoints(section))
        if (lowerLeft == null || upperRight == null) {
            return emptyArray()
        }
        val height = (upperRight.latitudeE6 - lowerLeft.latitudeE6).toDouble()
        val width = (upperRight.longitudeE6 - lowerLeft.longitudeE6).toDouble()
        val freeHeight = (1 - top - bottom).toDouble().coerceAtLeast(0.1)
        val freeWidth = (1 - left - right).toDouble().coerceAtLeast(0.1)
        val fullHeight = height / freeHeight
        val fullWidth = width / freeWidth
        return arrayOf(
            GeoPoint(
                (lowerLeft.latitudeE6 - fullHeight * bottom).roundToInt(),
                (lowerLeft.longitudeE6 - fullWidth * left).roundToInt()
            ),
            GeoPoint(
                (upperRight.latitudeE6 + fullHeight * top).roundToInt(),
                (upperRight.longitudeE6 + fullWidth * right).roundToInt()
            )
        )
    }

    /**
     * Indices of the route points of the instruction at [position]: it starts at its start point
     * index (negative counts as 0), and it reaches up to the first point of the next
     * instruction, the last one up to the route's end.
     */
    private fun navigationRange(section: GisSection, position: Int): IntRange? {
        val items = section.items ?: return null
        val points = section.anchor?.journeyResult?.points ?: return null
        if (position < 0 || position >= items.size || points.isEmpty()) {
            return null
        }
        val start = items[position].startPointIndex.coerceAtLeast(0)
        val end = if (position + 1 < items.size) items[position + 1].startPointIndex else points.size - 1
        if (start >= points.size || end >= points.size || start > end) {
            return null
        }
        return start..end
    }
}
