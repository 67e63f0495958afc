/*
 * Shows one location with an address module, an external-content button and a bottom divider, plus
 * an optional RecyclerView listing the location's child locations. setLocation first lets the base
 * class fill the address module and tariff button, then installs a new LocationAdapter over the
 * children. Each adapter row has its own charge-level, pricing and image modules, a name header,
 * and a marker image shown only when that child has external content.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.common.R;
import de.talnolor.data.Location;

import java.util.Iterator;
import java.util.List;

import app.actions.TariffLinkProvider;
import app.format.ViewUtils;
import app.ui.misc.ListDividerDecoration;
import app.ui.misc.LocationReceiver;
import kotlin.collections.CollectionsKt;

public final class ContentTemplateStationView extends ContentTemplateView {

    @Nullable
    public final RecyclerView childList;
    public final View divider;
    public final Button externalButton;

    public ContentTemplateStationView(
            final Context context,
            final @Nullable AttributeSet attrs,
            final int defStyle) {
        super(context, null);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.haf_view_content_template_station, this, true);

        RecyclerView internalChildList = findViewById(R.id.list_content_template_views);
        // The list id may be absent from the layout; childList then stays null and setLocation
        // skips the child list entirely.
        if (internalChildList != null) {
            internalChildList.addItemDecoration(
                    new ListDividerDecoration(context)
            );
        }
        childList = internalChildList;
        // Only the address module lives at this level; charge level, pricing and image are bound
        // per child row by the adapter.
        modules = CollectionsKt.listOf(findViewById(R.id.content_module_address));
        divider = findViewById(R.id.divider_bottom);
        externalButton = (Button) findViewById(R.id.button_external_content);
    }

    /**
     * getModules returns this list, so the inherited setLocation updates only the address module.
     */
    public final List<LocationReceiver> modules;

    @Override
    public List<LocationReceiver> getModules() {
        return modules;
    }

    @Override
    public View getDivider() {
        return divider;
    }

    @Override
    public Button getExternalButton() {
        return externalButton;
    }

    @Override
    public void setLocation(final Location location, final TariffLinkProvider tariffHandler) {
        super.setLocation(location, tariffHandler);

        RecyclerView list = childList;
        if (list != null) {

            final List<Location> childLocations = location.getChildLocations();

            // A fresh adapter is built on every call, so the list always reflects the latest
            // location's children. getChildLocations must not return null, because getItemCount
            // calls size() on it.
            list.setAdapter(new LocationAdapter(childLocations, tariffHandler));
        }
    }

    public static final class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final List<Location> locations;
        public final TariffLinkProvider tariffHandler;

        public LocationAdapter(final List<? extends Location> locations,
                               final TariffLinkProvider tariffHandler) {
            // The unchecked cast lets a list of any Location subtype be stored as List<Location>;
            // the adapter only reads from it.
            this.locations = (List<Location>) locations;
            this.tariffHandler = tariffHandler;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.haf_content_template_station_list_item, parent, false);
            return new LocationViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
            // A holder that is not of this adapter's row type leaves the row untouched instead of
            // throwing.
            final LocationViewHolder holder = (LocationViewHolder) (!(genericHolder instanceof LocationViewHolder) ?
                    null : genericHolder);

            if (holder != null) {
                final Location loc = locations.get(position);

                TextView textHeader = holder.headerText;

                TextView target = textHeader;
                CharSequence value = loc.getName();
                target.setText(value);
                ImageView imageMspLink = holder.mspLinkImage;
                // The marker image appears only when the child has external content; for example,
                // a null getExtCont hides it.
                boolean visible = loc.getExtCont() != null;
                ViewUtils.setVisibleOrGone(imageMspLink, visible);

                // Each row pushes its location into its own three modules, not into the top-level
                // address module.
                Iterator<LocationReceiver> it = holder.modules.iterator();
                while (it.hasNext()) {
                    it.next().setLocation(loc);
                }

                // When the holder is recycled, a new listener bound to this holder and location
                // replaces the one left from the row's previous binding.
                holder.root.setOnClickListener(new LocationClickListener(holder, loc));
            }
        }

        @Override
        public int getItemCount() {
            return locations.size();
        }

        public final class LocationViewHolder extends RecyclerView.ViewHolder {
            /**
             * The adapter that created this row.
             */
            public final LocationAdapter outer = LocationAdapter.this;
            @NonNull
            public final View root;
            public final TextView headerText;
            public final ImageView mspLinkImage;
            public final List<LocationReceiver> modules;

            public LocationViewHolder(final View v) {
                super(v);
                root = v;
                headerText = v.findViewById(R.id.text_header_vehicle_number);
                mspLinkImage = v.findViewById(R.id.image_msp_link);
                // Each row looks up its modules once, at creation. Every id must resolve to a
                // LocationReceiver, and this order is the update order in onBindViewHolder.
                List<LocationReceiver> modules = CollectionsKt.listOf(
                        (LocationReceiver) v.findViewById(R.id.content_module_charge_level),
                        (LocationReceiver) v.findViewById(R.id.content_module_pricing),
                        (LocationReceiver) v.findViewById(R.id.content_module_image)
                );
                this.modules = modules;
            }

        }

    }
}
