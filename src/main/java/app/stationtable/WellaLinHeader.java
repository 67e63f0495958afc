/*
 * A stop location header item for the station table, built on StopLocationItem. It gets a message
 * mapping group at construction and shows a location icon only when enabled by config.
 */
package app.stationtable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import app.format.LocationIconProvider;
import app.locationinfo2.StopLocationItem;
import app.messages.MessageMappingRegistry;
import app.ui2.ViewListAdapter;

public class WellaLinHeader extends StopLocationItem {

    public WellaLinHeader(Context context, Location location) {
        super(context, location);
        MessageMappingRegistry messageMappingRegistry = MessageMappingRegistry.getInstance(context);
        new ViewListAdapter<>(context, messageMappingRegistry.groups.get("WellaLinInfoHeader"), null);
    }

    @Override
    public Drawable getIcon() {
        // Unless STATION_TABLE_HEADER_SHOW_LOCATION_ICON is true (the default is false), the
        // header has no icon. When it is on, stations use the fixed stop drawable and every other
        // location type gets its icon from LocationIconProvider.
        if (MainConfig.instance.getBoolean("STATION_TABLE_HEADER_SHOW_LOCATION_ICON", false)) {
            return location.getType() == Location.TYP_STATION ? context.getDrawable(R.drawable.haf_loc_stop)
                    : new LocationIconProvider(context, location).getIcon();
        }
        return null;
    }
}
