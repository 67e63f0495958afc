/*
 * Looks a journey up again, on the backend chosen by useKernel, when the journey came from another
 * source. resolve either hands the journey back unchanged or runs search with the journey's name
 * through a MatchCallback. The callback accepts exactly one match and retries once with the
 * journey number or the name's trailing digits when nothing is found. In every other case it makes
 * an error resource. The outcome goes into the shared result field and reaches the ResultCallback
 * at most once, after the stop sequence has loaded when loadStops asks for it.
 */
package app.jalvitor;

import android.content.Context;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Product;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;
import de.talnolor.utils.AppUtils;

import java.util.Collections;
import java.util.List;

import app.dataloader.DefaultLoadTaskFactory;
import app.format.ErrorMessages;
import app.journey2.DateTime;
import app.journey2.JourneyProperties;
import app.journey2.Resource;

public final class JourneyMatchResolver {

    public final Journey journey;
    public final Context context;
    public final boolean useKernel;
    /**
     * Outcome of the latest match, written by each MatchCallback of this resolver; null until a
     * match or an error arrives.
     */
    public Resource<Journey> result;

    public JourneyMatchResolver(Context context, Journey journey, boolean useKernel) {
        this.context = context;
        this.journey = journey;
        this.useKernel = useKernel;
    }

    public final void resolve(boolean loadStops, final ResultCallback callback) {
        // A search runs only when the journey came from a source other than the chosen backend;
        // otherwise the journey itself is posted to the UI thread as a success.
        if (isLocalSource()) {
            search(journey.getName(), new MatchCallback(loadStops, callback));
        } else {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    callback.onResult(Resource.success(journey));
                }
            });
        }
    }

    public final void search(String name, JourneyMatchListener callback) {
        // An empty name is reported to the callback as a failed match.
        if (name == null || name.length() == 0) {
            callback.onResult(new RequestError(RequestError.ErrorCode.ONLINE_MATCH_FAILED, null));
            callback.onFinish();
            return;
        }
        JalviTorParams appliedParams = new JalviTorParams();

        appliedParams.title = name;
        DateTime time = null;
        Stop stop = null;
        // The reference stop and date come from the handle; if either is missing, both are taken
        // from the first stop and the date of the full stop sequence, when that sequence exists.
        JourneyHandle handle = journey.getHandle();
        if (handle != null) {
            stop = handle.getReferenceStop();
        }
        handle = journey.getHandle();
        if (handle != null) {
            time = handle.getReferenceDate();
        }
        if (stop == null || time == null) {
            JourneyProperties p = journey.getAllStops();
            if (p != null) {
                stop = p.getStopAt(0);
                time = p.getDate();
            }
        }
        if (stop != null && time != null) {
            appliedParams.startLocation = stop.getLocation();
            // Departure time is used first and arrival time is the fallback, e.g. departure -1 and
            // arrival 600 give 600; when both are negative, skipTime keeps the time out of the
            // online request.
            int arr = (stop.getDepartureTime() >= 0) ? stop.getDepartureTime() : stop.getArrivalTime();
            appliedParams.setTime(new DateTime(time.toDayCount(), arr), false);
            appliedParams.skipTime = arr < 0;
            appliedParams.skipDate = false;
        } else {
            appliedParams.skipTime = true;
            appliedParams.skipDate = true;
        }

        SearchRequestBase search;
        if (useKernel) {
            Context ctx = context;
            search = new OfflineSearchRequest(ctx, appliedParams);
        } else {
            Context ctx = context;
            search = new JourneyMatchTask(ctx, appliedParams);
        }

        search.addListener(callback);
        search.start();
    }

    public final boolean isLocalSource() {
        JourneyHandle.SourceType source = null;
        JourneyHandle handle = journey.getHandle();
        if (handle != null) {
            source = handle.getSource();
        }
        // True when the handle's source is not KERNEL on the kernel backend, or not HCI otherwise;
        // a missing handle also counts as another source.
        return useKernel && source != JourneyHandle.SourceType.KERNEL || !useKernel && source != JourneyHandle.SourceType.HCI;
    }

    public interface ResultCallback {
        void onResult(Resource<Journey> result);
    }

    public final class MatchCallback implements JourneyMatchListener, LoadDataCallback {

        /**
         * Set once the single retry with the shorter search string has started, so a second empty
         * result fails.
         */
        public boolean loaded;
        /**
         * Guards deliver so that the ResultCallback is called only once.
         */
        public boolean delivered;
        public final boolean loadStops;
        public final ResultCallback callback;

        public MatchCallback(boolean loadStops, ResultCallback callback) {
            this.loadStops = loadStops;
            this.callback = callback;
        }

        @Override
        public void onStart2() {
            // The online task calls this on cancellation, and it is reported as a CANCELLED error.
            onResult(new RequestError(RequestError.ErrorCode.CANCELLED, null));
        }

        @Override
        public void onJourneys(List<MatchingJourney> journeys) {
            // A single match is only stored here; onFinish delivers it later, after loading stops
            // if needed. Several matches, or an empty list after the retry, fail.
            if (journeys.size() == 1) {
                result = Resource.success(journeys.get(0));
            } else if (journeys.isEmpty() && !loaded) {
                loaded = true;
                search(getSearchString(), this);
            } else {
                onResult(new RequestError(RequestError.ErrorCode.ONLINE_MATCH_FAILED, null));
            }
        }

        private final String getSearchString() {
            Product product = journey;
            // For example "ICE 123" without a journey number yields "123", while "123" or "ICE"
            // yields "", which search reports as a failed match.
            String rs = product.getJourneyNumber();
            if (rs != null && rs.length() != 0) {
                return rs;
            } else {
                String name = product.getName();
                if (name != null) {
                    int start = name.length();
                    while (start > 0 && Character.isDigit(name.charAt(start - 1))) {
                        start--;
                    }
                    // trailing digits of the name, unless the name has no other characters
                    rs = start > 0 && start < name.length() ? name.substring(start) : "";
                } else {
                    rs = "";
                }
                return rs;
            }
        }

        @Override
        public void onResult(RequestError code) {
            // An empty match is reported as this error; it is retried as onJourneys does for an empty list.
            if (code.code == RequestError.ErrorCode.TRAINSEARCH_EMPTY_RESULT && !loaded) {
                onJourneys(Collections.<MatchingJourney>emptyList());
                return;
            }
            // Any other error becomes an error resource with a message for its code and is
            // delivered at once.
            result = Resource.error(ErrorMessages.describeLocation(context, code), null);
            this.deliver();
        }

        public final void deliver() {
            // Only a stored result is delivered, so an onFinish that arrives while the retry runs
            // delivers nothing.
            if (result != null && !delivered) {
                delivered = true;
                callback.onResult(result);
            }
        }

        @Override
        public void onFinish() {
            Journey data;
            // When stops were requested and the match lacks its stop sequence, delivery waits for
            // onLoadingComplete or onLoadingError on this callback.
            if (result != null && (data = result.data) != null && loadStops && !data.hasStopSequenceLoaded()) {
                data.loadStopSequence(DefaultLoadTaskFactory.getInstance(context), this);
                return;
            }

            deliver();
        }

        @Override
        public void onLoadingComplete() {
            deliver();
        }

        @Override
        public void onLoadingError(RequestError code) {
            // Goes through onResult, so a failed stop load normally replaces the stored match with
            // an error resource.
            onResult(code);
        }
    }

}
