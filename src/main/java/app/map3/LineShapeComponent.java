/*
 * Keeps a polyline's properties so a line can be taken off the map and rebuilt. Getters read the
 * live main or outline Polyline when one exists and a fallback field otherwise. Setters write the
 * fallback first and then any live polyline, so values outlast markInvalid and remove, which drop
 * both polylines. ShapeWrapper.applyToMap rebuilds missing polylines from these getters and stores
 * them back here.
 */
package app.map3;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.PatternItem;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.marker.MapShapeComponent;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import app.journey3.CommonUtils;

public class LineShapeComponent implements MapShapeComponent {
    public float fallbackZIndex = 0.0f;
    public float fallbackOutlineZIndex = 0.0f;
    public boolean fallbackVisible = false;
    public float fallbackWidth;
    public int fallbackColor;
    public int fallbackOutlineColor;
    public float fallbackOutlineWidth;
    /**
     * Null before the first build and after markInvalid or remove; applyToMap adds a main polyline
     * only while it is null.
     */
    public Polyline mainShape;
    public final MapComponent mapComponent;
    public Polyline outlineShape;
    /**
     * Starts true exactly when an outline polyline is passed in; applyToMap adds an outline only
     * while this is true.
     */
    public boolean outlineEnabled = false;
    public List<GeoPoint> points;
    public String shapeId;
    /**
     * Returned by getStyle only while mainShape is null; with a live line the style is read back
     * from its pattern.
     */
    public ShapeStyle defaultStyle = ShapeStyle.SOLID_STROKED;

    /**
     * Either polyline may be null, meaning that line is not on the map yet; mapLine must be
     * non-null since its points and colors are read.
     */
    public LineShapeComponent(MapLine mapLine, Polyline mainShape, Polyline outlineShape, MapComponent mapComponent) {
        this.mapComponent = mapComponent;
        this.mainShape = mainShape;
        this.outlineShape = outlineShape;
        boolean z = true;
        if (outlineShape == null) {
            z = false;
        }
        this.outlineEnabled = z;
        this.points = mapLine.getLineAsList();
        // Colors come from the MapLine, not from the given polylines: foreground for the line,
        // background for the outline.
        this.fallbackColor = mapLine.getColorFg();
        this.fallbackOutlineColor = mapLine.getColorBg();
        // Width, z-index and visibility are seeded only from a given main polyline; without one
        // they stay 0, 0 and false, so a line built later starts hidden until setVisible(true).
        if (mainShape != null) {
            this.fallbackWidth = mainShape.getWidth();
            this.fallbackZIndex = mainShape.getZIndex();
            // RemoteException from the native delegate is rethrown as the unchecked
            // RuntimeRemoteException, as in every delegate call below.
            this.fallbackVisible = mainShape.isVisible();
        }
        if (outlineShape != null) {
            this.fallbackOutlineWidth = outlineShape.getWidth();
            this.fallbackOutlineZIndex = outlineShape.getZIndex();
        }
        // The id is the point list's hash as text and is fixed here; equal point lists share an
        // id, and an empty list gives "1" by the List hash rule.
        this.shapeId = "" + this.points.hashCode();
    }

    /**
     * Builds a new list on each call, so applyToMap's main and outline polylines get separate
     * lists; null points give an empty list.
     */
    public final List<LatLng> toLatLngs() {
        LinkedList linkedList = new LinkedList();
        List<GeoPoint> list = this.points;
        if (list == null) {
            return linkedList;
        }
        for (GeoPoint geoPoint : list) {
            linkedList.add(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()));
        }
        return linkedList;
    }

    /**
     * A null style gives a null pattern, which the Maps API draws as a solid line.
     */
    public static List<PatternItem> styleToPattern(ShapeStyle shapeStyle) {
        if (shapeStyle == null) {
            return null;
        }
        return CommonUtils.getDashPattern(shapeStyle);
    }

    @Override
    public int getColor() {
        Polyline closeable2 = this.mainShape;
        if (closeable2 == null) {
            return this.fallbackColor;
        }
        return closeable2.getColor();
    }

    @Override
    public int getOutlineColor() {
        Polyline closeable2 = this.outlineShape;
        if (closeable2 == null) {
            return this.fallbackOutlineColor;
        }
        return closeable2.getColor();
    }

    @Override
    public float getZIndex() {
        Polyline closeable2 = this.mainShape;
        return closeable2 == null ? this.fallbackZIndex : closeable2.getZIndex();
    }

    @Override
    public String getId() {
        return this.shapeId;
    }

    @Override
    public ShapeStyle getStyle() {
        Polyline closeable2 = this.mainShape;
        if (closeable2 == null) {
            return this.defaultStyle;
        }
        List<PatternItem> patternItems;
        patternItems = closeable2.getPattern();
        // Reads the style back from the live pattern: exactly [Dot, Gap] gives DOTTED_STROKED and
        // exactly [Dash, Gap] gives DASHED_STROKED, while anything else, such as a null pattern or
        // three items, gives SOLID_STROKED.
        return patternItems == null ? ShapeStyle.SOLID_STROKED : (patternItems.size() != 2 || !(patternItems.get(0) instanceof Dot) || !(patternItems.get(1) instanceof Gap)) ? (patternItems.size() == 2 && (patternItems.get(0) instanceof Dash) && (patternItems.get(1) instanceof Gap)) ? ShapeStyle.DASHED_STROKED : ShapeStyle.SOLID_STROKED : ShapeStyle.DOTTED_STROKED;
    }

    @Override
    public float getWidth() {
        Polyline closeable2 = this.mainShape;
        return closeable2 == null ? this.fallbackWidth : closeable2.getWidth();
    }

    @Override
    public boolean isVisible() {
        Polyline closeable2 = this.mainShape;
        if (closeable2 == null) {
            return this.fallbackVisible;
        }
        return closeable2.isVisible();
    }

    /**
     * Removes both live polylines and clears the references so the next applyToMap recreates them
     * from the fallbacks; outlineEnabled is kept, so the outline comes back too.
     */
    @Override
    public void markInvalid() {
        Polyline closeable2 = this.mainShape;
        if (closeable2 != null) {
            closeable2.remove();
        }
        Polyline outline = this.outlineShape;
        if (outline != null) {
            outline.remove();
        }
        this.mainShape = null;
        this.outlineShape = null;
    }

    @Override
    public void remove() {
        Polyline closeable2 = this.mainShape;
        if (closeable2 != null) {
            closeable2.remove();
        }
        Polyline outline = this.outlineShape;
        if (outline != null) {
            outline.remove();
        }
        this.mainShape = null;
        this.outlineShape = null;
    }

    @Override
    public void setColor(int color) {
        this.fallbackColor = color;
        Polyline closeable2 = this.mainShape;
        if (closeable2 != null) {
            closeable2.setColor(color);
        }
    }

    @Override
    public void setOutlineColor(int color) {
        this.fallbackOutlineColor = color;
        Polyline closeable2 = this.outlineShape;
        if (closeable2 != null) {
            closeable2.setColor(color);
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        this.fallbackZIndex = zIndex;
        Polyline closeable2 = this.mainShape;
        if (closeable2 != null) {
            closeable2.setZIndex(zIndex);
        }
    }

    @Override
    public void setStyle(ShapeStyle shapeStyle) {
        // Kept even with no live line, so getStyle returns it and the next build draws with it.
        this.defaultStyle = shapeStyle;
        Polyline closeable2 = this.mainShape;
        if (closeable2 != null) {
            List<PatternItem> pattern = styleToPattern(shapeStyle);
            Objects.requireNonNull(closeable2);
            closeable2.setPattern(pattern);
        }
    }

    @Override
    public void setWidth(float width) {
        this.fallbackWidth = width;
        Polyline closeable2 = this.mainShape;
        if (closeable2 != null) {
            closeable2.setWidth(width);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Unlike the other setters, this one changes both polylines, keeping the outline shown or
        // hidden with the line.
        this.fallbackVisible = visible;
        Polyline closeable2 = this.mainShape;
        if (closeable2 != null) {
            closeable2.setVisible(visible);
        }
        Polyline outline = this.outlineShape;
        if (outline != null) {
            outline.setVisible(visible);
        }
    }

    @Override
    public boolean getHasOutline() {
        return this.outlineEnabled;
    }

    @Override
    public float getOutlineWidth() {
        // Outline width and z-index fall back to 0 when no outline polyline was given and no
        // setter ran.
        Polyline closeable2 = this.outlineShape;
        return closeable2 == null ? this.fallbackOutlineWidth : closeable2.getWidth();
    }

    @Override
    public float getOutlineZIndex() {
        Polyline closeable2 = this.outlineShape;
        return closeable2 == null ? this.fallbackOutlineZIndex : closeable2.getZIndex();
    }

    @Override
    public void setHasOutline(boolean hasOutline) {
        // Only the flag changes: an existing outline stays until remove, and a new one appears on
        // the next applyToMap.
        this.outlineEnabled = hasOutline;
    }

    @Override
    public void setOutlineWidth(float width) {
        this.fallbackOutlineWidth = width;
        Polyline closeable2 = this.outlineShape;
        if (closeable2 != null) {
            closeable2.setWidth(width);
        }
    }

    @Override
    public void setOutlineZIndex(float zIndex) {
        this.fallbackOutlineZIndex = zIndex;
        Polyline closeable2 = this.outlineShape;
        if (closeable2 != null) {
            closeable2.setZIndex(zIndex);
        }
    }
}
