/*
 * RecyclerView adapter for nearby locations. Callers fill locations, set productMask and call
 * filterByProducts. Only the filtered copy is displayed, so getItemCount is zero until that method
 * runs. Each bound row gets a LocationHistoryItem that also carries origin.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.home.LocationHistoryItem;
import app.locationinfo2.LocationListItem;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.ui.view.LocationView;

import java.util.Vector;

public class NearbyLocationAdapter extends RecyclerView.Adapter<NearbyLocationAdapter.LocationViewHolder> {

    public Vector<Location> locations = new Vector<>();
    public Vector<Location> filteredLocations;
    public Context context;
    public int productMask;
    public GeoPoint origin;
    public LocationClickListener locationClickListener;

    public NearbyLocationAdapter(Context context) {
        this.context = context;
    }

    public interface LocationClickListener {
    }

    /**
     * Rebuilds the visible list from scratch; call it again after changing locations or
     * productMask. It does not notify the RecyclerView itself.
     */
    public final void filterByProducts() {
        filteredLocations = new Vector<>();
        for (Location location : locations) {
            // A mask of 0 keeps every location. Otherwise a location stays if it shares any bit:
            // the mask 0b0110 keeps the product mask 0b0100 and drops 0b1000.
            if (productMask == 0 || (location.getProductMask() & productMask) != 0) {
                filteredLocations.add(location);
            }
        }
    }

    @Override
    @NonNull
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LocationView item = (LocationView) LayoutInflater.from(context).inflate(R.layout.haf_nearby_location_item, viewGroup, false);
        // One click listener is made for each created view, holding the adapter and that view.
        item.setOnClickListener(new NearbyLocationClickListener(this, item));

        return new LocationViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder viewHolder, int i) {
        Location location = filteredLocations.get(i);
        LocationListItem listItem = new LocationHistoryItem(context, location, true);
        // origin is read at bind time, so a changed origin appears only on rows bound afterwards.
        listItem.geoPoint = origin;
        ((LocationView) viewHolder.itemView).setViewModel(listItem);
    }

    @Override
    public int getItemCount() {
        return filteredLocations == null ? 0 : filteredLocations.size();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        public LocationViewHolder(@NonNull LocationView view) {
            super(view);
        }
    }
}
