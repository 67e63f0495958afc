/*
 * Enumerates four zoom modes, with no fields or behaviour of their own.
 */
package app.maps;

public enum ZoomMode {
    NONE,
    ZOOM,
    ZOOM_FUNCTION,
    ZOOM_ANIMATED
}
