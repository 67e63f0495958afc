/*
 * Shows the details of one connection. The layout is inflated once and kept in rootView, while
 * every onCreateView call rebinds origin, destination and the start-navigation button. Each call
 * also attaches new observers for the connection, the loading flag and messages. Data comes from
 * the DialStore's state and view model, and pull-to-refresh goes through RefreshListener to the
 * SearchViewModel.
 */
package app.calrotro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.common.R;

import app.binding.BindingFragment;
import app.config.AppConfig;
import app.databinding.LiveDataObserving;
import app.databinding.ScopedValue;
import app.databinding.ViewBindings;
import app.journey3.HciUtils;
import kids.store.DialStore;
import app.search2.SearchViewModel;
import app.widget.TaggedRunnable;
import app.contacts.FlyoutCloseListener;

/**
 * Builds the calrotro journey-details screen.
 *
 */
public class JourneyDetailsFragment extends BindingFragment {

    /**
     * Source of the LiveData state and view model that the screen binds to.
     */
    public final DialStore dataProvider;

    /**
     * RefreshListener uses this model to reselect the connection on pull-to-refresh.
     */
    public final SearchViewModel connectionModel;

    /**
     * Created by DetailsObserver on the first connection update, not in this class.
     */
    public JourneyDetailsAdapter adapter;


    public View startNavigationButton;

    /**
     * Kept across view recreation, so the null check in onCreateView inflates the layout only
     * once.
     */
    public View rootView;


    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The map menu item is added only when CALROTRO_MAP_ENABLED is set in the configuration.
     */
    public JourneyDetailsFragment(DialStore journeyModel, SearchViewModel connectionModel) {
        this.dataProvider = journeyModel;
        this.connectionModel = connectionModel;
        isReady = true;
        // The map menu item is added once, at construction, and only when the configuration flag
        // is true.
        if (AppConfig.instance.getBoolean("CALROTRO_MAP_ENABLED", false)) addMenuItem(R.string.haf_action_kids_mobility_map, de.talnolor.android.R.drawable.haf_action_mobility_map, 0, new TaggedRunnable(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Do the first-time setup, if the fragment was newly-created
        if (rootView == null) {

            // The screen label
            setTitle(getContext().getString(R.string.haf_title_conn_details));

            // Load the main layout from XML
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_kids_app_details, container, false);

            // Either view may be missing from the layout, so both are null-checked before use.
            swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
            startNavigationButton = rootView.findViewById(R.id.fab_start_navigation);

            // Bind required event handlers
            if (swipeRefreshLayout != null) {
                // Pull-to-refresh triggers RefreshListener kind 0, which hands the shown
                // connection to the search task.
                swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
                HciUtils.applySwipeRefreshColors(swipeRefreshLayout);
            }
            if (startNavigationButton != null)
                startNavigationButton.setOnClickListener(new FlyoutCloseListener(this));
        }

        // Bind data to views
        TextView headerFrom = rootView.findViewById(R.id.text_start);
        // This binding and the ones below run on every onCreateView call, including when rootView
        // is reused.
        var valueFrom = dataProvider.getViewModel().originName;
        if (headerFrom != null) ViewBindings.bindText(headerFrom, this, valueFrom);

        TextView headerTo = rootView.findViewById(R.id.text_target);
        var valueTo = dataProvider.getViewModel().destinationName;
        if (headerTo != null) ViewBindings.bindText(headerTo, this, valueTo);

        View startNavigationButton = this.startNavigationButton;
        var startNavigationButtonVisible = dataProvider.getState().fabVisible;
        // The fabVisible value drives the button's enabled state, not its visibility.
        if (startNavigationButton != null) ViewBindings.bindEnabled(startNavigationButton, this, startNavigationButtonVisible);

        // Attach observers
        dataProvider.getState().connection.observe(getViewLifecycleOwner(), new DetailsObserver(this, 0));
        // Each DetailsObserver type matches its source: 0 for the connection, 1 for loading, 2 for
        // messages.
        dataProvider.getState().loading.observe(getViewLifecycleOwner(), new DetailsObserver(this, 1));
        MutableLiveData<ScopedValue<CharSequence>> messages = dataProvider.getState().messages;
        // Messages are wrapped in ScopedValue and observed through LiveDataObserving, unlike the
        // plain observe calls above.
        LiveDataObserving.observeValue(messages, this, new DetailsObserver(this, 2));


        // Return the root view
        return rootView;
    }
}
