/*
 * Displays the trains matched by a train search and opens the details of a chosen one.
 * TrainSearchRequestFragment creates this screen, sets searchRequest and showOffline, and attaches
 * searchCallback to the search task. The callback then fills journeys and the adapter, puts error
 * text into the adapter's empty view, and switches the progress indicator off. searchRequest must
 * be set before onResume, which builds the header from its product name. When the search finishes
 * with exactly one match and the configuration allows it, the details screen replaces this list.
 */
package ui.trainsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.config.AppEnvironment;
import app.format.ErrorMessages;
import app.format.ViewUtils;
import app.journey.JourneyDetailsScreen;
import app.jalvitor.JourneyMatchListener;
import app.jalvitor.JalviTorParams;
import ui.journeys.JourneyInfoAdapter;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.Journey;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.RequestError;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the list of trains found by the train search.
 * Shows a notice when the results come from the offline search.
 */
public class TrainSearchOverviewFragment extends ToolbarDialogFragment {
    /**
     * Custom implementation of the android list view adapter.
     */
    public JourneyInfoAdapter resultAdapter;
    /**
     * Shows which train name was searched for.
     */
    public TextView headerView;
    /**
     * Set by the request screen when the offline source was selected. It is applied to offlineView
     * in onCreateView and again each time journeys arrive.
     */
    public boolean showOffline;
    public View offlineView;
    /**
     * The list of train results.
     */
    public List<MatchingJourney> journeys;
    /**
     * The search request.
     */
    public JalviTorParams searchRequest;
    /**
     * Receives the results of the search.
     */
    public SearchCallback searchCallback;

    public TrainSearchOverviewFragment(AppEnvironment screen) {
        super(screen);
        setTitle(screen.getContext().getResources().getString(R.string.haf_nav_title_trainsearch));
        this.searchCallback = new SearchCallback();
        this.resultAdapter = new JourneyInfoAdapter(screen.getContext());
        // Starts as an empty list so that onFinish can check its size even if no journeys ever
        // arrive.
        this.journeys = new ArrayList<>(0);
        this.isReady = true;
    }

    /**
     * With replaceScreen set, the navigation's views are cleared first, so the details screen is
     * not stacked on top of this list.
     */
    public static void openJourney(TrainSearchOverviewFragment screen, Journey j, boolean replaceScreen) {
        JourneyDetailsScreen journeyDetailsScreen = new JourneyDetailsScreen(j, null);

        ViewNavigator navigator = screen.getViewNavigator();
        if (replaceScreen) {
            ((ScreenNavigation) navigator).clearViews();
        }
        ((ScreenNavigation) navigator).showViewAt(journeyDetailsScreen, 7);
    }

    /**
     * Begin or end the loading animation for more journey results.
     */
    public final synchronized void setProgress(final boolean progress) {
        // The change is posted to the UI thread, so setProgress can be called from any thread.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultAdapter.emptyView.setProgressMode(progress);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_train_search_overview, container, false);

        ListView resultList = view.findViewById(R.id.list_train_search_result);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new JourneyClickListener());
        headerView = view.findViewById(R.id.header_trainsearch_overview);
        offlineView = view.findViewById(R.id.text_offline);
        // Applies the showOffline value that was set before the view was created.
        ViewUtils.setVisible(offlineView, showOffline);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String header = getContext().getResources().getString(R.string.haf_trainsearch_overview_header) +
                " \"" + searchRequest.getProductName() + "\"";
        headerView.setText(header);
    }

    public class JourneyClickListener implements AdapterView.OnItemClickListener {
        /**
         * When clicking on a list item, the detail screen of this item is shown.
         *
         * @param parent   list view with all items
         * @param view     the item clicked on
         * @param position index of the item in the list view
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = resultAdapter.getItem(position);
            // Only Journey items open details; any other object the adapter returns at that
            // position is ignored.
            if (item instanceof Journey) {
                openJourney(TrainSearchOverviewFragment.this, (Journey) item, false);
            }
        }
    }

    public class SearchCallback implements JourneyMatchListener {

        @Override
        public void onStart2() {
            setProgress(false);
        }

        @Override
        public void onJourneys(List<MatchingJourney> journeyData) {
            // The list is replaced rather than appended to. The same list is shared with the
            // adapter, so onFinish and the visible rows see the same data.
            journeys = journeyData;
            resultAdapter.journeys = journeyData;
            resultAdapter.notifyDataSetChanged();
            ViewUtils.setVisible(offlineView, showOffline);
        }

        @Override
        public void onResult(RequestError e) {
            // The localized error text replaces the empty view's text, and the progress mode is
            // then switched off.
            CharSequence t = ErrorMessages.describeLocation(getContext(), e);
            resultAdapter.emptyView.setText(t);
            setProgress(false);
        }

        @Override
        public void onFinish() {
            setProgress(false);
            // isAdded keeps the details from opening after this fragment has left its activity.
            // The flag defaults to true, so with no configuration a single match clears the views
            // and opens its details directly.
            if (journeys.size() == 1 && AppConfig.instance.getBoolean("TRAINSEARCH_INSTANT_DETAILS", true) && isAdded()) {
                Journey j = journeys.get(0);
                openJourney(TrainSearchOverviewFragment.this, j, true);
            }
        }

    }

}
