package history;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dataloader.HttpConnection;
import app.dataloader.LocationRequests;
import app.format.ThreadPools;
import app.journey2.RevitalisationInfo;
import de.talnolor.data.Location;
import history3.HistoryItem;
import history3.HistoryManager;
import history3.LocationMerger;

/**
 * Looks up the locations of the location history again on the server and takes over what the
 * server answers for them, in the location history and in the histories of requests that use
 * them. The lookup runs on a background thread; the listener hears once it has been applied.
 */
public class HistoryUpdateJob {

    public interface HistoryListener {
        void onFinished();
    }

    public final Context context;
    public final HistoryListener listener;
    public final HttpConnection connection;
    public volatile boolean cancelled;

    public HistoryUpdateJob(Context context, HistoryListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.connection = new HttpConnection(this.context);
    }

    public void start() {
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Location> locations = new HashMap<>();
                for (HistoryItem<Location> item : HistoryManager.getLocations().getItems()) {
                    Location location = item.getData();
                    String key = location != null ? location.createKey() : null;
                    if (key != null) {
                        locations.put(key, location);
                    }
                }
                List<RevitalisationInfo> updates = LocationRequests.fetchLocations(context, locations, connection, null);
                // A cancelled job applies nothing and does not report; the history stays as it was.
                if (cancelled) {
                    return;
                }
                LocationMerger.applyLocationUpdates(LocationMerger.buildLocationMap(updates), false);
                listener.onFinished();
            }
        });
    }

    /**
     * Stops a running lookup; nothing of it is applied.
     */
    public void cancel() {
        cancelled = true;
        connection.cancel();
    }
}
