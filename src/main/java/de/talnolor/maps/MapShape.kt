package de.talnolor.maps

/**
 * A shape drawn on the map, e.g. a [MapLine] or a [MapCircle]: its colours, stroke width and
 * style, z-index and whether it is highlighted.
 */
interface MapShape {
    val colorBg: Int
    val colorFg: Int
    var width: Float
    var style: ShapeStyle
    var zIndex: Int
    var highlight: Boolean
}
