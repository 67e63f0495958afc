package de.talnolor.maps

import de.talnolor.data.GeoPoint

/**
 * A circle on the map around [center], with a [radius] in metres, in one colour [colorFg]. The map
 * engines draw a circle in its background colour (the own engine strokes its outline with it), so
 * that colour is the same.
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
    override val colorBg: Int = colorFg
}
