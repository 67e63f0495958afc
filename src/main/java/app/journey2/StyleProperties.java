/*
 * Boxed stroke, fill and z-index values, each possibly null, as StrokeStyle returns them.
 */
package app.journey2;

public interface StyleProperties {

    Integer getStrokeWidth();
    Integer getStrokeColor();

    Double getStrokeOpacity();

    Integer getFillColor();

    Double getFillOpacity();

    Integer getZIndex();

}
