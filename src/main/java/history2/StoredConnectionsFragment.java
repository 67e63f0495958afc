/*
 * Shows saved connections as up to two tabs, future trips and past trips, when
 * ENABLE_STORED_CONNECTIONS is on. Each tab is a HistoryFragment listing a store held statically
 * in HistoryManager. The layout is inflated in onCreateView and the tabs are built in
 * onViewCreated. Each page change, and the tab selected at start, is reported to
 * Webbug.trackScreen through trackTab. With the flag off, the tab host is set up with an empty
 * target list.
 */
package history2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.history.HistoryFragment;
import app.selection.MyTripsClickListener;
import app.ui.misc.ClickDispatcher;
import app.ui.picker.LocationTarget;

import de.talnolor.app.ViewNavigator;
import de.talnolor.common.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.TabbedViewPagerHelper;

import history.HistoryAdapter;

import history3.ConnectionFilter;
import history3.HistoryManager;
import history3.LocationFilter;
import history3.SortedFilteredStore;

import listing.ItemListViewModel;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;

public class StoredConnectionsFragment extends ToolbarDialogFragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set at attach time so the title is in place before the view is built.
        setTitle(R.string.haf_nav_title_saved_connections);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(de.talnolor.android.R.layout.haf_view_quick_input_panel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TabbedViewPagerHelper historyTabHelper = new de.talnolor.ui.view.HistoryTabHelper(this);
        ArrayList<LocationTarget> targets = new ArrayList<>();

        ViewNavigator viewNavigator = getViewNavigator();
        if (AppConfig.instance.getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            // Created lazily once and reused by every later instance. Future trips filter
            // HistoryManager.getConnections() with LocationFilter.unsavedFilter, and past trips
            // use ConnectionFilter.flaggedFilter.
            if (HistoryManager.connections == null) {
                HistoryManager.connections = new SortedFilteredStore<>(HistoryManager.getConnections(), LocationFilter.unsavedFilter, null);
            }
            ItemListViewModel.Builder builder = new ItemListViewModel.Builder<>(HistoryManager.connections);
            builder.emptyTextRes = R.string.haf_no_future_trips;
            builder.emptyIconRes = R.string.haf_add_future_trips;
            HistoryFragment historyFragment = HistoryFragment.newInstance(builder.build());
            MyTripsClickListener clickListener = new MyTripsClickListener(viewNavigator);
            // One listener object serves both the fragment callback and the adapter's item clicks.
            // If the adapter does not exist yet, only the fragment field is set.
            historyFragment.adapterCallback = clickListener;
            HistoryAdapter adapter = historyFragment.adapter;
            if (adapter != null) {
                adapter.itemClickListener = clickListener;
            }
            // Only the future-trips tab gets an action click dispatcher; the past-trips tab sets
            // none.
            ClickDispatcher clickDispatcher = new ClickDispatcher(viewNavigator);
            historyFragment.clickListener = clickDispatcher;
            if (adapter != null) {
                adapter.actionClickListener = clickDispatcher;
            }
            // This tag must match a case in trackTab, or selecting the tab is not tracked.
            targets.add(new LocationTarget("FUTURE_STORED_CONNECTION",
                    R.string.haf_history_title_future_trips,
                    de.talnolor.android.R.drawable.haf_ic_journey, historyFragment));
        }

        ViewNavigator viewNavigator2 = getViewNavigator();
        // Reads the same key as the first block, so both tabs appear or neither does.
        if (AppConfig.instance.getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            if (HistoryManager.activeConnections == null) {
                HistoryManager.activeConnections = new SortedFilteredStore<>(HistoryManager.getConnections(), ConnectionFilter.flaggedFilter, null);
            }
            ItemListViewModel.Builder builder = new ItemListViewModel.Builder<>(HistoryManager.activeConnections);
            builder.emptyTextRes = R.string.haf_no_past_trips;
            HistoryFragment historyFragment = HistoryFragment.newInstance(builder.build());
            MyTripsClickListener clickListener = new MyTripsClickListener(viewNavigator2);
            historyFragment.adapterCallback = clickListener;
            HistoryAdapter adapter = historyFragment.adapter;
            if (adapter != null) {
                adapter.itemClickListener = clickListener;
            }
            targets.add(new LocationTarget("PAST_STORED_CONNECTION",
                    R.string.haf_history_title_past_trips,
                    de.talnolor.android.R.drawable.haf_ic_journey, historyFragment));
        }

        historyTabHelper.setup(view, R.id.tabhost_history, targets);
        historyTabHelper.syncWithTabHost = false;
        // Bound to the view lifecycle owner, so the listener goes away with the view rather than
        // with the fragment.
        historyTabHelper.addPageChangeListener(getViewLifecycleOwner(), this::trackTab);

        // The tab selected at start is tracked once here, and skipped when no tag is selected.
        String selectedTag = historyTabHelper.getSelectedTag();
        if (selectedTag != null) {
            trackTab(selectedTag);
        }
    }

    /**
     * Returns Unit so it fits the function type that addPageChangeListener expects. Unknown tags
     * track nothing, and a null tag throws.
     */
    public Unit trackTab(String tag) {
        switch (Objects.requireNonNull(tag)) {
            case "FUTURE_STORED_CONNECTION":
                Webbug.trackScreen(requireActivity(), "mytrips-active");
                break;
            case "PAST_STORED_CONNECTION":
                Webbug.trackScreen(requireActivity(), "mytrips-ended");
                break;
        }
        return Unit.INSTANCE;
    }
}
