package app.selection;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.Location;
import melnelio.ActionDispatcher;
import permission.PermissionHost;
import androidx.appcompat.widget.PopupMenu;

/**
 * Shows a context menu to choose further options for the selected location, for example to
 * look up its departures and arrivals.
 * The departures and arrivals option is hidden for locations that are not of type 1.
 */

public class LocationMenuClickHandler extends LocationClickHandler {

    public final PermissionHost menuHost;
    public final Activity activity;
    public final ViewNavigator navigator;

    public LocationMenuClickHandler(Activity activity, ViewNavigator navigator, PermissionHost menuHost) {
        this.activity = activity;
        this.navigator = navigator;
        this.menuHost = menuHost;
    }

    @Override
    public void onLocationSelected(View view, Location location) {
        PopupMenu pm = new PopupMenu(activity, view);
        pm.getMenuInflater().inflate(R.menu.haf_history_location_select_menu, pm.getMenu());
        MenuItem departuresArrivals = pm.getMenu().findItem(de.talnolor.common.R.id.menu_show_departure_arrival);
        // The entry is hidden only if the inflated menu contains it and the location type is not
        // 1; otherwise its visibility comes from the menu resource.
        if (departuresArrivals != null && location.getType() != Location.TYP_STATION) {
            departuresArrivals.setVisible(false);
        }
        // The dispatcher gets this handler and the clicked location, so every menu action works on
        // that location.
        pm.setOnMenuItemClickListener(new ActionDispatcher(this, location));
        pm.show();
    }
}
