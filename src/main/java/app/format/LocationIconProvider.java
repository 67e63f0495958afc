/*
 * Picks a Drawable for one Location, in a map variant or a list variant, by trying three sources
 * in turn: a fixed stop icon for stations, a resource looked up by the location's icon name, and
 * finally a fixed icon per location type. resolveIcon does the choosing, getDrawable and getIcon
 * tint its result, and getBitmap turns the tinted map variant into a Bitmap. The station step
 * reads the SHOW_PRODUCT_ICON_FOR_STATIONS setting on every call, so a changed setting takes
 * effect on the next lookup.
 */
package app.format;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.utils.GraphicUtils;
import app.text.TextBuilders;

public class LocationIconProvider {
    public final Context context;
    public final Location location;

    public LocationIconProvider(Context context, Location location) {
        this.context = context;
        this.location = location;
    }

    /**
     * forMap selects the haf_map_ resources where they exist. Each step leaves drawable null to
     * hand over to the next one, so the type mapping at the end is reached whenever both earlier
     * steps find nothing.
     */
    public final Drawable resolveIcon(boolean forMap) {
        Drawable drawable;
        if (this.location.getType() == Location.TYP_STATION) {
            String iconMode = MainConfig.instance.settings.getString("SHOW_PRODUCT_ICON_FOR_STATIONS", null);
            // ALWAYS skips the fixed stop icon in both variants and MAPONLY skips it only for the
            // map, so such stations go on to their named icon; a missing setting (null) keeps the
            // stop icon.
            if (!"ALWAYS".equals(iconMode) && (!forMap || !"MAPONLY".equals(iconMode))) {
                // NOMAP skips the stop icon for the list variant only.
                if (!forMap && "NOMAP".equals(iconMode)) {
                    drawable = null;
                } else {
                    Context context = this.context;
                    int stopIconId = R.drawable.haf_loc_stop;
                    if (forMap) {
                        stopIconId = R.drawable.haf_map_halt;
                    }
                    drawable = context.getDrawable(stopIconId);
                }
            } else {
                drawable = null;
            }
        } else {
            drawable = null;
        }
        if (drawable != null) {
            return drawable;
        }
        if (this.location.getIconName() != null) {
            int iconId = 0;
            // The map variant first tries haf_map_ plus the icon name and falls back to haf_ plus
            // the name when that lookup gives 0; the list variant only tries haf_.
            if (forMap) {
                iconId = GraphicUtils.getDrawableResIdByName(this.context, TextBuilders.from("haf_map_").append(this.location.getIconName()).toString());
            }
            if (iconId == 0) {
                iconId = GraphicUtils.getDrawableResIdByName(this.context, TextBuilders.from("haf_").append(this.location.getIconName()).toString());
            }
            // An id of 0 means no matching resource, so drawable stays null and the type fallback
            // runs.
            if (iconId != 0) {
                drawable = this.context.getDrawable(iconId);
            }
        }
        if (drawable != null) {
            return drawable;
        }
        Context context2 = this.context;
        int type = this.location.getType();
        // haf_ic_clear stays for any type not matched below, e.g. type 4 gives haf_loc_coord while
        // type 5 matches nothing and keeps haf_ic_clear.
        int typeIconId = R.drawable.haf_ic_clear;
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type == 4) {
                        typeIconId = R.drawable.haf_loc_coord;
                    } else if (type == 8) {
                        typeIconId = R.drawable.haf_loc_hail;
                    } else if (type == 105) {
                        typeIconId = R.drawable.haf_map_map_inactive;
                    } else if (type != 101) {
                        if (type != 102) {
                            switch (type) {
                                case 95:
                                    typeIconId = R.drawable.haf_loc_poi;
                                    break;
                                case 96:
                                    typeIconId = R.drawable.haf_ic_nearby;
                                    break;
                                case 97:
                                    typeIconId = R.drawable.haf_ic_mytrain;
                                    break;
                                case 98:
                                    typeIconId = R.drawable.haf_ic_currpos;
                                    break;
                            }
                        } else {
                            typeIconId = R.drawable.haf_map_poi_indoor;
                        }
                    } else {
                        typeIconId = R.drawable.haf_loc_addr;
                    }
                } else {
                    typeIconId = R.drawable.haf_loc_poi;
                }
            } else {
                typeIconId = R.drawable.haf_loc_addr;
            }
        } else {
            typeIconId = R.drawable.haf_loc_stop;
        }
        return context2.getDrawable(typeIconId);
    }

    public Drawable getDrawable() {
        return GraphicUtils.applyTint(resolveIcon(true));
    }

    public Drawable getIcon() {
        return GraphicUtils.applyTint(resolveIcon(false));
    }

    /**
     * Converts the tinted map variant, not the list icon.
     */
    public Bitmap getBitmap() {
        return GraphicUtils.toBitmapOrNull(getDrawable());
    }
}
