/*
 * Click handler that passes its bound location to the view holder's onClick function when the view
 * is tapped. The GeoPoint argument is not stored.
 */
package app.lormetor;

import android.view.View;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

public final class FlyoutClickListener implements View.OnClickListener {

    public final NearbyLocationAdapter.LocationViewHolder provider;

    public final Location location;

    @Override
    public final void onClick(View view) {
        this.provider.onClick.invoke(this.location);
    }

    public FlyoutClickListener(NearbyLocationAdapter.LocationViewHolder provider, Location location, GeoPoint bestGeopoint) {
        this.provider = provider;
        this.location = location;
    }
}
