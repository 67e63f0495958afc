package de.talnolor.maps

import android.graphics.Color
import de.talnolor.data.GeoPoint

/**
 * A circle on the map around [center], with a [radius] in metres. It is drawn as an outline in
 * [colorFg]; it is not filled, so its background colour is transparent.
 */
class MapCircle(
    val center: GeoPoint,
    val radius: Float,
    override val colorFg: Int,
    override var width: Float,
    override var style: ShapeStyle,
    override var zIndex: Int,
    override var highlight: Boolean = false
) : MapShape {
    override val colorBg: Int = Color.TRANSPARENT
}
