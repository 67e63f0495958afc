/*
 * Holds a polyline's points and style, taken from a MapLine's point list and its foreground and
 * background colors. Once a native PolylineItem exists, each style change is mirrored into it.
 * MapObjectWrapper.addTo creates that item from the stored fields; until then the setters only
 * store values. remove and markInvalid both drop the item, so the next add rebuilds it.
 */
package app.map.marker2;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.marker.MapShapeComponent;

import map.overlay.PolylineItem;

import java.util.List;

public class MapShapeOverlay implements Invalidatable, MapShapeComponent {
    public final MapComponent mapComponent;
    public List<GeoPoint> points;
    public int color;
    public float width = 7f;
    public int outlineColor;
    public float outlineWidth = 9f;
    public float zIndex = 0f;
    public String id;
    public boolean visible = true;
    public ShapeStyle style;
    public PolylineItem shapeItem;
    public boolean hasOutline = true;

    public MapShapeOverlay(MapLine shape, MapComponent mapComponent) {
        this.mapComponent = mapComponent;
        shapeItem = null;
        points = shape.getLineAsList();
        color = shape.getColorFg();
        outlineColor = shape.getColorBg();
        // The id is the decimal form of the point list's hash code, so overlays with equal point
        // lists get the same id.
        id = points.hashCode() + "";
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getOutlineColor() {
        return outlineColor;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void remove() {
        shapeItem = null;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        // Color and width changes call update() on the item. zIndex, visibility and style are
        // written to it without that call.
        if (shapeItem != null) {
            shapeItem.color = color;
            shapeItem.update();
        }
    }

    @Override
    public void setOutlineColor(int color) {
        this.outlineColor = color;
        if (shapeItem != null) {
            shapeItem.outlineColor = color;
            shapeItem.update();
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
        if (shapeItem != null) {
            shapeItem.width = width;
            shapeItem.update();
        }
    }

    @Override
    public float getOutlineWidth() {
        return outlineWidth;
    }

    @Override
    public void setOutlineWidth(float width) {
        this.outlineWidth = width;
        if (shapeItem != null) {
            shapeItem.outlineWidth = width;
            shapeItem.update();
        }
    }

    @Override
    public boolean getHasOutline() {
        return hasOutline;
    }

    @Override
    public void setHasOutline(boolean hasOutline) {
        // This is not pushed into an existing item. The flag only counts when
        // MapObjectWrapper.addTo builds a new one.
        this.hasOutline = hasOutline;
    }

    @Override
    public float getOutlineZIndex() {
        return -1; // Not implemented
    }

    @Override
    public void setOutlineZIndex(float zIndex) {
        // Not implemented
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (shapeItem != null) {
            shapeItem.zIndex = zIndex;
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (shapeItem != null) {
            shapeItem.visible = visible;
        }
    }

    @Override
    public ShapeStyle getStyle() {
        return style;
    }

    @Override
    public void setStyle(ShapeStyle style) {
        this.style = style;
        if (shapeItem != null) {
            shapeItem.setStyle(style);
        }
    }

    /**
     * This has the same effect as remove: the next MapObjectWrapper.addTo builds a new item.
     */
    @Override
    public void markInvalid() {
        shapeItem = null;
    }
}
