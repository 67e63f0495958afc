/*
 * Reads stroke and fill styling from a JSON object into final boxed fields and serves them through
 * StyleProperties. A null object leaves every field null. Colour strings go through Android's
 * Color.parseColor only when they are non-empty, and an unparseable colour makes the constructor
 * throw IllegalArgumentException.
 */
package app.journey2;

import android.graphics.Color;

import app.journey3.CommonUtils;

import org.json.JSONObject;

public final class StrokeStyle implements StyleProperties {
    public final Integer strokeWidth;
    public final Integer strokeColor;
    public final Double strokeOpacity;
    public final Integer fillColor;
    public final Double fillOpacity;
    public final Integer zIndex;

    public StrokeStyle(JSONObject obj) {
        // Each field repeats the obj != null check, so a null object yields all nulls instead of
        // throwing.
        this.strokeWidth = obj != null ? CommonUtils.optInteger(obj, "stroke-width") : null;
        String stroke = obj != null ? obj.optString("stroke") : null;
        // optString returns an empty string for a missing key, so a missing or empty stroke gives
        // a null colour rather than a parse error. For example, "#FF0000" becomes an opaque red
        // int.
        this.strokeColor = stroke != null && stroke.length() != 0 ? Color.parseColor(stroke) : null;
        this.strokeOpacity = obj != null ? CommonUtils.optDouble(obj, "stroke-opacity") : null;
        String fill = obj != null ? obj.optString("fill") : null;
        this.fillColor = fill != null && fill.length() != 0 ? Color.parseColor(fill) : null;
        this.fillOpacity = obj != null ? CommonUtils.optDouble(obj, "fill-opacity") : null;
        this.zIndex = obj != null ? CommonUtils.optInteger(obj, "z-index") : null;


    }


    @Override
    public Integer getStrokeWidth() {
        return strokeWidth;
    }


    @Override
    public Integer getStrokeColor() {
        return strokeColor;
    }


    @Override
    public Double getStrokeOpacity() {
        return strokeOpacity;
    }


    @Override
    public Integer getFillColor() {
        return fillColor;
    }


    @Override
    public Double getFillOpacity() {
        return fillOpacity;
    }


    @Override
    public Integer getZIndex() {
        return zIndex;
    }
}
