/*
 * Handles a click on a favorites or history entry whose data is a LocationItem. Other entries are
 * ignored, and favorites raise a tracking event. A new LocationItem built from the entry, with its
 * time set to null, is passed to HistoryRequestLauncher.showConnectionRequest along with the
 * stored activity, navigator and result store.
 */
package app.selection;

import android.app.Activity;
import android.view.View;

import app.request.RequestParams;
import app.search.LocationItem;
import de.talnolor.app.ViewNavigator;
import de.talnolor.tracking.Webbug;
import history.HistoryAdapter;
import history3.HistoryItem;
import permission.PermissionHost;

/**
 * Starts a connection search for an item from the favorites
 */

public class FavoriteConnectionClickListener implements HistoryAdapter.OnHistoryItemClickListener<RequestParams> {

    public final Activity activity;
    public final ViewNavigator navigator;
    public final PermissionHost resultStore;

    public FavoriteConnectionClickListener(Activity activity, ViewNavigator navigator, PermissionHost resultStore) {
        this.activity = activity;
        this.navigator = navigator;
        this.resultStore = resultStore;
    }

    @Override
    public void onItemClick(View view, HistoryItem<RequestParams> item) {
        // Any other RequestParams type ends here, with no tracking and no navigation.
        if (!(item.getData() instanceof LocationItem)) {
            return;
        }

        // Only favorites raise the event; plain history entries open the request screen without
        // tracking.
        if (item.isFavorite()) {
            Webbug.trackEvent("use-favorite");
        }

        LocationItem locationItem = new LocationItem((LocationItem) item.getData());
        locationItem.setTime(null, false);
        HistoryRequestLauncher.showConnectionRequest(activity, navigator, resultStore, locationItem);
    }
}
