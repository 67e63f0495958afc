/*
 * Shows planned connections from the connection history as swipeable pages of up to three entries
 * each. PlannedConnectionsAdapter reads the history items once and reports one page per three
 * items, with at least one page. Each page holder fills a vertical PlannedConnectionsRow with
 * inflated connection items, or with a centred text when the list is empty. In right-to-left
 * layouts the page order is mirrored, so onConfirm jumps to the last pager position after
 * installing the adapter.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

import java.util.List;

import app.journey2.Connection;

import app.format.TransitTextFormat;
import app.format.Bindable;
import app.format.ViewUtils;

import app.config.AppEnvironment;

import history3.HistoryConnection;
import history3.HistoryItem;
import history3.HistoryManager;
import history3.SortedFilteredStore;

import app.home.screen.ConfirmCallback;

import app.contacts.ViewActionListener;

/**
 * Shows pages with (de.talnolor.android.R. three) connections.
 */
public class HomeModulePlannedConnectionsView extends HomeModulePagerView implements ConfirmCallback {

    /**
     * Installed into the pager by onConfirm; its page count is read there only when it is
     * non-null.
     */
    public PlannedConnectionsAdapter pagerAdapter;
    /**
     * Source of the context that onConfirm uses to test for a right-to-left layout.
     */
    public AppEnvironment fragment;

    public HomeModulePlannedConnectionsView(Context context) {
        super(context);
        initViews(R.layout.haf_view_home_module_plannedconnections, 
                de.talnolor.common.R.id.home_module_plannedconnections_pager, 
                de.talnolor.common.R.id.home_module_plannedconnections_page_indicator);
    }

    /**
     * No-op: nothing in this view depends on the active state.
     */
    @Override
    public void setActive(boolean active) {
    }

    /**
     * Vertical layout holding the connections of one page.
     */
    public class PlannedConnectionsRow extends LinearLayout {
        public final HomeModulePlannedConnectionsView view = HomeModulePlannedConnectionsView.this;

        /**
         * Full-width, content-height params shared by every connection item that bind adds to this
         * row.
         */
        public final ViewGroup.LayoutParams rowLayoutParams;
        /**
         * Created once per row and used by bind to inflate each connection item into it.
         */
        public final LayoutInflater inflater;

        public PlannedConnectionsRow(Context context) {
            super(context);
            rowLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setOrientation(LinearLayout.VERTICAL);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inflater = LayoutInflater.from(context);
        }
    }

    public class PlannedConnectionsAdapter extends RecyclerView.Adapter {

        public final List<HistoryItem<Connection>> connections;
        public final boolean rightToLeft;

        public PlannedConnectionsAdapter() {
            // The cast requires the history store to be a SortedFilteredStore, or a
            // ClassCastException follows. getItemCount and bind both index into the list fetched
            // here.
            connections = ((SortedFilteredStore) HistoryManager.getConnections()).getItems();
            // Layout direction is read once, when the adapter is built, and bind mirrors the page
            // order from it.
            rightToLeft = AppUtils.isRtl(getContext());
        }

        @Override
        public int getItemCount() {
            // With 7 connections, 7 / 3f is about 2.33, which rounds up to 3 pages. With 0
            // connections ceil gives 0, and max raises it to 1, so one page still exists to show
            // the empty-state text.
            return Math.max((int) Math.ceil(connections.size() / 3f), 1);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every holder gets a new row; parent and viewType play no part.
            return new PlannedConnectionsPageHolder(new PlannedConnectionsRow(getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((PlannedConnectionsPageHolder) holder).bind(position);
        }

        /**
         * The bound value is the page index, not a connection; bind turns it into a slice of the
         * list.
         */
        public class PlannedConnectionsPageHolder extends RecyclerView.ViewHolder implements Bindable<Integer> {

            public final PlannedConnectionsRow row;

            public PlannedConnectionsPageHolder(@NonNull PlannedConnectionsRow itemView) {
                super(itemView);
                row = itemView;
            }

            @Override
            public void bind(Integer item) {
                int rowAdapterPosition;
                // Mirrors the page order: with 3 pages, position 0 shows page 2 (3 - 0 - 1) and
                // position 2 shows page 0.
                if (rightToLeft) {
                    rowAdapterPosition = getItemCount() - item - 1;
                } else {
                    rowAdapterPosition = item;
                }
                final Integer start = Integer.valueOf(rowAdapterPosition * 3);
                // With 7 connections, page 2 starts at 6 and holds min(3, 1) = 1 item. On a
                // non-empty list every page holds at least one item, so 0 happens only on the
                // single page of an empty list.
                final int number = Math.min(3, connections.size() - start);
                // The array's runtime type is HistoryConnection[], so each list entry must be a
                // HistoryConnection or the loop below throws ArrayStoreException.
                HistoryItem<Connection>[] arr = new HistoryConnection[number];
                for (int i = 0; i < number; i++) {
                    arr[i] = connections.get(start + i);
                }

                // Recycled rows still hold the previous page's views; clearing them first stops
                // items from piling up.
                row.removeAllViews();
                if (number == 0) {
                    TextView view = new TextView(row.getContext());
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    // setPadding takes raw pixels, not density-independent units.
                    view.setPadding(0, 8, 0, 8);
                    view.setText(de.talnolor.common.R.string.haf_history_no_favorites);
                    // The params passed here replace the ones set on the text view above, so it
                    // fills the row.
                    row.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    for (int i = 0; i < number; i++) {
                        HistoryItem<Connection> connection = arr[i];
                        // attachToRoot is false, so the item is only added later with the row's
                        // shared params.
                        View view = row.inflater.inflate(R.layout.haf_view_plannedconnection_item, row, false);
                        final Connection data = connection.getData();

                        ViewUtils.setTextOrHide(view.findViewById(de.talnolor.common.R.id.text_history_item_from_time),
                                TransitTextFormat.formatStopTime(row.getContext(),
                                        data.getDepartureStop()
                                                .getDepartureTime(), true));
                        ViewUtils.setTextOrHide(view.findViewById(de.talnolor.common.R.id.text_history_item_from),
                                data.getDepartureStop().getLocation()
                                        .getName());

                        ViewUtils.setTextOrHide(view.findViewById(de.talnolor.common.R.id.text_history_item_to_time),
                                TransitTextFormat.formatStopTime(row.getContext(),
                                        data.getArrivalStop()
                                                .getArrivalTime(), true));
                        ViewUtils.setTextOrHide(view.findViewById(de.talnolor.common.R.id.text_history_item_to),
                                data.getArrivalStop().getLocation()
                                        .getName());

                        // The date line comes from the connection's notice value, not from either
                        // stop time.
                        ViewUtils.setTextOrHide(view.findViewById(de.talnolor.common.R.id.text_history_item_time),
                                TransitTextFormat.formatDate(row.getContext(), data.getNotice()));

                        row.addView(view, row.rowLayoutParams);
                        // Tapping an item hands the row and this connection to a
                        // ViewActionListener.
                        view.setOnClickListener(new ViewActionListener(row, data));
                    }
                }
            }
        }
    }

    @Override
    public void onConfirm() {
        // The adapter is installed before the position change below, so that jump targets the new
        // adapter's pages.
        setPagerAdapter(pagerAdapter);
        if (AppUtils.isRtl(fragment.getContext()) && pagerAdapter != null && pager != null) {
            // pages are bound in reverse order in RTL layouts, so start on the last position
            pager.setCurrentItem(pagerAdapter.getItemCount() - 1);
        }
    }
}
