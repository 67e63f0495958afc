/*
 * Pages a list of nearby locations, pageSize rows per page, in a RecyclerView whose page holders
 * are vertical LinearLayouts filled with one LocationView per location. setLocations replaces the
 * data and the click listener and resets rowViewModels to one null slot per location. Binding a
 * page creates the row models for its slots and stores them in those slots. setLocation records
 * the reference point and passes it to every stored model so the rows follow it.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.ui.view.LocationView;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.locationinfo2.LocationListItem;

public class NearbyLocationsAdapter extends RecyclerView.Adapter {
    // Number of locations shown on one page
    public static final int pageSize = AppConfig.instance.settings.getInt("HOME_MODULE_POIS_NEARBY_PAGE_SIZE", 3);
    public View.OnClickListener clickListener;
    public GeoPoint location;
    public final List<Location> locations = new ArrayList<>();
    public final List<LocationListItem> rowViewModels = new ArrayList<>();

    /**
     * Only row models that have already been bound get the new point. Rows bound later take the
     * adapter's current point when they are bound.
     */
    public void setLocation(GeoPoint location) {
        this.location = location;
        for (LocationListItem lvm : this.rowViewModels) {
            if (lvm != null) {
                lvm.geoPoint = location;
            }
        }
    }

    public void setLocations(List<Location> froms, View.OnClickListener clickListener) {
        this.locations.clear();
        this.rowViewModels.clear();
        if (froms != null) {
            for (int i = 0; i < froms.size(); i++) {
                this.locations.add(froms.get(i));
                // The placeholder keeps rowViewModels the same length as locations, so
                // onBindViewHolder can set entries by index.
                this.rowViewModels.add(null);
            }
        }
        this.clickListener = clickListener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Rounds up: 7 locations with a page size of 3 give (7 + 2) / 3 = 3 pages, and an empty
        // list gives 0. pageSize must be positive, since it is the divisor.
        return ((this.locations.size() + pageSize) - 1) / pageSize;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PageViewHolder holder = (PageViewHolder) viewHolder;
        // A recycled page still holds the rows of the page it last showed.
        holder.container.removeAllViews();
        int start = position * pageSize;
        // end is inclusive: the third page (position 2) of 7 locations covers 6 to 8, and only
        // index 6 exists.
        int end = (start + pageSize) - 1;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int i = start;
        while (i <= end) {
            if (i < this.locations.size()) {
                LocationView item = (LocationView) holder.inflater.inflate(R.layout.haf_view_location, holder.container, false);
                NearbyLocationListItem lvm = new NearbyLocationListItem(holder.container.getContext(), this.locations.get(i));
                lvm.geoPoint = this.location;
                boolean showDivider = true;
                // The divider is off only for the row in the page's last slot.
                if (i >= end) {
                    showDivider = false;
                }
                lvm.showDivider = showDivider;
                item.setViewModel(lvm);
                item.setOnClickListener(this.clickListener);
                // The tag carries the location so the shared click listener can tell which row was
                // tapped.
                item.setTag(this.locations.get(i));
                this.rowViewModels.set(i, lvm);
                holder.container.addView(item, params);
            }
            i++;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // Each page fills the pager.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageViewHolder(container);
    }

    public class PageViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        public final LayoutInflater inflater;

        public PageViewHolder(LinearLayout container) {
            super(container);
            this.container = container;
            this.inflater = LayoutInflater.from(container.getContext());
        }
    }
}
