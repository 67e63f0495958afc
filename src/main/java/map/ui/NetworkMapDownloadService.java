/*
 * Downloads queued offline map packages one at a time as a foreground service with a progress
 * notification. The head of networkMapQueue is the current download: processNextNetworkMap starts
 * an updater for it, the progress callback posts updates to the main handler, and
 * onNetworkMapFinished removes the head, notifies listeners and starts the next map.
 * completedCount and the queue size together drive the n of m notification text, and the count
 * resets once the queue empties and the service stops.
 */
package map.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.livemap.OfflineTileArchiveUpdater;
import app.map2.OfflineMapPackage;
import app.util3.IdGenerator;

import de.talnolor.common.R;
import de.talnolor.data.request.RequestError;
import de.talnolor.main.TalnolorApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;
import androidx.core.app.NotificationManagerCompat;
public final class NetworkMapDownloadService extends Service {
    /**
     * Fixed once per process in the static block and used for the ongoing progress notification;
     * error notifications take their own ids.
     */
    public static final int NOTIFICATION_ID;

    public NotificationManagerCompat notificationManager;

    public Builder notificationBuilder;
    /**
     * Holds the maps still to download, with the one in progress kept at the head until it
     * finishes.
     */
    public final LinkedList<OfflineMapPackage> networkMapQueue;

    public OfflineTileArchiveUpdater currentTask;
    public boolean downloading;
    public int completedCount;
    /**
     * Percent done, keyed by map id, for the map in progress; its entry is dropped when that map
     * finishes.
     */
    public Map<String, Integer> downloadProgress;
    public final Handler mainHandler;
    public List<NetworkMapListener> listeners;

    /**
     * The queue must not be empty, because remove throws on an empty list. Listeners get the
     * trimmed progress map in either case, and the finished id only on success; then the next map
     * starts.
     */
    public static final void onNetworkMapFinished(NetworkMapDownloadService service, boolean success) {
        service.completedCount++;
        service.downloading = false;
        OfflineMapPackage networkMap = service.networkMapQueue.remove();
        service.downloadProgress.remove(networkMap.getId());
        for (NetworkMapDownloadService.NetworkMapListener listener : service.listeners) {
            listener.onProgressChanged(service.downloadProgress);

            if (success) {
                String id = networkMap.getId();
                listener.onNetworkMapCompleted(id);
            }
        }
        service.processNextNetworkMap();
    }

    public NetworkMapDownloadService() {
        this.networkMapQueue = new LinkedList<>();
        this.downloadProgress = new LinkedHashMap<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listeners = new ArrayList<>();
    }

    /**
     * Also sets notificationManager, so that field stays null until the first call; onCreate makes
     * that call. indeterminate sets the ongoing flag, and hasProgress starts an empty bar out of
     * 100.
     */
    public final Builder createNotificationBuilder(boolean hasProgress, boolean indeterminate) {
        String channelName = this.getString(R.string.haf_nav_title_network_map);

        // Notification channels exist only from Android O on; creating a channel whose id already
        // exists does not fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("talnolor-networkmaps-channel", channelName, NotificationManager.IMPORTANCE_LOW);

            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        this.notificationManager = NotificationManagerCompat.from(this);
        Builder builder = new Builder(this, "talnolor-networkmaps-channel");
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Tapping opens TalnolorApp on the networkmaps stack. FLAG_UPDATE_CURRENT replaces the extras
        // of an existing matching PendingIntent.
        Intent intent = new Intent("ACTION_SHOW_STACK", null, this, TalnolorApp.class).putExtra("EXTRA_STACK", "networkmaps");
        PendingIntent stackIntent = PendingIntent.getActivity(
                this,
                10,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        builder.setContentIntent(stackIntent);
        builder.setSmallIcon(de.talnolor.android.R.drawable.haf_push_info_icon);
        builder.setOngoing(indeterminate);
        builder.setOnlyAlertOnce(true);

        if (hasProgress) {
            builder.setProgress(100, 0, false);
        }

        return builder;
    }

    public final void processNextNetworkMap() {
        // With nothing left, the foreground state and the service stop, and the count resets so
        // the next batch counts from 1 again.
        if (this.networkMapQueue.isEmpty()) {
            this.stopForeground(true);
            this.stopSelf();
            this.completedCount = 0;
        } else {
            // Starting itself keeps the service running after clients unbind; onStartCommand then
            // puts it in the foreground.
            this.startService(new Intent(this, NetworkMapDownloadService.class));
            // element only looks at the head; the map stays there until onNetworkMapFinished
            // removes it.
            OfflineMapPackage networkMap = this.networkMapQueue.element();
            this.downloading = true;
            this.updateNotification();
            int maxSize = networkMap.getZipSize();

            OfflineTileArchiveUpdater task = new OfflineTileArchiveUpdater(
                    this,
                    new DownloadProgressCallback(this, maxSize, networkMap),
                    new NetworkMapDownloadService.NetworkMapTaskCallbacks(networkMap)
            );

            task.start();
            this.currentTask = task;
        }
    }

    public final void updateNotification() {
        Builder builder = this.notificationBuilder;

        OfflineMapPackage currentMap = kotlin.collections.CollectionsKt.firstOrNull(this.networkMapQueue);
        builder.setContentTitle(currentMap != null ? currentMap.getName(this) : null);

        // Example: 2 maps done and 3 queued, including the current one, give position 3 of 5.
        String text = this.getString(R.string.haf_network_downloading_message, this.completedCount + 1, this.networkMapQueue.size() + this.completedCount);

        builder.setContentText(text);
        NotificationManagerCompat managerCopy = this.notificationManager;
        if (managerCopy != null) {
            int id = NOTIFICATION_ID;
            builder = this.notificationBuilder;

            managerCopy.notify(id, builder.build());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new NetworkMapDownloadService.NetworkMapBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.notificationBuilder = this.createNotificationBuilder(true, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Maps still queued when the service is destroyed have their cached files deleted.
        while (!this.networkMapQueue.isEmpty()) {
            OfflineMapPackage networkMap = this.networkMapQueue.remove();
            networkMap.deleteCachedFiles();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int id = NOTIFICATION_ID;
        Builder builder = this.notificationBuilder;

        // Relies on onCreate having built notificationBuilder first.
        this.startForeground(id, builder.build());
        return super.onStartCommand(intent, flags, startId);
    }

    static {
        NOTIFICATION_ID = IdGenerator.nextId();
    }

    public interface NetworkMapListener {

        void onRequestReady(RequestError error);

        void onProgressChanged(Map<String, Integer> progress);

        void onNetworkMapCompleted(String id);
    }

    public final class NetworkMapBinder extends Binder {
        /**
         * Gives a bound client direct access to the running service.
         */
        public final NetworkMapDownloadService service = NetworkMapDownloadService.this;
    }

    /**
     * Describes one map's download to the tile archive updater: its url, expected zip size,
     * validity and the file names built from its base name.
     */
    public static final class NetworkMapTaskCallbacks implements OfflineTileArchiveUpdater.TileArchiveSource {

        public final OfflineMapPackage networkMap;

        @Override
        public boolean isAvailable() {
            return this.networkMap.isValid();
        }

        @Override
        public String getFileName() {
            String baseName = this.networkMap.getBaseName();
            // A null base name throws here instead of producing the string "null.zip".
            Objects.requireNonNull(baseName);

            return baseName + ".zip";
        }

        @Override
        public String getSecondaryFileName() {
            String baseName = this.networkMap.getBaseName();
            Objects.requireNonNull(baseName);

            return baseName + ".png";
        }

        @Override
        public int getMaxSize() {
            return this.networkMap.getZipSize();
        }

        @Override
        public String getUrl() {
            return this.networkMap.getZipUri();
        }

        public NetworkMapTaskCallbacks(OfflineMapPackage networkMap) {
            this.networkMap = networkMap;
        }
    }
}
