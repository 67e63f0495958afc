/*
 * Holds per-type queues and the view lookup for hints shown over a map. LOADING_INDICATOR and
 * NOTIFICATION each get an HciResultAdapter queue in hintQueues, while BACKGROUND_TASK gets a
 * MapHintTask queue in hintQueuesByType; asking either map for another type yields null.
 * getHintView returns the shared loading view when one is set and the type matches, and otherwise
 * a new notification view.
 */
package app.livemap2;

import android.content.Context;
import android.view.ViewGroup;

import app.mapview.MapHintNotification;
import app.mapview.MapLoadingNotification;

import app.map2.ResourceProvider;
import app.map2.MapHintTask;
import app.map2.HciResultAdapter;

import de.talnolor.data.TalnolorDataTypes;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MapHintManager {
    public final Context context;
    public final List<ResourceProvider> hints;
    public final Map<TalnolorDataTypes.MapHintType, BlockingQueue<HciResultAdapter>> hintQueues;
    public final Map<TalnolorDataTypes.MapHintType, BlockingQueue<MapHintTask>> hintQueuesByType;
    /**
     * When set, this view is returned for every BACKGROUND_TASK or LOADING_INDICATOR request, so
     * those types share one view.
     */
    public MapLoadingNotification sharedTask;

    public MapHintManager(Context appContext) {
        this.context = appContext;
        this.hints = new LinkedList();
        this.hintQueues = new HashMap();
        this.hintQueues.put(TalnolorDataTypes.MapHintType.LOADING_INDICATOR, new LinkedBlockingQueue());
        this.hintQueues.put(TalnolorDataTypes.MapHintType.NOTIFICATION, new LinkedBlockingQueue());
        this.hintQueuesByType = new HashMap();
        this.hintQueuesByType.put(TalnolorDataTypes.MapHintType.BACKGROUND_TASK, new LinkedBlockingQueue());
    }

    public final MapHintNotification getHintView(TalnolorDataTypes.MapHintType type, ViewGroup parent) {
        if ((type == TalnolorDataTypes.MapHintType.BACKGROUND_TASK || type == TalnolorDataTypes.MapHintType.LOADING_INDICATOR)
        && sharedTask != null) {
            return sharedTask;
        }

        // NOTIFICATION always gets a fresh view on each call, and so do the other two types while
        // sharedTask is null.
        return new MapHintNotification(context, parent, type);
    }
}
