/*
 * Binds one shape component to a GoogleMap, with kind 0 for a CircleShapeComponent and kind 1 for
 * a LineShapeComponent, set by the constructor used. build runs applyToMap, which turns the
 * component's getters into CircleOptions or PolylineOptions and stores the added native shapes
 * back in the component. markInvalid and remove take the shapes off again, leaving a line
 * component ready to be rebuilt.
 */
package app.map3;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.marker.MapShapeComponent;

import java.util.List;

import app.journey3.CommonUtils;
import com.google.android.gms.maps.GoogleMap;
import kotlin.jvm.internal.Intrinsics;

public final class ShapeWrapper extends BaseShapeWrapper {
    /**
     * The same object given to the base class, held as Object so each kind's branch casts it back.
     */
    public final Object delegate;
    public final int kind;

    /**
     * Kind 1: the delegate is treated as a line in every switch.
     */
    public ShapeWrapper(LineShapeComponent lineShapeComponent) {
        super(lineShapeComponent);
        this.kind = 1;
        this.delegate = lineShapeComponent;
    }

    public void applyToMap(Context context, GoogleMap mapAdapter) {
        switch (this.kind) {
            case 0:
                // Throws if either argument is null, before anything is built.
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(mapAdapter, "map");
                CircleShapeComponent circleShapeComponent = (CircleShapeComponent) this.delegate;
                // There is no check for an existing circle: each call adds a new Circle and
                // overwrites nativeShape with it.
                CircleOptions circleOptions = new CircleOptions();
                circleOptions.strokeWidth(circleShapeComponent.getWidth());
                circleOptions.zIndex(circleShapeComponent.getZIndex());
                ShapeStyle style = circleShapeComponent.getStyle();
                // A null style gives a null pattern, drawn solid.
                circleOptions.strokePattern(style != null ? CommonUtils.getDashPattern(style) : null);
                circleOptions.fillColor(circleShapeComponent.getColor());
                // getCenter must be non-null here; its latitude and longitude become the circle's
                // LatLng.
                circleOptions.center(new LatLng(circleShapeComponent.getCenter().getLatitude(), circleShapeComponent.getCenter().getLongitude()));
                circleOptions.radius(circleShapeComponent.radius);
                // Storing the Circle is what lets the component's markInvalid and remove take it
                // off the map later.
                circleShapeComponent.nativeShape = mapAdapter.addCircle(circleOptions);
                return;
            default:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(mapAdapter, "map");
                LineShapeComponent lineShapeComponent = (LineShapeComponent) this.delegate;
                // A second build leaves an existing main polyline alone.
                if (lineShapeComponent.mainShape == null) {
                    // With mainShape null, every getter read below returns its fallback, so values
                    // set on the component while it was off the map are used.
                    PolylineOptions mainOptions = new PolylineOptions();
                    mainOptions.color(lineShapeComponent.getColor());
                    mainOptions.addAll(lineShapeComponent.toLatLngs());
                    mainOptions.width(lineShapeComponent.getWidth());
                    mainOptions.zIndex(lineShapeComponent.getZIndex());
                    mainOptions.visible(lineShapeComponent.isVisible());
                    ShapeStyle shapeStyle = lineShapeComponent.getStyle();
                    List<PatternItem> pattern = LineShapeComponent.styleToPattern(shapeStyle);
                    mainOptions.pattern(pattern);
                    lineShapeComponent.mainShape = mapAdapter.addPolyline(mainOptions);
                }
                // The outline needs both a missing polyline and the outline flag; it gets no
                // pattern, so it is drawn solid, and its visibility follows the main line, which
                // may have just been added.
                if (lineShapeComponent.outlineShape == null && lineShapeComponent.getHasOutline()) {
                    PolylineOptions outlineOptions = new PolylineOptions();
                    outlineOptions.color(lineShapeComponent.getOutlineColor());
                    outlineOptions.addAll(lineShapeComponent.toLatLngs());
                    outlineOptions.width(lineShapeComponent.getOutlineWidth());
                    outlineOptions.zIndex(lineShapeComponent.getOutlineZIndex());
                    outlineOptions.visible(lineShapeComponent.isVisible());
                    lineShapeComponent.outlineShape = mapAdapter.addPolyline(outlineOptions);
                    return;
                }
                return;
        }
    }

    @Override
    public void build(Context context, GoogleMap mapAdapter) {
        switch (this.kind) {
            case 0:
                applyToMap(context, mapAdapter);
                return;
            default:
                applyToMap(context, mapAdapter);
                return;
        }
    }

    @Override
    public MapShapeComponent getMapObjectComponent() {
        switch (this.kind) {
            case 0:
                return (CircleShapeComponent) this.delegate;
            default:
                return (LineShapeComponent) this.delegate;
        }
    }

    @Override
    public void markInvalid() {
        switch (this.kind) {
            case 0:
                ((CircleShapeComponent) this.delegate).markInvalid();
                return;
            default:
                // Same steps as LineShapeComponent.markInvalid, done here on the component's
                // fields.
                LineShapeComponent lineShapeComponent = (LineShapeComponent) this.delegate;
                Polyline closeable2 = lineShapeComponent.mainShape;
                if (closeable2 != null) {
                    closeable2.remove();
                }
                Polyline outline = lineShapeComponent.outlineShape;
                if (outline != null) {
                    outline.remove();
                }
                // Clearing both references makes the next build recreate the main line and, when
                // the flag is set, the outline.
                lineShapeComponent.mainShape = null;
                lineShapeComponent.outlineShape = null;
                return;
        }
    }

    @Override
    public void remove() {
        // remove matches markInvalid for both kinds.
        switch (this.kind) {
            case 0:
                ((CircleShapeComponent) this.delegate).remove();
                return;
            default:
                LineShapeComponent lineShapeComponent = (LineShapeComponent) this.delegate;
                Polyline closeable2 = lineShapeComponent.mainShape;
                if (closeable2 != null) {
                    closeable2.remove();
                }
                Polyline outline = lineShapeComponent.outlineShape;
                if (outline != null) {
                    outline.remove();
                }
                lineShapeComponent.mainShape = null;
                lineShapeComponent.outlineShape = null;
                return;
        }
    }

    /**
     * Kind 0: applyToMap and the teardown methods treat the delegate as a circle.
     */
    public ShapeWrapper(CircleShapeComponent circleShapeComponent) {
        super(circleShapeComponent);
        this.kind = 0;
        this.delegate = circleShapeComponent;
    }
}
