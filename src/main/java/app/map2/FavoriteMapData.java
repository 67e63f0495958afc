/*
 * Shows one location as a single map marker whose icon depends on the marker type. loadItems puts
 * one LocationParams without a bitmap into locations and leaves mapShapes empty. onPostLoad then
 * picks a bitmap for that first entry, sets it, and tells the callback that the data changed.
 * loadItems must therefore run before onPostLoad, because onPostLoad reads element 0.
 */
package app.map2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import de.talnolor.data.Location;
import de.talnolor.mapcore.R;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.data.MapData;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;

import java.util.Vector;

import app.format.LocationIconProvider;
import map.ui.MapDataCallback;

public class FavoriteMapData extends MapData {

    /**
     * Pixel size used only for the FAVORITE overlay; the START, DESTINATION and other cases scale
     * with the inherited markerDiameter.
     */
    public int markerDiameter2;
    public final Location location;
    public final LocationParamsType paramsType;
    public int markerAnchorX;
    public int markerAnchorY;

    public FavoriteMapData(Context context, Location location,
                           LocationParamsType paramsType, MapDataCallback dataLoader) {
        super(context, dataLoader);

        this.location = location;
        this.paramsType = paramsType;
        // Marker size and anchor offsets are read once from dimension resources as whole pixels.
        this.markerDiameter2 = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_favorite_diameter);
        this.markerAnchorX = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_favorite_anchor_x);
        this.markerAnchorY = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_favorite_anchor_y);
    }

    @Override
    public void onPostLoad() {
        // Throws if loadItems has not filled locations yet.
        LocationParams locationParams = locations.get(0);
        Bitmap bitmap;
        switch (paramsType) {
            case START:
                bitmap = GraphicUtils.getScaledBitmapOrNull(context, AppUtils.obtainResourceIdFromAttribute(context, R.attr.mapLocationMarkerStart), markerDiameter);
                break;
            case DESTINATION:
                bitmap = GraphicUtils.getScaledBitmapOrNull(context, AppUtils.obtainResourceIdFromAttribute(context, R.attr.mapLocationMarkerTarget), markerDiameter);
                break;
            case FAVORITE:
                // The location's own icon gets the favorite marker drawable overlaid, placed with
                // the marker anchor offsets and the anchor values of the type.
                Drawable baseDrawable = new LocationIconProvider(context, location).getDrawable();
                bitmap = GraphicUtils.overlayDrawables(baseDrawable,
                        context.getDrawable(AppUtils.obtainResourceIdFromAttribute(context, R.attr.mapFavoriteMarker)),
                        markerDiameter2, markerAnchorX, markerAnchorY, paramsType.getAnchorX(context), paramsType.getAnchorY(context),
                        false, null);
                break;
            default:
                // Any other type uses the location's icon bitmap scaled to markerDiameter.
                bitmap = new LocationIconProvider(context, location).getBitmap();
                bitmap = GraphicUtils.scale(bitmap, markerDiameter);
        }
        locationParams.setBitmap(bitmap);

        // The callback is optional; without one the bitmap is set and nobody is told.
        if (dataLoader != null) {
            dataLoader.onMapDataUpdated(this);
        }
    }

    @Override
    public void loadItems() {
        mapShapes = new Vector<>();
        locations = new Vector<>();
        locations.add(new LocationParams(location, null, paramsType));
    }
}
