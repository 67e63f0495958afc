package geostyle;

import android.content.Context;

import com.google.maps.android.data.geojson.GeoJsonLineStringStyle;
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle;

import app.journey2.StyleProperties;
import app.util.UniqueFloatGenerator;
import de.talnolor.utils.GraphicUtils;

/**
 * Writes the optional values of a {@link StyleProperties} into the GeoJSON styles of the Google map.
 */
public final class GeometryStyles {

    private GeometryStyles() {
    }

    /**
     * Only the values that are set are written, so an unset value keeps what the style already
     * holds. Opacity changes a color only together with an explicit color, as in GeoJsonOverlay.
     * Every call draws a new z-index from the generator; a missing z-index counts as 0.
     */
    public static void applyStyle(StyleProperties style, UniqueFloatGenerator zIndexTranslator, Context context,
                                  GeoJsonPolygonStyle polygonStyle, GeoJsonLineStringStyle lineStringStyle) {
        Integer fillColor = style.getFillColor();
        if (fillColor != null) {
            Double fillOpacity = style.getFillOpacity();
            polygonStyle.setFillColor(fillOpacity != null ? GraphicUtils.withAlpha(fillColor, fillOpacity) : fillColor);
        }

        Integer strokeColor = style.getStrokeColor();
        if (strokeColor != null) {
            Double strokeOpacity = style.getStrokeOpacity();
            int color = strokeOpacity != null ? GraphicUtils.withAlpha(strokeColor, strokeOpacity) : strokeColor;
            polygonStyle.setStrokeColor(color);
            lineStringStyle.setColor(color);
        }

        Integer strokeWidth = style.getStrokeWidth();
        if (strokeWidth != null) {
            polygonStyle.setStrokeWidth(strokeWidth);
            lineStringStyle.setWidth(strokeWidth);
        }

        Integer zIndex = style.getZIndex();
        float translatedZIndex = zIndexTranslator.nextValue(zIndex != null ? zIndex : 0);
        polygonStyle.setZIndex(translatedZIndex);
        lineStringStyle.setZIndex(translatedZIndex);
    }
}
