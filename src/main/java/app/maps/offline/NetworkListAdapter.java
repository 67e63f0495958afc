/*
 * Feeds a RecyclerView that mixes offline map packages with group headers and text rows. The items
 * list holds the row objects, and two position lists decide each row's view type. That type picks
 * the layout and tells onBindViewHolder how to cast the item. Package rows get tap, long-press and
 * cancel listeners that call back into the three ItemActionListener fields. They also load a
 * preview image in the background and show download state taken from the downloadProgress map. A
 * partial rebind carrying PAYLOAD_REFRESH redraws only that download state.
 */
package app.maps.offline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.format.ViewUtils;

import app.map2.MapDescriptor;
import app.map2.OfflineMapPackage;
import app.map2.TileImageLoader;

import de.talnolor.common.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NetworkListAdapter extends RecyclerView.Adapter {
    /**
     * Marker payload for a partial rebind. When it is among the payloads, a package row refreshes
     * only its download state and keeps its preview image and texts.
     */
    public static final Object PAYLOAD_REFRESH = new Object();

    /**
     * One holder class serves all three layouts. findViewById returns null for ids a layout lacks,
     * which is why binding checks several of these views for null.
     */
    public static class NetworkViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView stateView;
        public final ImageView previewImage;
        public final TextView validityView;
        public final TextView authorView;
        public final ProgressBar progressBar;
        public final View cancelView;

        public NetworkViewHolder(View view) {
            super(view);
            previewImage = view.findViewById(R.id.image_network_preview);
            titleView = view.findViewById(R.id.text_network_title);
            stateView = view.findViewById(R.id.text_network_state);
            validityView = view.findViewById(R.id.text_network_validation);
            authorView = view.findViewById(R.id.text_network_author);
            progressBar = view.findViewById(R.id.progress_network_loading);
            cancelView = view.findViewById(R.id.progress_network_cancel);
        }
    }

    /**
     * Formats a package's valid-from date as day, dot, short month and year in the device's
     * default locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("d. MMM yyyy", Locale.getDefault());
    /**
     * Row objects by adapter position: an OfflineMapPackage for type 0, a MapDescriptor for type 1
     * and a TextResourceHolder for type 2. Binding casts by view type, so each item must match the
     * type its position is given.
     */
    public List<Object> items = new LinkedList<>();
    /**
     * Adapter positions shown as group headers. This list is checked before webViewPositions, so a
     * position found in both becomes a header.
     */
    public List<Integer> groupPositions = new LinkedList<>();
    public final List<Integer> webViewPositions = new LinkedList<>();
    /**
     * Download percentage keyed by package id; a package without an entry counts as not
     * downloading. It starts as the immutable empty map, so progress can only appear by assigning
     * a new map.
     */
    public Map<String, Integer> downloadProgress = Collections.emptyMap();

    public interface ItemActionListener {
        void onAction(OfflineMapPackage item);
    }

    public final Context context;
    public final String baseName;
    public final boolean isCompact;
    public final int placeholderResId;
    public final int fallbackResId;

    /**
     * Called with the package when a package row is tapped. A null value makes taps do nothing.
     */
    public ItemActionListener primaryListener;
    /**
     * Called with the package when a row's cancel view is tapped.
     */
    public ItemActionListener secondaryListener;
    /**
     * Called with the package when a package row is long-pressed.
     */
    public ItemActionListener longPressListener;

    public NetworkListAdapter(Context context, String baseName, boolean isCompact, int placeholderResId, int fallbackResId) {
        this.context = context;
        this.baseName = baseName;
        this.isCompact = isCompact;
        this.placeholderResId = placeholderResId;
        this.fallbackResId = fallbackResId;
        // Stable ids are declared, and getItemId returns the position itself, so an id follows the
        // position rather than the item at it.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    // View types: 0 = network line, 1 = group header, 2 = web view text
    @Override
    public int getItemViewType(int position) {
        // Each contains call walks the linked list, so the cost of finding a type grows with the
        // number of stored positions.
        if (groupPositions.contains(position)) {
            return 1;
        }

        if (webViewPositions.contains(position)) {
            return 2;
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layoutId;

        if(viewType == 1) {
            layoutId = de.talnolor.android.R.layout.haf_view_network_group;
        } else if(viewType == 2) {
            layoutId = de.talnolor.android.R.layout.haf_view_network_webview;
        } else {
            layoutId = de.talnolor.android.R.layout.haf_view_network_line;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false for attachToRoot lets the RecyclerView add the view itself. The parent is
        // given only so its layout params apply.
        View view = inflater.inflate(layoutId, viewGroup, false);

        return new NetworkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A full bind goes through the payload overload with an empty list, which that overload
        // treats as a complete rebind.
        onBindViewHolder((NetworkViewHolder) viewHolder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        onBindViewHolder((NetworkViewHolder) holder, position, payloads);
    }

    public void onBindViewHolder(NetworkViewHolder holder, int position, List<Object> payloads) {
        Object item = items.get(position);
        int type = getItemViewType(position);

        if (type == 0) {

            // An empty payload list means a full bind. A non-empty list without PAYLOAD_REFRESH
            // leaves the row as it is.
            if(payloads.isEmpty()) {
                OfflineMapPackage pkg = (OfflineMapPackage) item;
                // Listeners are replaced on every full bind, so a recycled holder never keeps
                // pointing at the package it showed before.
                holder.itemView.setOnClickListener(new NetworkClickListener(this, pkg, 0));
                holder.itemView.setOnLongClickListener(new NetworkLongClickListener(this, pkg));

                Resources resources = context.getResources();

                if(holder.previewImage != null) {

                    // A non-zero placeholder shows that fixed image centred and no preview is
                    // loaded. Only when it is 0 is a tile preview fetched, over the fallback or
                    // default background.
                    if(placeholderResId != 0) {
                        holder.previewImage.setImageResource(placeholderResId);
                        holder.previewImage.setScaleType(ImageView.ScaleType.CENTER);
                    } else {
                        holder.previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        if(fallbackResId != 0) {
                            holder.previewImage.setImageResource(fallbackResId);
                        } else {
                            holder.previewImage.setImageResource(de.talnolor.android.R.drawable.haf_bg_network_preview);
                        }

                        // A recycled holder may still have a loader running for the package it
                        // showed before. Cancelling it means AsyncTask will not deliver that old
                        // result through onPostExecute. Passing false lets a running load finish
                        // instead of interrupting it.
                        if(holder.previewImage.getTag() instanceof AsyncTask) {
                            AsyncTask task = (AsyncTask) holder.previewImage.getTag();
                            task.cancel(false);
                        }

                        AsyncTask<Void, Void, Drawable> task = new TileImageLoader(pkg, holder.previewImage);
                        // The task goes into the view's tag before it starts, so the next bind of
                        // this holder can find it and cancel it.
                        holder.previewImage.setTag(task);
                        task.execute();
                    }
                }

                holder.titleView.setText(pkg.getName(holder.titleView.getContext()));

                // The PAYLOAD_REFRESH path uses the same method, so full and partial binds show
                // identical download state.
                bindDownloadState(holder, pkg);

                if(holder.validityView != null) {
                    // When there is no date the view is hidden rather than cleared, so a recycled
                    // row cannot show another package's text.
                    if(pkg.getValidFrom() != null) {
                        holder.validityView.setText(resources.getString(R.string.haf_network_valid_since, dateFormat.format(pkg.getValidFrom().toDate())));
                        ViewUtils.setVisible(holder.validityView, true);
                    } else {
                        ViewUtils.setVisible(holder.validityView, false);
                    }
                }

                if(holder.authorView != null) {
                    if(pkg.getCreator() != null) {
                        holder.authorView.setText(resources.getString(R.string.haf_network_author, pkg.getCreator()));
                        ViewUtils.setVisible(holder.authorView, true);
                    } else {
                        ViewUtils.setVisible(holder.authorView, false);
                    }
                }

            } else if(payloads.contains(PAYLOAD_REFRESH)) {
                bindDownloadState(holder, (OfflineMapPackage) item);
            }

        } else if (type == 2) {

            // Type 2 rows show two resource strings. The second string goes into validityView.
            TextResourceHolder textHolder = (TextResourceHolder) item;

            if (holder.titleView != null && textHolder.context.getString(textHolder.titleResId) != null) {
                holder.titleView.setText(textHolder.context.getString(textHolder.titleResId));
            }

            if (holder.validityView != null && textHolder.context.getString(textHolder.authorResId) != null) {
                holder.validityView.setText(textHolder.context.getString(textHolder.authorResId));
            }
        } else {
            // Type 1 header: the description is preferred and the name is the fallback.
            // ResourceTitleItem supplies its description from a string resource.
            MapDescriptor descriptor = (MapDescriptor) item;

            if (holder.titleView != null) {
                if (descriptor.getDescription() != null) {
                    holder.titleView.setText(descriptor.getDescription());
                } else {
                    holder.titleView.setText(descriptor.getName());
                }

            }
        }
    }

    /**
     * Picks the state text from the progress entry and the file status. Take a zip size of 5242880
     * bytes: with no progress and a file that is not intact, the inactive text shows
     * 5242880/1024/1024 = 5.0 in the available colour. Progress 40 shows the downloading text with
     * 40 and sets the bar to 40. An intact file with no progress shows the active text with 5.0.
     * Progress 100 on a file that is not yet intact falls back to the inactive text. A zip size of
     * 0 or less leaves stateView untouched.
     */
    public final void bindDownloadState(NetworkViewHolder holder, OfflineMapPackage pkg) {
        Integer progress = downloadProgress.get(pkg.getId());

        if(holder.stateView != null && pkg.getZipSize() > 0) {
            if(!pkg.isFileIntact() && (progress == null || progress == 100)) {
                holder.stateView.setText(holder.stateView.getResources().getString(R.string.haf_network_state_inactive, pkg.getZipSize() / 1024d / 1024d));
                holder.stateView.setTextColor(context.getColor(R.color.haf_map_download_available));
            } else if(progress != null) {
                holder.progressBar.setProgress(progress);
                holder.stateView.setText(holder.stateView.getResources().getString(R.string.haf_network_downloading_item, progress));
                holder.stateView.setTextColor(context.getColor(R.color.haf_map_download_complete));
            } else {
                holder.stateView.setText(holder.stateView.getResources().getString(R.string.haf_network_state_active, pkg.getZipSize() / 1024d / 1024d));
                holder.stateView.setTextColor(context.getColor(R.color.haf_map_download_complete));
            }
        }

        // The bar and the cancel view stay visible as long as any progress entry exists, including
        // one at 100.
        ViewUtils.setVisible(holder.progressBar, progress != null);
        ViewUtils.setVisible(holder.cancelView, progress != null);
        holder.cancelView.setOnClickListener(new NetworkClickListener(this, pkg, 1));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up a string resource id by name in the app's own package. A null or empty name gives
     * 0, and Resources.getIdentifier also returns 0 when no such string exists.
     */
    public final int getResourceIdByName(String name) {
        if(TextUtils.isEmpty(name)) {
            return 0;
        }

        String appPackageName = context.getApplicationInfo().packageName;

        Resources resources = context.getResources();

        return resources.getIdentifier(name, "string", appPackageName);
    }

    /**
     * Group header item whose description is read from a string resource through the adapter's
     * context. As an inner class it holds a reference to its adapter.
     */
    public class ResourceTitleItem extends MapDescriptor {

        public final int resId;

        public ResourceTitleItem(Context context, int resId) {
            super(context, null);
            this.resId = resId;
        }

        @Override
        public String getDescription() {
            return NetworkListAdapter.this.context.getString(resId);
        }
    }

    /**
     * Item for type 2 rows. The two ids are resolved to text with the stored context at bind time.
     */
    public static class TextResourceHolder {

        public final int titleResId;
        public final int authorResId;
        public final Context context;

        public TextResourceHolder(Context context, int titleResId, int authorResId, String baseName) {
            this.context = context;
            this.titleResId = titleResId;
            this.authorResId = authorResId;
        }
    }
}
