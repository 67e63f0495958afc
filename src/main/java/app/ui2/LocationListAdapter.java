/*
 * ListView adapter that shows Location objects as LocationView rows, wrapping each one in a new
 * StationListItem on every getView call. When built with showDistance, each row also asks a
 * ThrottledLocationProvider for the last known position. Once a position arrives, it is stored on
 * the row's item and the row's favorite and distance display is refreshed.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.format.ThrottledLocationProvider;
import app.locationinfo2.StationListItem;
import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.ui.view.LocationView;

import java.util.List;

public class LocationListAdapter extends BaseAdapter {

    /**
     * Null when distances are off, which skips the position request in getView.
     */
    public final ThrottledLocationProvider lastLocationProvider;
    public List<Location> locations;
    public Context context;


    public LocationListAdapter(Context context, boolean showDistance) {
        this.context = context;
        if(showDistance) {
            lastLocationProvider = new ThrottledLocationProvider(context);
        } else {
            lastLocationProvider = null;
        }
    }

    @Override
    public int getCount() {
        // A list that has not been set yet counts as empty.
        return locations != null ? locations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Location location = locations.get(position);

        // A recycled convertView is reused and only gets a new view model.
        LocationView view = convertView != null ? (LocationView) convertView : (LocationView) LayoutInflater.from(context).inflate(R.layout.haf_view_location, parent, false);
        final StationListItem stationListItem = new StationListItem(context, location);
        view.setViewModel(stationListItem);

        if(lastLocationProvider != null) {
            LocationView finalView = view;
            lastLocationProvider.requestLastLocation(new LocationService.LastLocationCallback() {
                @Override
                public void set(GeoPositioning geoPositioning) {
                    // A null position leaves the row without a distance.
                    if (geoPositioning == null) {
                        return;
                    } else {
                        stationListItem.geoPoint = geoPositioning.getPoint();
                        finalView.updateFavoriteAndDistance();
                    }
                }
            });
        }

        return view;
    }
}
