/*
 * View model for a trip search that publishes the connection list through resultData and a single
 * connection through errorData, each wrapped as a loading, success or error Resource. startSearch
 * builds a RequestController for requestParams and attaches a fresh SearchCallback. The callback's
 * events update lastResult and lastCall and post to both LiveData fields. scroll throws unless
 * startSearch has run before. RequestResultListener writes time changes into requestParams and,
 * when asked, replaces the running controller with a new one and calls runAction.
 */
package app.search2;

import androidx.lifecycle.MutableLiveData;
import app.binding.ToolbarDialogFragment;
import app.config.AppEnvironment;
import app.connection.request.RequestListener;
import app.connection.request.EmptyRequestListener;
import app.connection.request.RequestController;
import app.connection.request.RequestControllerFactory;
import app.connection.request.TripRequest;
import app.format.ErrorMessages;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.DateTime;
import app.journey2.Resource;
import app.maps.ZoomMode;
import app.push.LineListener;
import kids.store.DialStore;
import de.talnolor.app.ViewNavigator;
import de.talnolor.common.R;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestNotifier;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;

public class SearchViewModel extends RequestActions {

    public final DialStore settingsHolder;

    public class SearchCallback extends EmptyRequestListener {

        /**
         * Connection from the latest onResultReceived. It is posted to errorData when a
         * single-connection action completes, and cleared on cancel.
         */
        public Connection lastCall;

        @Override
        public void onStart2() {
            // A start notification is reported as the cancelled message on both LiveData fields.
            showMessage(SearchViewModel.this.context.getString(R.string.haf_search_cancelled));
        }

        @Override
        public void onResult(RequestError requestError) {
            // Only a SERVER_CONNECTION_ERROR keeps the previous list, so the error posted to
            // resultData still carries it; any other code drops the list first.
            if (requestError.code != RequestError.ErrorCode.SERVER_CONNECTION_ERROR) {
                SearchViewModel.this.lastResult = null;
            }
            showMessage(ErrorMessages.describeLocation(SearchViewModel.this.context, requestError));
        }

        @Override
        public void onActionStarted(RequestListener.RequestAction loadListener, ConnectionList connectionList) {
            // The given list becomes lastResult and is posted as a loading Resource holding that
            // list.
            SearchViewModel.this.lastResult = connectionList;
            SearchViewModel.this.resultData.postValue(Resource.loading(connectionList));
        }

        @Override
        public void onResultReceived(Connection connection, ConnectionList connectionList) {
            // Only stores the values; nothing is posted until onActionCompleted runs.
            this.lastCall = connection;
            SearchViewModel.this.lastResult = connectionList;
        }

        // load types 0, 1, 3 and 4 update the result list, 2 and 7 the single connection
        @Override
        public void onActionCompleted(RequestListener.RequestAction loadListener) {
            // For example, ordinal 3 falls through to the final line and posts lastResult as
            // success, ordinal 7 posts lastCall, and ordinals 5 or 6 return without posting
            // anything.
            int ordinal = loadListener.ordinal();
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal == 2) {
                    SearchViewModel.this.errorData.postValue(Resource.success(this.lastCall));
                    return;
                }
                if (ordinal != 3 && ordinal != 4) {
                    if (ordinal != 7) {
                        return;
                    }
                    SearchViewModel.this.errorData.postValue(Resource.success(this.lastCall));
                    return;
                }
            }
            SearchViewModel.this.resultData.postValue(Resource.success(SearchViewModel.this.lastResult));
        }

        @Override
        public void onActionCancelled(RequestListener.RequestAction loadListener) {
            this.lastCall = null;
            // Uses the same ordinal mapping as onActionCompleted but posts loading Resources: the
            // list side keeps lastResult, and the connection side holds null because lastCall was
            // just cleared.
            int ordinal = loadListener.ordinal();
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal == 2) {
                    SearchViewModel.this.errorData.postValue(Resource.loading(null));
                    return;
                }
                if (ordinal != 3 && ordinal != 4) {
                    if (ordinal != 7) {
                        return;
                    }
                    SearchViewModel.this.errorData.postValue(Resource.loading(null));
                    return;
                }
            }
            SearchViewModel.this.resultData.postValue(Resource.loading(SearchViewModel.this.lastResult));
        }

        public final void showMessage(CharSequence charSequence) {
            // The error goes to both fields. The list side keeps lastResult as its data, and the
            // connection side carries none.
            SearchViewModel.this.resultData.postValue(Resource.error(charSequence, SearchViewModel.this.lastResult));
            SearchViewModel.this.errorData.postValue(Resource.error(charSequence, null));
        }
    }

    public class RequestResultListener implements LineListener {
        /**
         * When true, a time change also restarts the search; when false, it only updates and
         * rebinds requestParams.
         */
        public final boolean shouldNavigate;

        public RequestResultListener(boolean z) {
            this.shouldNavigate = z;
        }

        @Override
        public void onChanged(DateTime dateTime, boolean departure) {
            SearchViewModel.this.requestParams.setTime(dateTime, false);
            SearchViewModel.this.requestParams.departureFlag = departure;
            SearchViewModel.this.settingsHolder.getViewModel().bindTrip(SearchViewModel.this.requestParams);
            if (this.shouldNavigate) {
                // The old controller is detached from searchCallback and flushed first, so its
                // later events cannot reach the state produced by the new controller.
                RequestNotifier requestNotifier = SearchViewModel.this.searchTask;
                if (requestNotifier != null) {
                    requestNotifier.removeListener(SearchViewModel.this.searchCallback);
                    SearchViewModel.this.searchTask.flushCache();
                }
                // startSearch replaces searchTask, so runAction below acts on the new controller,
                // never on the flushed one.
                SearchViewModel.this.startSearch();
                SearchViewModel.this.searchTask.runAction();
            }
        }
    }

    /**
     * Holds the connection list state; errorData carries the single-connection state, including
     * its successes.
     */
    public final MutableLiveData<Resource<ConnectionList>> resultData = new MutableLiveData<>();
    public final MutableLiveData<Resource<Connection>> errorData = new MutableLiveData<>();

    /**
     * Latest known list. It starts null and is the data that error and cancel Resources fall back
     * to.
     */
    public ConnectionList lastResult = null;
    public RequestController searchTask;
    public TripRequest requestParams;
    public RequestListener searchCallback;

    public SearchViewModel(AppEnvironment appEnvironment, ViewNavigator talnolorApp, DialStore tripLabelHolder) {
        super(appEnvironment.getActivity(), talnolorApp, appEnvironment.getPermissionHost());
        this.settingsHolder = tripLabelHolder;
    }

    @Override
    public synchronized void setSearchRunning(boolean hidden) {
        // All pending callbacks and messages on the handler are dropped first. Visibility is then
        // posted as the inverse of hidden, which also works from a background thread.
        handler.removeCallbacksAndMessages(null);
        this.settingsHolder.getViewModel()
                .visible.postValue(!hidden);
    }

    public final void startSearch() {
        this.searchTask = RequestControllerFactory.create(this.context, this.requestParams);
        this.searchTask.addListener(this.searchCallback = new SearchCallback());
    }

    /**
     * Cancels the running search task, if a search was started.
     */
    public final void cancel() {
        if (this.searchTask != null) {
            this.searchTask.flushCache();
        }
    }

    public void scroll(boolean before) {
        // Needs a controller from startSearch. A true argument calls onRefresh, and false calls
        // onSearchFinished.
        if (this.searchTask == null)
            throw new RuntimeException("At least one search must be performed before scrolling is possible");
        if (before) {
            this.searchTask.onRefresh();
        } else {
            this.searchTask.onSearchFinished();
        }
    }

    public void showResultOnMap(Connection call, String title) {
        // The title is applied to the new map screen, its parent and its grandparent, and each
        // step is skipped when that parent is null.
        ToolbarDialogFragment view = MapScreen.newInstance("default");
        view.title = title;
        ToolbarDialogFragment parentFragment = view.parentFragment;
        if (parentFragment != null) {
            parentFragment.title = title;
            parentFragment = parentFragment.parentFragment;
            if (parentFragment != null) {
                parentFragment.setTitle(title);
            }
        }
        // The connection is added through the map view model tied to this screen before the screen
        // is shown.
        MapViewModel.forScreen(this.context, view).addConnection(call, ZoomMode.ZOOM);
        this.viewNavigation.showViewAt(view, 7);
    }
}
