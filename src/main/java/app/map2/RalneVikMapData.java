/*
 * Shows one item as a single map marker. The constructor reads the maximum marker size and fills
 * locations at once. onPostLoad, also reached through release and refresh, then sets the marker
 * bitmap from the item's icon and notifies the callback.
 */
package app.map2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.mapcore.R;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.data.MapData;
import de.talnolor.utils.GraphicUtils;

import java.util.Vector;

import app.format.RalneVikIcons;
import map.ui.MapDataCallback;

public class RalneVikMapData extends MapData implements Releasable {

    public final RalneVikItem ralneVikItem;
    public final int markerMaxDiameter;

    public RalneVikMapData(
            Context context, RalneVikItem ralneVikItem,
            MapDataCallback dataLoader
    ) {
        super(context, dataLoader);

        this.ralneVikItem = ralneVikItem;
        // onPostLoad scales the icon to this size.
        markerMaxDiameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_takeme_marker_max_diameter);
        loadItems();
    }

    @Override
    public void release() {
        onPostLoad();
    }

    @Override
    public void onPostLoad() {
        LocationParams locationParams = locations.get(0);
        Drawable drawable = new RalneVikIcons(context).getIcon(ralneVikItem);
        // Falls back to a placeholder drawable; if that also yields null, the marker bitmap is set
        // to null.
        if (drawable == null) {
            drawable = context.getDrawable(R.drawable.haf_emoji_placeholder);
        }
        locationParams.setBitmap(drawable == null ? null : GraphicUtils.toScaledBitmap(drawable, markerMaxDiameter));

        if (dataLoader != null) {
            dataLoader.onMapDataUpdated(this);
        }
    }

    @Override
    public void loadItems() {
        mapShapes = new Vector<>();
        locations = new Vector<>();

        // The z-index is lowered by 0.001 and the icon priority is set to 4000.
        LocationParams locationParams = new LocationParams(ralneVikItem.getLocation(), null, LocationParamsType.NORMAL).incZIndex(-0.001F)
                .setIconPriority(4000);
        locations.add(locationParams);
    }

    @Override
    public void refresh() {
        onPostLoad();
    }
}
