/*
 * Wraps one GeoJSON object with a title and URL, parsing its "style" member into a StrokeStyle
 * whose fields back every StyleProperties getter. A hash of title, URL and JSON text is computed
 * once in the constructor. It serves as hashCode and as the first check in equals.
 */
package de.talnolor.data;

import app.journey2.StrokeStyle;
import app.journey2.StyleProperties;

import org.json.JSONObject;

import java.util.Objects;

public final class MapGeometry implements StyleProperties {

    public static final String STYLE = "style";
    public static final MapGeometry.Companion Companion =  new MapGeometry.Companion();
    public final StrokeStyle style;

    public final JSONObject geoJson;
    public final String title;
    public final String url;
    public final int hash;

    public MapGeometry(JSONObject geoJson, String title, String url) {
        // optJSONObject gives null when "style" is absent or is not an object, so StrokeStyle may
        // be built from null.
        this.style = new StrokeStyle(geoJson.optJSONObject(STYLE));
        this.geoJson = geoJson;
        this.title = title;
        this.url = url;

        // Computed once, so later edits to the same JSONObject leave it unchanged; a null title or
        // url is appended as the text "null".
        this.hash = new StringBuilder().append(this.title).append(this.url).append(this.geoJson.toString()).toString().hashCode();
    }

    @Override  // Object
    public boolean equals(Object obj) {
        // Two geometries are equal when their precomputed hashes match and their title, url and
        // GeoJSON text are equal.
        if (!(obj instanceof MapGeometry)) {
            return false;
        }
        MapGeometry other = (MapGeometry) obj;
        // The int hash is compared first, so pairs with different hashes are rejected before any
        // JSON is turned into text.
        return other.hash == this.hash
                && Objects.equals(this.title, other.title)
                && Objects.equals(this.url, other.url)
                && this.geoJson.toString().equals(other.geoJson.toString());
    }

    /**
     * Like the other style getters, returns the value parsed into style in the constructor.
     */
    @Override  // StyleProperties
    public Integer getFillColor() {
        return this.style.fillColor;
    }

    @Override  // StyleProperties
    public Double getFillOpacity() {
        return this.style.fillOpacity;
    }

    public final JSONObject getGeoJson() {
        return this.geoJson;
    }

    @Override  // StyleProperties
    public Integer getStrokeColor() {
        return this.style.strokeColor;
    }

    @Override  // StyleProperties
    public Double getStrokeOpacity() {
        return this.style.strokeOpacity;
    }

    @Override  // StyleProperties
    public Integer getStrokeWidth() {
        return this.style.strokeWidth;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override  // StyleProperties
    public Integer getZIndex() {
        return this.style.zIndex;
    }

    @Override  // Object
    public int hashCode() {
        return this.hash;
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
