/*
 * Handles clicks on relation history entries and acts only when the clicked view is a
 * RelationHistoryItemView. If the view's ResultItem has a relation, a TripRequest entry is
 * prepared and shown in the connection search, and a LocationItem entry opens the request screen
 * with options. In both cases the entry is then touched in the history store. With no relation but
 * an update, timetable data is fetched asynchronously while the view shows a loading state.
 * RelationHistoryCallback posts an ActionTask to the UI thread from each of its three callbacks.
 */
package app.selection;

import android.app.Activity;
import android.view.View;

import app.actions.RequestLauncher;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.format.ErrorMessages;
import app.format.ToastUtils;
import app.velnono.ActionTask;
import app.locator.ServiceLocator;
import app.request.RequestParams;
import app.search.LocationItem;
import app.search2.Configuration2;
import app.search2.NavigationTarget;
import app.wellalin.WellaLinRequestLauncher;
import app.timetable.TimetableDownloadHandler;
import app.timetable.TimetableLoader;
import app.config.AppConfig;
import app.config.WidgetScheduler;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.request.RequestError;
import de.talnolor.ui.history.view.RelationHistoryItemView;
import de.talnolor.utils.AppUtils;
import history.HistoryAdapter;
import history3.HistoryItem;
import history3.HistoryRegistry;
import history3.ResultItem;
import permission.PermissionHost;

/**
 * Handles clicks on relation history items.
 * <p>
 * If the item holds a relation, its request is shown in the connection search.
 * Otherwise, the item's data is loaded, showing a loading indicator meanwhile.
 *
 * @see TimetableLoader
 * @see TimetableDownloadHandler
 */

public class RelationHistoryClickHandler implements HistoryAdapter.OnHistoryItemClickListener<RequestParams> {

    public final Activity activity;
    public final ViewNavigator navigator;
    public final PermissionHost resultStore;

    public RelationHistoryClickHandler(Activity activity, ViewNavigator navigator, PermissionHost resultStore) {
        this.activity = activity;
        this.navigator = navigator;
        this.resultStore = resultStore;
    }

    @Override
    public void onItemClick(View view, HistoryItem<RequestParams> item) {
        // The ResultItem is read from the item view rather than from the HistoryItem argument, so
        // clicks from any other view type do nothing.
        if (!(view instanceof RelationHistoryItemView)) {
            return;
        }

        RelationHistoryItemView itemView = (RelationHistoryItemView) view;
        ResultItem resultItem = ((ResultItem) itemView.historyItem);

        // if there is a relation, show it
        if (resultItem.getRelation() != null) {
            if (item.getData() instanceof TripRequest) {
                TripRequest clickedRequest = new TripRequest((TripRequest) item.getData());
                // A departure search with a null time is set first as the default; the mode check
                // below may replace both values.
                clickedRequest.departureFlag = true; // do not show results for an arrival search
                clickedRequest.setTime(null, false);
                clickedRequest.bvnNachfahrplan = false;
                clickedRequest.reconstructionKey = null;

                // Mode 2 keeps those defaults; any other mode copies the time and departure flag
                // from the stored request. For example, mode 1 with a stored arrival search at
                // 18:00 yields an arrival request at 18:00.
                if (AppConfig.instance.getOnHistoryItemSelected() != 2) {
                    RequestParams params = ConnectionRequestStore.getRequest();
                    clickedRequest.setTime(params.requestTime, false);
                    clickedRequest.departureFlag = params.departureFlag;
                }
                // The request is stored before navigating and is also handed to the builder as
                // requestParams.
                ConnectionRequestStore.setRequest(clickedRequest);

                // show search screen with request parameters set
                NavigationTarget.NavigationBuilder navBuilder = new NavigationTarget.NavigationBuilder();
                navBuilder.requestParams = clickedRequest;
                Configuration2 config = navBuilder.configuration;
                // Unlike HistoryRequestLauncher, this path always shows search and time, whatever
                // the RMS preference or mode 3.
                config.showSearch = true;
                config.showTime = true;
                navBuilder.navigate(navigator, false);
            } else if (item.getData() instanceof LocationItem) {
                openRelationOptions(item);
            }

            // Touching runs whenever a relation exists, even when the data is neither a
            // TripRequest nor a LocationItem.
            RequestParams requestParams = item.getData();
            HistoryRegistry.getStore().touch(requestParams);
        } else if (resultItem.getUpdate() != null) {
            // only start loading if the item is not loading yet
            boolean showDialog;
            // The flag is read while holding the view's monitor; a second click during a running
            // download sees loading as true and starts nothing.
            synchronized (itemView) {
                showDialog = !itemView.loading;
            }

            if (showDialog) {
                // Loading is set before fetchAsync, so the indicator appears and repeated clicks
                // are blocked before any callback can arrive.
                itemView.setLoading(true);
                new TimetableLoader(activity).fetchAsync(resultItem.getUpdate(), new RelationHistoryCallback(itemView));
            }
        }
    }

    /**
     * Builds a departure request with a null time from the LocationItem and opens it with time and
     * search always shown. The request options button is hidden only in mode 2.
     */
    public final void openRelationOptions(HistoryItem<RequestParams> item) {
        LocationItem locationItem = new LocationItem((LocationItem) item.getData());
        locationItem.departureFlag = true;
        locationItem.setTime(null, false);
        WidgetScheduler locator = (WidgetScheduler) ServiceLocator.getInstance();
        RequestLauncher actionHandler = locator.createPermissionHandler(activity, navigator, resultStore);
        boolean showRequestOptionsButton = AppConfig.instance.getOnHistoryItemSelected() != 2;
        ((WellaLinRequestLauncher) actionHandler).showRequestWithOptions(locationItem, true, true, showRequestOptionsButton);
    }

    /**
     * Inner class, so it can hand the outer activity to TimetableDownloadHandler; every callback
     * ends in notifyFinished.
     */
    public class RelationHistoryCallback extends TimetableDownloadHandler {

        public final RelationHistoryItemView itemView;

        public RelationHistoryCallback(RelationHistoryItemView itemView) {
            super(activity);
            this.itemView = itemView;
        }

        @Override
        public void onStart2() {
            notifyFinished();
        }

        @Override
        public void onResult(RequestError error) {
            // Errors are shown as a short toast, after which the same end-of-load step runs as on
            // success.
            ToastUtils.showShortToast(context, ErrorMessages.describeLocation(context, error));
            notifyFinished();
        }

        @Override
        public void onFinish() {
            notifyFinished();
        }

        public final void notifyFinished() {
            // Posting the ActionTask to the UI thread lets it update views even when a callback
            // arrives on another thread.
            AppUtils.runOnUiThread(new ActionTask(this));
        }
    }
}
