package de.talnolor.maps.marker;

import de.talnolor.maps.ShapeStyle;

/**
 * A shape drawn by a map implementation, e.g. a line or a circle, with its main stroke and an
 * optional outline.
 */
public interface MapShapeComponent {

    String getId();

    int getColor();

    void setColor(int color);

    float getWidth();

    void setWidth(float width);

    ShapeStyle getStyle();

    void setStyle(ShapeStyle style);

    float getZIndex();

    void setZIndex(float zIndex);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean getHasOutline();

    void setHasOutline(boolean hasOutline);

    int getOutlineColor();

    void setOutlineColor(int color);

    float getOutlineWidth();

    void setOutlineWidth(float width);

    float getOutlineZIndex();

    void setOutlineZIndex(float zIndex);

    /**
     * Drops the native map object, so the next build creates it again.
     */
    void markInvalid();

    void remove();
}
