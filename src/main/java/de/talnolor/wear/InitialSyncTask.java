package de.talnolor.wear;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import de.talnolor.app.MainConfig;

/**
 * Answers the watch's initial sync (its data item {@code /talnolor/config/initial_sync}) with what the
 * phone app holds for it: the app's config values, one string per key, as the data item
 * {@code /talnolor/config/values}. Nothing in the app tells the answer's path or content; this is the
 * plainest choice. Runs on its own thread, as it waits for the data layer.
 */
public class InitialSyncTask implements Runnable {

    static final String PATH_VALUES = "/talnolor/config/values";

    private final Context context;

    public InitialSyncTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        PutDataMapRequest request = PutDataMapRequest.create(PATH_VALUES);
        for (Map.Entry<Object, Object> entry : MainConfig.instance.settings.properties.entrySet()) {
            request.getDataMap().putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        try {
            Tasks.await(Wearable.getDataClient(context).putDataItem(request.asPutDataRequest().setUrgent()), 30, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.w("InitialSyncTask", "initial sync not answered", e);
        }
    }
}
