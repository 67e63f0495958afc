package de.talnolor.maps;

/**
 * Stroke style of a shape on the map.
 */
public enum ShapeStyle {
    SOLID_STROKED,
    DASHED_STROKED,
    DOTTED_STROKED
}
