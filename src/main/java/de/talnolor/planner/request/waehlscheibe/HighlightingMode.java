package de.talnolor.planner.request.waehlscheibe;

/**
 * How a slot of the dial is highlighted: not at all, as the place being edited, as the start or as
 * the target of a drag.
 */
public enum HighlightingMode {
    HIGHLIGHTING_OFF,
    HIGHLIGHTING_EDIT,
    HIGHLIGHTING_START,
    HIGHLIGHTING_TARGET
}
