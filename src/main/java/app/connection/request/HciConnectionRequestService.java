/*
 * Runs trip searches over the HCI protocol, with each user action queued as a LoadingTask through
 * getCache(). Every task first checks in onStart, through notifyIfAllowed, that the device is
 * online. It then builds its request with a TripSearchRequestBuilder, sends it through an
 * HciCommunicator from createHciClient, and reports to its own request listener object. The
 * inherited options field holds the current connection list: SearchTask replaces it, runAction
 * clears it, and the scroll tasks extend it. The shared TripRequest state is read by every
 * request, and its flags field carries the scroll direction from ScrollConnectionsTask.onStart
 * into doInBackground.
 */
package app.connection.request;

import android.content.Context;

import app.config3.JourneyRequestBuilder;
import app.config3.TripSearchRequestBuilder;
import app.dataloader.JourneyRequests;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.DateTime;
import app.journey2.JourneySection;
import app.journey2.RankedItem;
import app.journey2.RevitalisationInfo;
import app.journey3.CommonUtils;
import app.journey3.TalnolorConnection;
import app.journey3.HciUtils;
import app.journey3.JourneyStopData;
import app.journey3.TariffProduct;
import app.journey3.TripSearchResult;
import app.jalvitor.JourneyMatchResolver;
import app.mapping.LocationResultMapper;
import app.model.ConnectionResult;
import app.request.LoadingTask;
import app.request.RequestListener;
import app.tripsearch.RequestOptionsBuilder;
import de.talnolor.hci.model.HCIServiceRequest_PartialSearch;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestException;
import de.talnolor.data.request.RequestNotifier;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceResult_TripSearch;
import de.talnolor.net.hci.HciRecorder;
import de.talnolor.utils.AppUtils;

import hci.HciCommunicator;
import hci.HciRequests;

import history3.LocationMerger;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A connection request service using the HCI protocol.
 */
public class HciConnectionRequestService extends RequestController implements RequestNotifier.Listener {

    public final Context context;
    public final TripRequest state;
    /**
     * Starts as OFF, so no recording is set up until onEvent supplies another mode together with a
     * session id.
     */
    public RequestNotifier.CacheMode requestMode = RequestNotifier.CacheMode.OFF;
    public String sessionId;

    public HciConnectionRequestService(Context context, TripRequest state) {
        this.context = context;
        this.state = state;
    }

    /**
     * Reports the current error of the service to all listeners.
     *
     * @return <code>true</code> if there is no error, <code>false</code> if an error was reported
     */
    public static boolean notifyIfAllowed(HciConnectionRequestService service) {
        // The error comes from getError, which checks only whether the device is online. When
        // offline, DEVICE_OFFLINE goes to every listener and false is returned, so callers cancel
        // their task. The inner lock is on the same object and is reentrant, so it does not block.
        synchronized (service) {

            RequestError error = service.getError();
            if (error.isError()) {
                synchronized (service) {
                    for (RequestListener listener : service.listeners) {
                        listener.onResult(error);
                    }
                }
            } else {
                // no error to notify
                if (service.state == null) {
                    return true;
                }

                // Clears the flags on every successful check. ScrollConnectionsTask sets its
                // direction only after this call, so the order of the two steps matters.
                service.state.flags = 0;
                return true;
            }
        }

        return false;
    }

    public static HciCommunicator createHciClient(HciConnectionRequestService service) {
        HciCommunicator request = new HciCommunicator(service.context);

        if (service.requestMode != RequestNotifier.CacheMode.OFF) {
            // STORE maps to recorder mode 2 and any other non-OFF mode maps to 3; the file namer
            // is built from the session id stored by onEvent.
            int recorderMode = service.requestMode == RequestNotifier.CacheMode.STORE ? 2 : 3;

            HciRecorder.FileNamer fileNamer = new HciRecorder.FileNamer(service.sessionId, false, "");
            request.recorderMode = recorderMode;
            request.recorder = fileNamer;
        }

        return request;
    }

    @Override
    public void onEvent(RequestNotifier.CacheMode mode, String sessionId) {
        this.requestMode = mode;
        this.sessionId = sessionId;
    }

    @Override
    public RequestError getError() {
        // Only device connectivity is checked: online gives NONE, offline gives DEVICE_OFFLINE
        // with no message.
        return new RequestError(AppUtils.isDeviceOnline(context) ? RequestError.ErrorCode.NONE : RequestError.ErrorCode.DEVICE_OFFLINE, null);
    }

    @Override
    public void onStart() {
        startSearch(true, true);
    }

    @Override
    public void onConnectionSelected(Connection connection) {
        onResultSelected(connection, null, null);
    }

    @Override
    public void onConnectionChanged(Connection connection, DateTime targetTime) {
        onResultSelected(connection, targetTime, null);
    }

    /**
     * Only a connection with a non-empty reconstruction key can be reconstructed. Any other
     * connection gets UnsupportedRequestTask, which reports REQUEST_INCOMPLETE to all listeners.
     */
    @Override
    public void onResultSelected(Connection connection, DateTime connectionDetailsLevel, RankedItem options) {
        LoadingTask<?> task;
        if (connection.getReconstructionKey() != null && !connection.getReconstructionKey().isEmpty()) {
            task = new RefreshConnectionTask(connection, connectionDetailsLevel, options);
        } else {
            task = new UnsupportedRequestTask();
        }

        getCache().start(task);
    }

    @Override
    public void onRefresh() {
        // Scrolls the stored list forward; onSearchFinished below scrolls it backward.
        getCache().start(new ScrollTripsTask(true));
    }

    @Override
    public void onSearchFinished() {
        getCache().start(new ScrollTripsTask(false));
    }

    @Override
    public void runAction() {
        // The stored list is dropped before a fresh non-init search. Any scroll task started
        // before the new result arrives therefore reports SCROLL_NOT_POSSIBLE.
        options = null;
        startSearch(false, true);
    }

    @Override
    public void onCancel() {
        // onCancel loads the edge connection forward and onReset loads it backward, both through
        // ScrollConnectionsTask.
        getCache().start(new ScrollConnectionsTask(true));
    }

    @Override
    public void onReset() {
        getCache().start(new ScrollConnectionsTask(false));
    }

    @Override
    public void scrollTo(Connection anchor, int anchorSectionIdx, boolean anchorAtLastPartialEnd, int changeTime) {
        getCache().start(new PartialSearchTask(anchor, anchorSectionIdx, anchorAtLastPartialEnd, changeTime));
    }

    /**
     * When refreshing and the request has a journey from a local source, that journey is first
     * resolved online. OnlineMatchCallback then carries the init flag onward, and no SearchTask is
     * queued here. In every other case the search starts at once.
     */
    public final void startSearch(boolean init, boolean refresh) {
        if (refresh && this.state.journey != null) {
            JourneyMatchResolver resolver = new JourneyMatchResolver(context, this.state.journey, false);
            if (resolver.isLocalSource()) {
                resolver.resolve(true, new OnlineMatchCallback(this, init));
                return;
            }
        }

        getCache().start(new SearchTask(init));
    }


    /**
     * A task representing a search or a refreshing of the whole journey search.
     */
    public class SearchTask extends LoadingTask<ConnectionList> {

        public final ActionRequest actionRequest;

        private SearchTask(boolean init) {
            super(context);
            // An init search is announced as REFRESH_ALL; a plain search is announced as SEARCH.
            app.connection.request.RequestListener.RequestAction action = init ? app.connection.request.RequestListener.RequestAction.REFRESH_ALL : app.connection.request.RequestListener.RequestAction.SEARCH;
            this.actionRequest = new ActionRequest(action);
        }

        @Override
        public void onStart() {
            // Each task first signals onActionCancelled for its own action and then cancels itself
            // if the device is offline. The offline error has by then already reached the
            // listeners through notifyIfAllowed.
            actionRequest.onActionCancelled(actionRequest.action);

            if (!notifyIfAllowed(HciConnectionRequestService.this)) {
                cancel();
            }
        }

        @Override
        public ConnectionList doInBackground() {
            HciConnectionRequestService service = HciConnectionRequestService.this;
            // Missing end points are taken from the journey behind the reconstruction key, and
            // only the missing end is filled. If the load returns null, the search still runs with
            // the gaps. A connection that is not a TalnolorConnection, or a stop that is not
            // JourneyStopData, throws ClassCastException, which reaches onError.
            if ((service.state.startLocation == null || service.state.targetLocation == null) && service.state.reconstructionKey != null) {
                // The forwarding wrapper lets actionRequest see the start and result events of the
                // journey load, but not its finish.
                Connection connection = JourneyRequests.loadJourney(service.context, service.state, loader, new ForwardingRequestListener(this, actionRequest));
                if (connection != null) {
                    if (service.state.startLocation == null) {
                        service.state.startLocation = ((JourneyStopData) ((TalnolorConnection) connection).getDepartureStop()).getLocation();
                    }
                    if (service.state.targetLocation == null) {
                        service.state.targetLocation = ((JourneyStopData) ((TalnolorConnection) connection).getArrivalStop()).getLocation();
                    }
                }
            }

            TripSearchRequestBuilder builder = HciRequests.createCommunicator(service.context);
            HCIRequest hciRequest = builder.buildTripSearch(service.state, null);
            // The request is built from the possibly completed state with no scroll context, so it
            // covers the first page of results.
            HCIResult res = createHciClient(service).executeRequest(loader, hciRequest);

            TripRequest newRequestData = null;
            // Revitalising is off unless the config flag is set, and it runs only when both end
            // points are known. It can still be skipped after the journey load above if that load
            // left a gap.
            if (MainConfig.instance.getBoolean("HISTORY_UPDATE_IN_SEARCH", false)
                    && service.state.startLocation != null && service.state.targetLocation != null) {
                Vector<RevitalisationInfo> revitalized = new LocationResultMapper().parseRevitalizedLocations(res);
                newRequestData = LocationMerger.revitaliseLocations(revitalized, service.state, context);
            }

            // Keeps the revitalised request when there is one, otherwise the current state, next
            // to the raw result.
            return new TripSearchResult(newRequestData == null ? service.state : newRequestData, res);
        }

        @Override
        public void onResult(ConnectionList connectionOutList) {
            // A null list reports nothing, so listeners receive neither a result nor an error.
            if (connectionOutList == null) {
                return;
            }
            if (connectionOutList.getRequest() != null && connectionOutList.getRequest().isError()) {
                actionRequest.onResult(connectionOutList.getRequest());
            } else {
                // The new list replaces the stored one. That stored list is what the scroll and
                // edge tasks read and extend later.
                options = connectionOutList;
                actionRequest.runAction();
            }
        }

        @Override
        public void onError(Exception ex) {
            actionRequest.onResult(CommonUtils.toRequestError(ex));
            if (AppUtils.debugBuild) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCancelled() {
            actionRequest.onCancelled();
        }
    }

    /**
     * A task scrolling the current connection list forward or backward.
     */
    public class ScrollTripsTask extends LoadingTask<HCIResult> {

        public final ActionRequest actionRequest;
        public final boolean forward;

        public ScrollTripsTask(boolean forward) {
            super(context);
            this.forward = forward;
            this.actionRequest = new ScrollRequest(forward);
        }

        @Override
        public void onStart() {
            actionRequest.onActionCancelled(actionRequest.action);

            // Forward scrolling needs options.isComplete() and backward scrolling needs
            // options.isSorted(). For example, a forward scroll on an incomplete list reports
            // SCROLL_NOT_POSSIBLE and cancels before the online check runs.
            boolean requestMode = options != null && (forward ? options.isComplete() : options.isSorted());
            if (!requestMode) {
                actionRequest.onResult(new RequestError(RequestError.ErrorCode.SCROLL_NOT_POSSIBLE, "", "Scrolling not possible"));
                cancel();
                return;
            }

            if (!notifyIfAllowed(HciConnectionRequestService.this)) {
                cancel();
            }
        }

        @Override
        public HCIResult doInBackground() throws RequestException {
            TripSearchRequestBuilder builder = HciRequests.createCommunicator(context);
            // Casts the stored list to TripSearchResult and takes its scroll context for the
            // direction. The same state is then re-sent with that context.
            String scrollCtx = ((TripSearchResult) options).getScrollContext(forward);

            HCIRequest hciRequest = builder.buildTripSearch(state, scrollCtx);
            HCIResult result = createHciClient(HciConnectionRequestService.this).executeRequest(loader, hciRequest);
            // Only the first service result is checked. A non-null error becomes a
            // RequestException, which reaches onError.
            RequestError error = HciUtils.toRequestError(result, result.getSvcResL().get(0).getErr());
            if (error != null) {
                throw new RequestException(error);
            }
            return result;
        }

        @Override
        public void onResult(HCIResult result) {
            ConnectionList connList = options;
            if (connList != null) {
                TripSearchResult tripSearchResult = (TripSearchResult) connList;
                // The raw service result is added only when addResults accepts the page. Forward
                // pages go to the end of searchResults and backward pages to the front, so the
                // list follows the scroll direction.
                if (tripSearchResult.addResults(result, false, true, tripSearchResult.connections)) {
                    if (forward) {
                        tripSearchResult.searchResults.add((HCIServiceResult_TripSearch) result.getSvcResL().get(0).getRes());
                    } else {
                        tripSearchResult.searchResults.add(0, (HCIServiceResult_TripSearch) result.getSvcResL().get(0).getRes());
                    }
                }
                // After merging, the error carried by the stored list decides between reporting
                // that error and running the action.
                if (HciConnectionRequestService.this.options.getRequest() != null && HciConnectionRequestService.this.options.getRequest().isError()) {
                    actionRequest.onResult(HciConnectionRequestService.this.options.getRequest());
                } else {
                    actionRequest.runAction();
                }
            }
        }

        @Override
        public void onError(Exception ex) {
            // Exceptions are turned into a request error along with the SYNC_INVALID text.
            actionRequest.onResult(CommonUtils.toRequestError(ex, context.getString(R.string.haf_error_code_SYNC_INVALID)));
        }

        @Override
        public void onCancelled() {
            actionRequest.onCancelled();
        }
    }

    /**
     * A task representing a reconstruction operation for a given connection.
     */
    public class RefreshConnectionTask extends LoadingTask<Connection> {

        /**
         * Receives the progress and the result of the reconstruction; it is passed to
         * reconstructJourney as its listener.
         */
        public final RefreshSingleRequest r2j = new RefreshSingleRequest();
        public final Connection connection;
        public final DateTime calendar;
        public final RankedItem options;
        /**
         * Set on the background thread and read in onResult.
         */
        public boolean expanded;

        public RefreshConnectionTask(Connection connection, DateTime targetCal, RankedItem oldOptions) {
            super(context);
            this.connection = connection;
            this.calendar = targetCal;
            this.options = oldOptions;
        }

        @Override
        public void onStart() {
            r2j.onActionCancelled(r2j.action);

            if (!notifyIfAllowed(HciConnectionRequestService.this)) {
                cancel();
            }
        }

        @Override
        public Connection doInBackground() {
            Connection result = JourneyRequests.reconstructJourney(context, connection, calendar, options, loader, r2j);
            if (result != null) {
                // True only when a list is stored and that list reports the reconstructed
                // connection as expanded. In that case onResult hands the stored list to the
                // listener along with the connection.
                expanded = HciConnectionRequestService.this.options != null && HciConnectionRequestService.this.options.isExpanded(result);
            }
            return result;
        }

        @Override
        public void onResult(Connection result) {
            // A null reconstruction triggers no callback from this method.
            if (result != null) {
                r2j.onResultReceived(result, expanded ? HciConnectionRequestService.this.options : null);
                r2j.onActionCompleted(r2j.action);
                r2j.onFinish();
            }
        }
    }

    /**
     * A task representing a partial search operation for a given connection.
     */
    public class PartialSearchTask extends LoadingTask<Connection> {

        public final PartialSearchRequest listener = new PartialSearchRequest();
        public final Connection anchor;
        public final int partialIdx;
        public final int changeTime;
        public final boolean atLastPartialEnd;

        public PartialSearchTask(Connection anchor, int partialIdx, boolean atLastPartialEnd, int changeTime) {
            super(context);
            this.anchor = anchor;
            this.partialIdx = partialIdx;
            this.changeTime = changeTime;
            this.atLastPartialEnd = atLastPartialEnd;
        }

        @Override
        public void onStart() {
            listener.onActionCancelled(listener.action);

            if (!notifyIfAllowed(HciConnectionRequestService.this)) {
                cancel();
            }
        }

        @Override
        public Connection doInBackground() throws RequestException {
            TripSearchRequestBuilder builder = HciRequests.createCommunicator(context);
            // When the service has no request state, one is rebuilt from the anchor connection's
            // reconstruction key.
            TripRequest tripRequest = state;
            if (tripRequest == null) {
                tripRequest = TripRequest.fromReconstructionKey(anchor.getReconstructionKey());
            }
            HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
            frame.setMeth(HCIServiceMethod.PARTIAL_SEARCH);
            app.tripsearch.PartialSearchRequest req = new app.tripsearch.PartialSearchRequest();
            RequestOptionsBuilder optionsBuilder = new RequestOptionsBuilder(builder.config, builder.handlers, builder.getTariffRequest());
            // The section at partialIdx must be a TariffProduct and must have a label for the
            // chosen end. Otherwise IllegalArgumentException is thrown, which onError reports with
            // the SYNC_INVALID text.
            JourneySection part = anchor.getSection(partialIdx);
            if (!(part instanceof TariffProduct)) {
                throw new IllegalArgumentException("Partial search only possible for HCI connections");
            }
            String psX = ((TariffProduct) part).getLabel(atLastPartialEnd);
            if (psX == null) {
                throw new IllegalArgumentException("Partial search not possible for this consection");
            }
            // The general trip options are filled first, then the partial-search context, the
            // extra change time, and the reconstruction list of the anchor itself.
            optionsBuilder.fillTripRequest(null, req, tripRequest);
            req.setPsCtx(psX);
            req.setPsSupplChgTime(changeTime);
            req.setPsOutReconL(JourneyRequestBuilder.buildReconstructionList(TripRequest.fromReconstructionKey(anchor.getReconstructionKey()), false));
            frame.setReq(req);

            HCIRequest hciRequest = builder.buildRequest(tripRequest, frame);
            HCIResult result = createHciClient(HciConnectionRequestService.this).executeRequest(loader, hciRequest);
            RequestError error = HciUtils.toRequestError(result, result.getSvcResL().get(0).getErr());
            if (error != null) {
                throw new RequestException(error);
            }

            ConnectionResult cons = new TripSearchResult(tripRequest, result);
            // Only the first connection of the response is used. An empty response yields null,
            // which onResult reports as CGI_FAIL.
            return (cons.getSize() > 0) ? cons.getConnectionAt(0) : null;
        }

        @Override
        public void onResult(Connection result) {
            if (result != null) {
                listener.onResultReceived(result, null);
                listener.onActionCompleted(listener.action);
                listener.onFinish();
            } else {
                listener.onResult(new RequestError(RequestError.ErrorCode.CGI_FAIL, context.getString(R.string.haf_error_code_SYNC_INVALID)));
            }
        }

        @Override
        public void onError(Exception ex) {
            listener.onResult(CommonUtils.toRequestError(ex, context.getString(R.string.haf_error_code_SYNC_INVALID)));
        }
    }

    /**
     * A task representing the case that the given data is not supported by the
     * {@link HciConnectionRequestService}.<br>A {@link RequestError} is always reported.
     */
    public class UnsupportedRequestTask extends LoadingTask<Void> {

        public UnsupportedRequestTask() {
            super(context);
        }

        @Override
        public Void doInBackground() {
            // Always throws, so every run ends in onError.
            throw new UnsupportedOperationException("request not implemented");
        }

        @Override
        public void onError(Exception ex) {
            // The error goes straight to every listener of the service under its lock, with no
            // action request object in between.
            RequestError error = new RequestError(RequestError.ErrorCode.REQUEST_INCOMPLETE, null);
            synchronized (HciConnectionRequestService.this) {
                for (RequestListener listener : listeners) {
                    listener.onResult(error);
                }
            }
        }
    }

    /**
     * A task loading the connection before or after the current connection list.
     */
    public class ScrollConnectionsTask extends LoadingTask<ConnectionList> {
        public final boolean forward;
        public final SearchEdgeRequest edgeRequest;

        public ScrollConnectionsTask(boolean forward) {
            super(context);
            this.forward = forward;
            this.edgeRequest = new SearchEdgeRequest(forward);
        }

        @Override
        public void onStart() {
            edgeRequest.onActionCancelled(edgeRequest.action);

            if (!notifyIfAllowed(HciConnectionRequestService.this)) {
                cancel();
            } else if (options == null) {
                edgeRequest.onResult(new RequestError(RequestError.ErrorCode.SCROLL_NOT_POSSIBLE, "", "Scrolling not possible"));
                cancel();
            } else {
                // Records the direction for doInBackground: 1 for forward and 2 for backward. This
                // must come after notifyIfAllowed, which resets flags to 0.
                state.flags = forward ? 1 : 2;
            }
        }

        @Override
        public ConnectionList doInBackground() {
            TripSearchRequestBuilder builder = HciRequests.createCommunicator(context);
            HCIRequest hciRequest = builder.buildTripSearch(state, null);
            HCIResult res = createHciClient(HciConnectionRequestService.this).executeRequest(loader, hciRequest);
            if (res != null) {
                // The ordinal of flags picks the edge to fill. With 1 the first new connection
                // becomes previousConnection, with 0 it becomes nextConnection, and any other
                // value leaves the list unchanged.
                int direction = androidx.constraintlayout.motion.widget.EnumInts.ordinal(state.flags);
                if (direction == 1) {
                    TripSearchResult connList = (TripSearchResult) options;
                    // Collects only the connections that addResults adds from this response, so
                    // cons.get(0) is the new edge connection.
                    ArrayList<Connection> cons = new ArrayList<Connection>(1);
                    if (connList.addResults(res, false, false, cons) && cons.size() > 0) {
                        connList.previousConnection = cons.get(0);
                    }
                } else if (direction == 0) {
                    TripSearchResult connList2 = (TripSearchResult) options;
                    ArrayList<Connection> cons2 = new ArrayList<Connection>(1);
                    if (connList2.addResults(res, false, false, cons2) && cons2.size() > 0) {
                        connList2.nextConnection = cons2.get(0);
                    }
                }
            }
            // Always returns the stored list, even when res is null, so onResult still reports its
            // state.
            return options;
        }

        @Override
        public void onResult(ConnectionList result) {
            if (result.getRequest() != null && result.getRequest().isError()) {
                edgeRequest.onResult(result.getRequest());
            } else {
                edgeRequest.runAction();
            }
        }

        @Override
        public void onError(Exception ex) {
            edgeRequest.onResult(CommonUtils.toRequestError(ex, context.getString(R.string.haf_error_code_SYNC_INVALID)));
        }


        @Override
        public void onCancelled() {
            edgeRequest.onCancelled();
        }
    }
}
