/*
 * Adapts either a circle component or a polyline overlay to the shape-wrapper contract. The
 * constructor used fixes kind: 0 for a circle, 1 for a polyline. Every operation switches on kind
 * and casts wrapped to match. For polylines, addTo builds the native PolylineItem on first use
 * from the overlay's stored style and hands it to the map's overlay manager. markInvalid and
 * remove both clear that item, so a later addTo builds a fresh one.
 */
package app.map.marker2;

import android.content.Context;
import android.graphics.Color;

import app.map3.CircleShapeComponent;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.marker.MapShapeComponent;

import map.overlay.Overlay;
import map.overlay.PolylineItem;

public final class MapObjectWrapper extends AbstractMapShapeWrapper {

    public final int kind;
    public final Object wrapped;

    public MapObjectWrapper(MapShapeOverlay mapShapeOverlay) {
        super(mapShapeOverlay);
        kind = 1;
        wrapped = mapShapeOverlay;
    }

    public void addTo(Context context, MapView map) {
        switch (kind) {
            case 0: {
                CircleShapeComponent fw2Circle = ((CircleShapeComponent) wrapped);

                Overlay
                        circle = (Overlay) fw2Circle.nativeShape;
                // The circle already carries its native overlay, which is handed to the manager as
                // it is.
                map.overlayManager.add(circle);
                return;
            }
            default: {
                MapShapeOverlay fw2PolyLine = ((MapShapeOverlay) wrapped);
                // The item is built only once. Until markInvalid or remove clears it, later calls
                // add nothing.
                if (fw2PolyLine.shapeItem == null) {
                    if (fw2PolyLine.hasOutline) {
                        fw2PolyLine.shapeItem =
                                new PolylineItem(fw2PolyLine.points, fw2PolyLine.width,
                                        fw2PolyLine.color, fw2PolyLine.outlineWidth, fw2PolyLine.outlineColor);

                    } else {
                        // Without an outline, the item is given an outline width of 0.
                        fw2PolyLine.shapeItem =
                                new PolylineItem(fw2PolyLine.points, fw2PolyLine.width,
                                        fw2PolyLine.color, 0f, Color.BLACK);
                    }
                    // zIndex and style are copied when the item is built; later changes reach the
                    // item through the overlay's own setters.
                    fw2PolyLine.shapeItem.zIndex = fw2PolyLine.zIndex;
                    fw2PolyLine.shapeItem.setStyle(fw2PolyLine.style);
                    map.overlayManager.add(fw2PolyLine.shapeItem);
                }
                return;
            }
        }
    }

    @Override
    public void build(Context context, MapView nativeMap) {
        switch (kind) {
            case 0:
                addTo(context, nativeMap);
                break;
            default:
                addTo(context, nativeMap);
                break;
        }
    }

    @Override
    public MapShapeComponent getMapObjectComponent() {
        switch (kind) {
            case 0:
                return (CircleShapeComponent) wrapped;
            default:
                return (MapShapeOverlay) wrapped;
        }
    }

    @Override
    public void markInvalid() {
        switch (kind) {
            case 0:
                ((CircleShapeComponent) wrapped).markInvalid();
                break;
            default:
                ((MapShapeOverlay) wrapped).markInvalid();
                break;
        }
    }

    @Override
    public void remove() {
        switch (kind) {
            case 0: {
                ((CircleShapeComponent) wrapped).remove();
                break;
            }
            default: {
                MapShapeOverlay fwpoly = ((MapShapeOverlay) wrapped);
                PolylineItem polylineItem = fwpoly.shapeItem;
                // Only the overlay's reference to its item is cleared, so the next addTo builds a
                // new item.
                fwpoly.shapeItem = null;
                break;
            }
        }
    }

    /**
     * Returns the native overlay. For polylines this is null before addTo and after remove or
     * markInvalid.
     */
    public Overlay getItem() {
        switch (kind) {
            case 0:
                return (Overlay) ((CircleShapeComponent) wrapped).nativeShape;
            default:
                return ((MapShapeOverlay) wrapped).shapeItem;
        }
    }

    public MapObjectWrapper(CircleShapeComponent circleShape) {
        super(circleShape);
        kind = 0;
        wrapped = circleShape;
    }
}
