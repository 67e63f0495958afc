/*
 * Holds a circle's drawing properties, copied once from a MapCircle, so that
 * ShapeWrapper.applyToMap can later turn them into a native circle. The constructor copies the
 * values and shifts the z-index, and from then on getters and setters only read and write these
 * fields. For kind 0, applyToMap stores the Circle it adds in nativeShape, and markInvalid and
 * remove later take that Circle off the map. For kind 1 those two calls go to the overlay instead,
 * and the two methods behave the same for each kind.
 */
package app.map3;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapCircle;
import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.marker.MapShapeComponent;

import com.google.android.gms.maps.model.Circle;

import kotlin.jvm.internal.Intrinsics;
import map.overlay.CircleOverlay;
import map.overlay.Overlay;

/**
 * A field holder for a map circle. Every getter and setter ignores kind. Setters change only the
 * fields, never a native circle, so changes appear on the next build. kind 1 creates its own
 * overlay as nativeShape. In markInvalid and remove, kind 0 treats nativeShape as a Circle
 * and every other kind treats it as an Overlay.
 */
public final class CircleShapeComponent implements MapShapeComponent {
    public GeoPoint center;
    /**
     * Fixed at construction; decides whether an overlay is created and which branch markInvalid
     * and remove take.
     */
    public final int kind;
    /**
     * Not copied from the MapCircle, so it stays 0 until setOutlineWidth is called.
     */
    public float outlineWidth;
    /**
     * Null for kind 0 until applyToMap sets it to the added Circle; markInvalid and remove do not
     * clear it, so the reference stays after the circle is taken off.
     */
    public Object nativeShape;
    /**
     * Backs getHasOutline and setHasOutline; the constructor copies it from the MapCircle's
     * highlight.
     */
    public boolean highlight = false;
    public ShapeStyle style = null;
    public boolean visible = false;
    /**
     * Has no getter here; applyToMap reads this field directly for the native circle's radius.
     */
    public float radius = 0.0f;
    /**
     * Stored and returned only; applyToMap sets fill color, stroke width, z-index, pattern, center
     * and radius on the circle, but not this value.
     */
    public int outlineColor = 0;
    public float zIndex = 0.0f;
    public int fillColor = 0;
    public float width = 0.0f;
    public float outlineZIndex = 0.0f;

    public CircleShapeComponent(MapCircle mapCircle, int kind) {
        this.kind = kind;
        if (kind != 1) {
            // Throws before any field is set when mapCircle is null.
            Intrinsics.checkNotNullParameter(mapCircle, "circle");
            this.center = mapCircle.getCenter();
            this.radius = mapCircle.getRadius();
            this.fillColor = mapCircle.getColorBg();
            this.outlineColor = mapCircle.getColorFg();
            this.width = mapCircle.getWidth();
            // The MapCircle's z-index is raised by 1005, e.g. 3.0 becomes 1008.0.
            this.zIndex = mapCircle.getZIndex() + 1005.0f;
            this.highlight = mapCircle.getHighlight();
            // A new component always starts visible, though the field's default is false.
            this.visible = true;
            this.style = mapCircle.getStyle();
            return;
        }
        // Same copy as the branch above; this kind differs only by the overlay made at the end.
        Intrinsics.checkNotNullParameter(mapCircle, "circle");
        this.center = mapCircle.getCenter();
        this.radius = mapCircle.getRadius();
        this.fillColor = mapCircle.getColorBg();
        this.outlineColor = mapCircle.getColorFg();
        this.width = mapCircle.getWidth();
        this.zIndex = mapCircle.getZIndex() + 1005.0f;
        this.highlight = mapCircle.getHighlight();
        this.visible = true;
        this.style = mapCircle.getStyle();
        // Kind 1 keeps its own overlay as the native shape.
        this.nativeShape = new CircleOverlay(this);
    }

    /**
     * Not an interface override; applyToMap calls it twice to build the LatLng, so a null center
     * fails there.
     */
    public GeoPoint getCenter() {
        switch (this.kind) {
            case 0:
                return this.center;
            default:
                return this.center;
        }
    }

    @Override
    public int getColor() {
        switch (this.kind) {
            case 0:
                return this.fillColor;
            default:
                return this.fillColor;
        }
    }

    @Override
    public int getOutlineColor() {
        switch (this.kind) {
            case 0:
                return this.outlineColor;
            default:
                return this.outlineColor;
        }
    }

    @Override
    public String getId() {
        // Circles carry no id, so every instance answers null.
        return null;
    }

    @Override
    public ShapeStyle getStyle() {
        switch (this.kind) {
            case 0:
                return this.style;
            default:
                return this.style;
        }
    }

    @Override
    public float getWidth() {
        switch (this.kind) {
            case 0:
                return this.width;
            default:
                return this.width;
        }
    }

    @Override
    public float getZIndex() {
        switch (this.kind) {
            case 0:
                return this.zIndex;
            default:
                return this.zIndex;
        }
    }

    @Override
    public boolean isVisible() {
        switch (this.kind) {
            case 0:
                return this.visible;
            default:
                return this.visible;
        }
    }

    @Override
    public void markInvalid() {
        switch (this.kind) {
            case 0:
                // A null nativeShape means no circle was added yet, and the call then does
                // nothing.
                Circle circleHandle = (Circle) this.nativeShape;
                if (circleHandle != null) {
                    circleHandle.remove();
                    return;
                }
                return;
            // For kind 1 the call goes to onAdd of the overlay created in the constructor.
            default:
                ((Overlay) this.nativeShape).onAdd();
                return;
        }
    }

    @Override
    public void remove() {
        switch (this.kind) {
            case 0:
                // Identical to markInvalid for kind 0, including doing nothing before the first
                // build.
                Circle circleHandle = (Circle) this.nativeShape;
                if (circleHandle != null) {
                    circleHandle.remove();
                    return;
                }
                return;
            // As in markInvalid, other kinds forward to the overlay's onAdd.
            default:
                ((Overlay) this.nativeShape).onAdd();
                return;
        }
    }

    @Override
    public void setColor(int color) {
        switch (this.kind) {
            case 0:
                this.fillColor = color;
                return;
            default:
                this.fillColor = color;
                return;
        }
    }

    @Override
    public void setOutlineColor(int color) {
        switch (this.kind) {
            case 0:
                this.outlineColor = color;
                return;
            default:
                this.outlineColor = color;
                return;
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        switch (this.kind) {
            case 0:
                // Stored as given, without the constructor's 1005 offset: setZIndex(3.0f) leaves
                // 3.0, below a freshly built circle whose source z-index was 0.
                this.zIndex = zIndex;
                return;
            default:
                this.zIndex = zIndex;
                return;
        }
    }

    @Override
    public void setStyle(ShapeStyle shapeStyle) {
        switch (this.kind) {
            case 0:
                this.style = shapeStyle;
                return;
            default:
                this.style = shapeStyle;
                return;
        }
    }

    @Override
    public void setWidth(float width) {
        switch (this.kind) {
            case 0:
                this.width = width;
                return;
            default:
                this.width = width;
                return;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        switch (this.kind) {
            case 0:
                this.visible = visible;
                // Only the flag changes; applyToMap does not pass visibility to the native circle.
                return;
            default:
                this.visible = visible;
                return;
        }
    }

    @Override
    public boolean getHasOutline() {
        switch (this.kind) {
            case 0:
                // The outline flag is the highlight value, so a highlighted MapCircle reports an
                // outline.
                return this.highlight;
            default:
                return this.highlight;
        }
    }

    @Override
    public float getOutlineWidth() {
        switch (this.kind) {
            case 0:
                return this.outlineWidth;
            default:
                return this.outlineWidth;
        }
    }

    @Override
    public float getOutlineZIndex() {
        switch (this.kind) {
            case 0:
                return this.outlineZIndex;
            default:
                // Separate from zIndex and 0 until setOutlineZIndex; the constructor's offset does
                // not apply to it.
                return this.outlineZIndex;
        }
    }

    @Override
    public void setHasOutline(boolean hasOutline) {
        switch (this.kind) {
            case 0:
                this.highlight = hasOutline;
                return;
            default:
                this.highlight = hasOutline;
                return;
        }
    }

    @Override
    public void setOutlineWidth(float width) {
        switch (this.kind) {
            case 0:
                this.outlineWidth = width;
                return;
            default:
                this.outlineWidth = width;
                return;
        }
    }

    @Override
    public void setOutlineZIndex(float zIndex) {
        switch (this.kind) {
            case 0:
                this.outlineZIndex = zIndex;
                return;
            default:
                this.outlineZIndex = zIndex;
                return;
        }
    }
}
