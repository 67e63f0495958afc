/*
 * Backs a RecyclerView list of draggable locations made of up to three sections in this order: one
 * current-position row when currentLocation is set, then the RalneVik items, then the history
 * items. getItemCount, getItemViewType and each holder's bind all derive a row's section and index
 * from the same offsets, so the two lists and currentLocation must only change together with
 * matching notify calls. Each bound row carries its Location as a tag for drag and drop, and its
 * click listener forwards to the FavoritesFragment reached through listener. The diff callbacks
 * compare one section at a time, and AdapterUpdateCallback subclasses shift section positions to
 * adapter positions.
 */
package ui.dragdrop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.draganddrop.view.DragAndDropCurrentPositionItemView;
import de.talnolor.ui.draganddrop.view.DragAndDropHistoryItemView;
import de.talnolor.ui.draganddrop.view.DragAndDropRalneVikItemView;

import java.util.ArrayList;
import java.util.List;

import app.journey3.CommonUtils;
import favorites.FavoritesFragment;
import app.format.LocationIconProvider;
import app.format.RalneVikIcons;
import app.format.ViewUtils;
import history3.HistoryItem;
import itemviews.FavoriteButtonListener;
import app.contacts.FlyoutCloseListener;
import app.support.TaskAdapter;
import app.location.input.LocationReceiver;
import androidx.recyclerview.widget.ListUpdateCallback;

public class DragDropAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate the rows and to build the icons of history rows.
     */
    public Context context;
    /**
     * When non-null, adds one row at position 0 and shifts both lists down by one.
     */
    public Location currentLocation;
    /**
     * Every click listener does nothing while this is null; otherwise it is cast to
     * FavoritesFragment.ItemCallback.
     */
    public Callbacks listener;
    /**
     * Read directly by the holders and by OwnerAdapterForward, so any change needs the matching
     * notify calls.
     */
    public final List<HistoryItem<Location>> historyItems = new ArrayList();
    /**
     * Read by the holders and by both forwarding callbacks to place the history section after
     * these items.
     */
    public final List<RalneVikItem> ralneVikItems = new ArrayList();

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // For example, a current location, 2 RalneVik items and 3 history items give 6 rows.
        return this.ralneVikItems.size() + this.historyItems.size() + (this.currentLocation != null ? 1 : 0);
    }

    /**
     * Declares no methods; click listeners cast it to FavoritesFragment.ItemCallback to reach the
     * fragment.
     */
    public interface Callbacks {
    }

    /**
     * Passes ListUpdateCallback events, whose positions count within one section's list, on to the
     * adapter. Each position first goes through toAdapterPosition, while counts and payloads pass
     * unchanged.
     */
    public static abstract class AdapterUpdateCallback implements ListUpdateCallback {
        public final RecyclerView.Adapter adapter;

        public AdapterUpdateCallback(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        @Override // androidx.recyclerview.widget.ListUpdateCallback
        public void onRemoved(int position, int count) {
            this.adapter.notifyItemRangeRemoved(toAdapterPosition(position), count);
        }

        @Override // androidx.recyclerview.widget.ListUpdateCallback
        public void onMoved(int fromPosition, int toPosition) {
            this.adapter.notifyItemMoved(toAdapterPosition(fromPosition), toAdapterPosition(toPosition));
        }

        @Override // androidx.recyclerview.widget.ListUpdateCallback
        public void onInserted(int position, int count) {
            this.adapter.notifyItemRangeInserted(toAdapterPosition(position), count);
        }

        @Override // androidx.recyclerview.widget.ListUpdateCallback
        public void onChanged(int position, int count, Object payload) {
            this.adapter.notifyItemRangeChanged(toAdapterPosition(position), count, payload);
        }

        /**
         * Maps a position within the section to the adapter position of that row, using the
         * owner's state at call time.
         */
        public abstract int toAdapterPosition(int position);
    }

    public class RalneVikHolder extends BaseHolder {
        public DragAndDropRalneVikItemView itemView;

        public RalneVikHolder(View view) {
            super(view);
            this.itemView = (DragAndDropRalneVikItemView) view;
        }

        @Override // ui.dragdrop.DragDropAdapter.BaseHolder
        public void bind(int position) {
            // The RalneVik section starts after the optional current-position row, so with
            // currentLocation set, adapter position 1 reads ralneVikItems[0].
            RalneVikItem ralneVikItem = DragDropAdapter.this.ralneVikItems.get(position - (DragDropAdapter.this.currentLocation != null ? 1 : 0));
            DragAndDropRalneVikItemView view = this.itemView;
            ViewUtils.setTextOrHide(view.titleView, ralneVikItem.getName());
            RalneVikIcons icons = new RalneVikIcons(view.getContext());
            view.iconView.setImageDrawable(icons.getIcon(ralneVikItem));
            // The tag carries the row's Location for drag and drop.
            this.itemView.setTag(de.talnolor.common.R.id.tag_drag_and_drop, ralneVikItem.getLocation());
            // A new listener on each bind makes a recycled view act on the item it currently
            // shows.
            this.itemView.setOnClickListener(new RalneVikClickListener(ralneVikItem));
        }
    }

    public class HistoryHolder extends BaseHolder {
        public DragAndDropHistoryItemView itemView;

        public HistoryHolder(View view) {
            super(view);
            this.itemView = (DragAndDropHistoryItemView) view;
        }

        @Override // ui.dragdrop.DragDropAdapter.BaseHolder
        public void bind(int position) {
            // History starts after both earlier sections: with currentLocation set and 2 RalneVik
            // items, position 3 reads historyItems[0].
            HistoryItem<Location> historyItem = DragDropAdapter.this.historyItems.get((position - DragDropAdapter.this.ralneVikItems.size()) - (DragDropAdapter.this.currentLocation != null ? 1 : 0));
            DragAndDropHistoryItemView view = this.itemView;
            Context itemContext = DragDropAdapter.this.context;
            view.historyItem = historyItem;
            ImageButton favoriteButton = view.favoriteButton;
            // The favorite button may be missing from the layout; it is wired and refreshed only
            // when present.
            if (favoriteButton != null) {
                favoriteButton.setOnClickListener(new FavoriteButtonListener(view));
                view.updateFavoriteButton();
            }
            // view.location must be set before the icon provider and the content description are
            // built from it.
            Location location = view.location = historyItem.getData();
            ViewUtils.setTextOrHide(view.titleView, location.getName());
            LocationIconProvider iconProvider = new LocationIconProvider(itemContext, view.location);
            view.iconView.setImageDrawable(iconProvider.getIcon());
            view.setContentDescription(view.buildContentDescription());
            this.itemView.setTag(de.talnolor.common.R.id.tag_drag_and_drop, historyItem.getData());
            this.itemView.setOnClickListener(new HistoryClickListener(historyItem));
        }
    }

    public class CurrentPositionHolder extends BaseHolder {
        public DragAndDropCurrentPositionItemView itemView;

        public CurrentPositionHolder(View view) {
            super(view);
            this.itemView = (DragAndDropCurrentPositionItemView) view;
        }

        @Override // ui.dragdrop.DragDropAdapter.BaseHolder
        public void bind(int position) {
            // Only position 0 with a non-null currentLocation gets this view type, so bind ignores
            // position and uses currentLocation itself.
            this.itemView.setTag(de.talnolor.common.R.id.tag_drag_and_drop, DragDropAdapter.this.currentLocation);
            ImageView iconView = this.itemView.iconView;
            int[] mappings = ViewUtils.VISIBILITIES;
            if (iconView != null) {
                // The icon is set only when the layout provides an iconView.
                iconView.setImageResource(R.drawable.haf_request_currpos);
            }
            this.itemView.setLocation(DragDropAdapter.this.currentLocation);
            this.itemView.setOnClickListener(new LocationPermissionListener(null));
        }
    }

    /**
     * Lets onBindViewHolder bind any row without knowing its type; each subclass maps the adapter
     * position into its own list.
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        public abstract void bind(int position);

        public BaseHolder(View view) {
            super(view);
        }
    }

    public DragDropAdapter(Context context) {
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View types come from getItemViewType, and any value other than 1 or 2 gets a history
        // row. attachToRoot is false because RecyclerView attaches the row itself.
        if (viewType == 1) {
            return new RalneVikHolder(LayoutInflater.from(this.context).inflate(R.layout.haf_view_list_item_ralnevik_drag_and_drop, viewGroup, false));
        } else if (viewType == 2) {
            return new CurrentPositionHolder(LayoutInflater.from(this.context).inflate(R.layout.haf_view_list_item_currentpos_drag_and_drop, viewGroup, false));
        } else {
            return new HistoryHolder(LayoutInflater.from(this.context).inflate(R.layout.haf_view_list_item_history_drag_and_drop, viewGroup, false));
        }
    }

    // 2: current position, 1: take-me-there item, 0: history item
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // For example, with currentLocation set and 2 RalneVik items, position 0 gives 2,
        // positions 1 and 2 give 1, and positions 3 and above give 0. Without currentLocation,
        // positions 0 and 1 give 1 and the rest give 0.
        if (position == 0 && this.currentLocation != null) {
            return 2;
        }
        if (position >= this.ralneVikItems.size() + (this.currentLocation != null ? 1 : 0)) {
            return 0;
        }
        return 1;
    }

    /**
     * The cast holds because onCreateViewHolder only returns BaseHolder subclasses.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder2, int position) {
        ((BaseHolder) viewHolder2).bind(position);
    }

    public class HistoryClickListener implements View.OnClickListener {
        public final HistoryItem<Location> location;

        public HistoryClickListener(HistoryItem<Location> historyItem) {
            this.location = historyItem;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (DragDropAdapter.this.listener != null) {
                HistoryItem<Location> historyItem = this.location;
                // A null locationProvider on the fragment leaves the click without effect.
                TaskAdapter controller = ((FavoritesFragment.ItemCallback) DragDropAdapter.this.listener).fragment.locationProvider;
                if (controller != null) {
                    controller.fetchStationsNear(historyItem.getData());
                }
            }
        }
    }

    public class LocationPermissionListener implements View.OnClickListener {
        public LocationPermissionListener(OwnerAdapterForward ignored) {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (DragDropAdapter.this.listener != null) {
                Location location = DragDropAdapter.this.currentLocation;
                FavoritesFragment.ItemCallback itemCallback = (FavoritesFragment.ItemCallback) DragDropAdapter.this.listener;
                FavoritesFragment favoritesFragment = itemCallback.fragment;
                if (favoritesFragment.locationProvider != null) {
                    // With the permissions granted, the current location goes straight to the
                    // LocationReceiver held in locationProvider.value. Otherwise a long snackbar
                    // explains the permission and offers an action handled by FlyoutCloseListener.
                    if (favoritesFragment.locationPermissionChecker.areAllPermissionsGranted()) {
                        LocationReceiver locationReceiver = (LocationReceiver) itemCallback.fragment.locationProvider.value;
                        locationReceiver.setLocation(location, 10000);
                        return;
                    }
                    FavoritesFragment fragment = itemCallback.fragment;
                    Snackbar snackbar = CommonUtils.createSnackbar(fragment.contentView, de.talnolor.common.R.string.haf_permission_location_snackbar, Snackbar.LENGTH_LONG);
                    snackbar.setAction(de.talnolor.common.R.string.haf_permission_location_snackbar_action, new FlyoutCloseListener(fragment));
                    snackbar.show();
                }
            }
        }
    }

    public class RalneVikClickListener implements View.OnClickListener {
        public final RalneVikItem item;

        public RalneVikClickListener(RalneVikItem ralneVikItem) {
            this.item = ralneVikItem;
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (DragDropAdapter.this.listener != null) {
                RalneVikItem ralneVikItem = this.item;
                // Same path as a history click, but searches near the item's own location.
                TaskAdapter controller = ((FavoritesFragment.ItemCallback) DragDropAdapter.this.listener).fragment.locationProvider;
                if (controller != null) {
                    controller.fetchStationsNear(ralneVikItem.getLocation());
                }
            }
        }
    }

    /**
     * Diff callback for the history section. Rows count as the same item when their keys are
     * equal, and as unchanged when the favorite flag and the Location data both match. Positions
     * refer to the history list, which OwnerAdapterForward shifts to adapter positions.
     */
    public static class HistoryDiffCallback extends DiffUtil.Callback {
        public final List<HistoryItem<Location>> newItems;
        public final List<HistoryItem<Location>> oldItems;

        public HistoryDiffCallback(List<HistoryItem<Location>> oldItems, List<HistoryItem<Location>> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override // androidx.recyclerview.widget.DiffUtil.Callback
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return this.oldItems.get(oldItemPosition).getKey().equals(this.newItems.get(newItemPosition).getKey());
        }

        @Override // androidx.recyclerview.widget.DiffUtil.Callback
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryItem<Location> historyItem = this.oldItems.get(oldItemPosition);
            HistoryItem<Location> historyItem2 = this.newItems.get(newItemPosition);
            return historyItem.isFavorite() == historyItem2.isFavorite() && historyItem.getData().equals(historyItem2.getData());
        }

        @Override // androidx.recyclerview.widget.DiffUtil.Callback
        public int getNewListSize() {
            return this.newItems.size();
        }

        @Override // androidx.recyclerview.widget.DiffUtil.Callback
        public int getOldListSize() {
            return this.oldItems.size();
        }
    }

    /**
     * Diff callback for the RalneVik section. Rows count as the same item when their getPosition
     * values are equal, and as unchanged when the items are equal. OwnerAdapterForward2 shifts its
     * positions to adapter positions.
     */
    public static class RalneVikDiffCallback extends DiffUtil.Callback {
        public final List<RalneVikItem> newItems;
        public final List<RalneVikItem> oldItems;

        public RalneVikDiffCallback(List<RalneVikItem> oldItems, List<RalneVikItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override // androidx.recyclerview.widget.DiffUtil.Callback
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return this.oldItems.get(oldItemPosition).getPosition() == this.newItems.get(newItemPosition).getPosition();
        }

        @Override // androidx.recyclerview.widget.DiffUtil.Callback
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return this.oldItems.get(oldItemPosition).equals(this.newItems.get(newItemPosition));
        }

        @Override // androidx.recyclerview.widget.DiffUtil.Callback
        public int getNewListSize() {
            return this.newItems.size();
        }

        @Override // androidx.recyclerview.widget.DiffUtil.Callback
        public int getOldListSize() {
            return this.oldItems.size();
        }
    }
}
