/*
 * Returns the tapped nearby location to whoever asked LocationVerifyFragment: it clears the shown
 * views, dispatches the result and records a tracking event.
 */
package app.journey;

import android.view.View;
import android.widget.AdapterView;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;

public final class NearbyItemClickListener
implements AdapterView.OnItemClickListener {
    public final LocationVerifyFragment owner;

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int n, long l) {
        LocationVerifyFragment fragment = this.owner;
        // The click position indexes the adapter's location list directly, so that list and the
        // displayed rows must stay in step.
        Location location = fragment.adapter.locations.get(n);
        ((ScreenNavigation) fragment.getViewNavigator()).clearViews();
        fragment.returnResult(location);
        Webbug.trackEvent("nearby-station-selected");
    }

    public NearbyItemClickListener(LocationVerifyFragment locationVerifyFragment) {
        this.owner = locationVerifyFragment;
    }
}
