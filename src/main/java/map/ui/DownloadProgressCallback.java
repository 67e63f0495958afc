/*
 * Receives load events for one queued map from the tile archive updater and turns them into
 * notification changes, plus tasks posted to the service's main handler, where queue and listener
 * state are changed. One instance is made per download in processNextNetworkMap and holds that map
 * and its expected zip size.
 */
package map.ui;

import app.callbacks.ProgressLoadCallback;
import app.map2.OfflineMapPackage;
import app.util3.IdGenerator;

import de.talnolor.data.request.RequestError;

import app.journey3.CommonUtils;

import androidx.core.app.NotificationCompat.Builder;
import androidx.core.app.NotificationManagerCompat;
public final class DownloadProgressCallback implements ProgressLoadCallback {

    public final NetworkMapDownloadService service;
    public final int zipSize;
    public final OfflineMapPackage networkMap;

    @Override
    public void onLoadingComplete() {
        Runnable task = new DownloadCompleteRunnable(this);
        this.service.mainHandler.post(task);
    }

    @Override
    public void onLoadingError(RequestError code) {
        RequestError.ErrorCode codeCopy = code.code;

        // A cancelled load skips the error notification but is still reported to listeners and
        // finished below.
        if (codeCopy != RequestError.ErrorCode.CANCELLED) {
            Builder builder = this.service.createNotificationBuilder(false, false);
            builder.setContentTitle(this.networkMap.getName(this.service));
            builder.setContentText(CommonUtils.getErrorMessage(this.service, code));
            NotificationManagerCompat notificationManager = this.service.notificationManager;
            if (notificationManager != null) {
                // A new id each time keeps this error notification separate from the progress
                // notification, which uses NOTIFICATION_ID.
                int id = IdGenerator.nextId();
                notificationManager.notify(id, builder.build());
            }
        }

        Runnable task = new DownloadFailedRunnable(this, code);

        this.service.mainHandler.post(task);
    }

    @Override
    public void onProgress(long loaded) {
        // zipSize must not be zero, because the integer division throws on zero. Example: 2500
        // loaded of 10000 gives 25.
        long percent = loaded * 100 / this.zipSize;
        NetworkMapDownloadService service = this.service;
        Builder builder = service.notificationBuilder;
        builder.setProgress(100, (int) percent, false);
        service.updateNotification();
        Runnable task = new ProgressUpdateRunnable(this, percent);

        this.service.mainHandler.post(task);
    }

    public DownloadProgressCallback(NetworkMapDownloadService service, int zipSize, OfflineMapPackage networkMap) {
        this.service = service;
        this.zipSize = zipSize;
        this.networkMap = networkMap;
    }
}
