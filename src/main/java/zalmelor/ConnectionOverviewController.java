/*
 * Shows a list of connections inside an expandable view and keeps it in step with a
 * RequestController. Expanding runs the controller's action and collapsing cancels it. A
 * SearchResultCallback registered in the constructor turns each result into row views, adds a date
 * hint or an empty view where needed, and passes the list to showConnections. showConnections puts
 * the messages list first and posts a refresh to the main looper. When the configuration is
 * scrollable, the constructor inflates scroll buttons into the view holder and wires each one to
 * an expand click listener. The first and last buttons depend on the FIRST_AND_LAST_JOURNEY
 * setting.
 */
package zalmelor;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.config.AppConfig;
import app.config.AppEnvironment;
import app.connection.request.EmptyRequestListener;
import app.connection.request.RequestController;
import app.connection.request.RequestListener;
import app.format.ErrorMessages;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.garteno.TariffListener;
import app.ui2.ConnectionListAdapter;

import de.talnolor.android.R;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.ui.view.ConnectionHintView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ConnectionOverviewController implements ExpandView.OnExpandChangedListener {

    /**
     * Shared by all four expand click listeners and gives them access to the outer controller; it
     * defines no methods of its own here.
     */
    public class ScrollButtonsListener implements ZalmeLorHelper.ExpandListener {
        public final ConnectionOverviewController outer = ConnectionOverviewController.this;

        public ScrollButtonsListener() {
        }

    }

    public ConnectionGroupConfiguration configuration;
    public ZalmeLorHelper viewHolder;
    public ExpandView expandView;
    /**
     * adapter.connections stays null until the first result arrives, and onResult uses that to
     * decide how to show errors.
     */
    public ConnectionListAdapter adapter;
    public AppEnvironment screen;
    public RequestController searchController;

    public class SearchResultCallback extends EmptyRequestListener {
        /**
         * The controller whose views this callback updates.
         */
        public final ConnectionOverviewController outer = ConnectionOverviewController.this;

        public SearchResultCallback() {
        }

        @Override
        public void onResultReceived(Connection connection, ConnectionList result) {
            if (result != null) {
                onActionStarted(RequestListener.RequestAction.REFRESH_SINGLE, result);
            }
        }

        @Override
        public void onActionStarted(RequestListener.RequestAction action, ConnectionList result) {
            adapter.connections = result;
            boolean firstAndLastJourney = AppConfig.instance.getBoolean("FIRST_AND_LAST_JOURNEY", false);
            ZalmeLorHelper zalmeLorHelper = viewHolder;
            boolean showSecondButton = true;
            // Example: with FIRST_AND_LAST_JOURNEY on, a null result, or a sorted result without a
            // first connection, shows the first button. With the setting off it is always hidden.
            boolean showFirstButton = firstAndLastJourney && (result == null || (result.getFirstConnection() == null && result.isSorted()));
            AppUtils.runOnUiThread(new ShowFirstButtonRunnable(zalmeLorHelper, showFirstButton));
            ZalmeLorHelper zalmeLorHelper2 = viewHolder;
            // The last button mirrors this: with the setting on it is shown for a null result, or
            // a complete result without a last connection, and hidden otherwise.
            if (!firstAndLastJourney || !(result == null || (result.getLastConnection() == null && result.isComplete()))) {
                showSecondButton = false;
            }
            AppUtils.runOnUiThread(new ShowSecondButtonRunnable(zalmeLorHelper2, showSecondButton));
            // Rows are built only after result is assigned to the adapter, so they reflect the new
            // list.
            List<View> connectionViews = ConnectionOverviewController.createConnectionViews(ConnectionOverviewController.this, adapter);
            // The hint is added when the result has a filter and
            // OVERVIEW_SHOW_HINT_NO_CON_FOUND_SEARCH_DATE is on (default true). A missing
            // requestTime falls back to a new DateTime. The hint goes in at index 0, so after
            // showConnections it sits right below the messages list.
            if (result != null && result.getFilter() != null && AppConfig.instance.getBoolean("OVERVIEW_SHOW_HINT_NO_CON_FOUND_SEARCH_DATE", true)) {
                DateTime filterDate = result.getFilter().requestTime == null ? new DateTime() : result.getFilter().requestTime;
                if (!ConnectionUtils.hasStopOn(filterDate, result)) {
                    ConnectionHintView hintView = new ConnectionHintView(ConnectionOverviewController.this.screen.getContext());
                    hintView.setHintText(de.talnolor.common.R.string.haf_no_connection_date_of_search);
                    hintView.setDateText(filterDate);
                    connectionViews.add(0, hintView);
                }
            }
            ConnectionOverviewController.showConnections(ConnectionOverviewController.this, connectionViews);
        }

        @Override
        public void onActionCompleted(RequestListener.RequestAction action) {
            // Hides loading and rebuilds the rows. An empty list shows the no-connection title
            // with the empty view and returns without showing scroll buttons; otherwise the scroll
            // buttons are shown.
            viewHolder.setLoadingVisible(false);
            List<View> l = ConnectionOverviewController.createConnectionViews(ConnectionOverviewController.this, adapter);
            if (l.isEmpty()) {
                adapter.setTitle(ConnectionOverviewController.this.screen.getContext().getText(de.talnolor.common.R.string.haf_no_connection));
                l.add(adapter.emptyView);
                ConnectionOverviewController.showConnections(ConnectionOverviewController.this, l);
                return;
            }
            ConnectionOverviewController.setScrollButtonsVisible(ConnectionOverviewController.this, true);
        }

        @Override
        public void onResult(RequestError error) {
            CharSequence errorString = ErrorMessages.describeLocation(ConnectionOverviewController.this.screen.getContext(), error);
            // With no list yet the error takes the place of the list. With a list it is shown as a
            // toast only while ConnectionListScreen is current, and dropped on other screens.
            if (adapter.connections == null) {
                AppUtils.runOnUiThread(new ShowErrorMessageRunnable(this, errorString));
            } else if ((screen.getScreenNavigator().getView(false) instanceof ConnectionListScreen)) {
                ConnectionOverviewController.setScrollButtonsVisible(ConnectionOverviewController.this, true);
                viewHolder.setLoadingVisible(false);
                AppUtils.runOnUiThread(new ShowMessageRunnable(this, errorString));
            }
        }

        @Override
        public void onActionCancelled(RequestListener.RequestAction action) {
            viewHolder.setLoadingVisible(true);
            ConnectionOverviewController.setScrollButtonsVisible(ConnectionOverviewController.this, false);
        }
    }

    public ConnectionOverviewController(ExpandView expandView2, AppEnvironment screen2, RequestController controller, ZalmeLorHelper viewHolder2, ConnectionGroupConfiguration configuration2, TariffListener tariffListener) {
        this.configuration = configuration2;
        this.viewHolder = viewHolder2;
        this.screen = screen2;
        this.expandView = expandView2;
        // The adapter starts with no connections, so errors replace the list until a first result
        // has arrived.
        this.adapter = new ConnectionListAdapter(screen2.getContext(), null, false, tariffListener);
        this.searchController = controller;
        this.searchController.addListener(new SearchResultCallback());
        // Buttons are built only for scrollable configurations, and setScrollButtonsVisible checks
        // the same condition.
        if (configuration2.isScrollable()) {
            ScrollButtonsListener listener = new ScrollButtonsListener();
            LayoutInflater inflater = LayoutInflater.from(viewHolder2.context);
            if (AppConfig.instance.getBoolean("OVERVIEW_SCROLLBUTTONS_ONLY_BELOW_LIST", true)) {
                // all scroll buttons are placed below the list
                viewHolder2.footer = inflater.inflate(R.layout.haf_view_connection_scroll_buttons, null);
                viewHolder2.footer.findViewById(R.id.button_later).setOnClickListener(new ExpandFirstClickListener(viewHolder2, listener));
                viewHolder2.secondButton = (Button) viewHolder2.footer.findViewById(de.talnolor.common.R.id.button_last);
                viewHolder2.secondButton.setOnClickListener(new ExpandSecondClickListener(viewHolder2, listener));
                viewHolder2.footer.findViewById(R.id.button_earlier).setOnClickListener(new ExpandThirdClickListener(viewHolder2, listener));
                viewHolder2.firstButton = (Button) viewHolder2.footer.findViewById(de.talnolor.common.R.id.button_first);
                viewHolder2.firstButton.setOnClickListener(new ExpandFourthClickListener(viewHolder2, listener));
                // Returns early so the layout with all buttons below the list never inflates a
                // header.
                return;
            }
            // In this layout the earlier and first buttons sit in a header above the list, and the
            // later and last buttons sit in the footer below it.
            viewHolder2.footer = inflater.inflate(R.layout.haf_view_connection_scroll_buttons_below, null);
            viewHolder2.header = inflater.inflate(R.layout.haf_view_connection_scroll_buttons_above, null);
            viewHolder2.footer.findViewById(R.id.button_later).setOnClickListener(new ExpandFirstClickListener(viewHolder2, listener));
            viewHolder2.secondButton = (Button) viewHolder2.footer.findViewById(de.talnolor.common.R.id.button_last);
            viewHolder2.secondButton.setOnClickListener(new ExpandSecondClickListener(viewHolder2, listener));
            viewHolder2.header.findViewById(R.id.button_earlier).setOnClickListener(new ExpandThirdClickListener(viewHolder2, listener));
            viewHolder2.firstButton = (Button) viewHolder2.header.findViewById(de.talnolor.common.R.id.button_first);
            viewHolder2.firstButton.setOnClickListener(new ExpandFourthClickListener(viewHolder2, listener));
        }
    }

    /**
     * Makes one view per adapter row, using a throwaway LinearLayout as the parent, and gives each
     * view a click listener that holds its index. It returns a mutable ArrayList, which callers
     * need because they insert hint or empty views and showConnections inserts at 0. An empty
     * adapter gives an empty list.
     */
    public static List<View> createConnectionViews(ConnectionOverviewController controller, ConnectionListAdapter adapter2) {
        ArrayList<View> views = new ArrayList<>(adapter2.getCount());
        LinearLayout treeView = new LinearLayout(controller.screen.getContext());
        for (int idx = 0; idx < adapter2.getCount(); idx++) {
            View view = adapter2.getView(idx, treeView);
            view.setOnClickListener(new OpenConnectionDetailsClickListener(controller, idx));
            views.add(view);
        }
        return views;
    }

    /**
     * Expanding starts the controller's action and collapsing cancels it.
     */
    @Override
    public void onExpandStateChanged(ExpandView v, boolean expand) {
        if (expand) {
            this.searchController.runAction();
        } else {
            this.searchController.onCancel();
        }
    }

    /**
     * Mutates the given list by inserting the messages list at 0 and keeps it as the title views. The update is
     * posted to the main looper, so this can be called from any thread.
     */
    public static void showConnections(ConnectionOverviewController controller, List<View> views) {
        // helper.views is the same object that is mutated next, so it also starts with
        // messagesList.
        ZalmeLorHelper helper = controller.viewHolder;
        helper.views = views;
        views.add(0, helper.messagesList);
        new Handler(Looper.getMainLooper()).post(new RefreshRunnable(controller));
    }

    /**
     * Does nothing for non-scrollable configurations, since no buttons were inflated for them.
     */
    public static void setScrollButtonsVisible(ConnectionOverviewController controller, boolean visible) {
        if (controller.configuration.isScrollable()) {
            AppUtils.runOnUiThread(new SetFooterVisibilityRunnable(controller, visible));
        }
    }
}
