/*
 * Runs on the service's main handler for each progress report. It stores the percent under the
 * current map's id, replacing any earlier value, then hands the whole progress map to every
 * listener.
 */
package map.ui;

import app.map2.OfflineMapPackage;

import java.util.Iterator;
import java.util.Map;

public final class ProgressUpdateRunnable implements Runnable {

    public final DownloadProgressCallback owner;
    public final long percent;

    @Override
    public final void run() {
        Map<String, Integer> progressMap = this.owner.service.downloadProgress;
        OfflineMapPackage networkMap = this.owner.networkMap;

        String id = networkMap.getId();

        // The long percent is cast to int; for loads up to the zip size it lies between 0 and 100.
        progressMap.put(id, (int) this.percent);
        Iterator<NetworkMapDownloadService.NetworkMapListener> iterator = this.owner.service.listeners.iterator();

        while (iterator.hasNext()) {
            NetworkMapDownloadService.NetworkMapListener listener = iterator.next();
            listener.onProgressChanged(this.owner.service.downloadProgress);
        }

    }

    public ProgressUpdateRunnable(DownloadProgressCallback owner, long percent) {
        this.owner = owner;
        this.percent = percent;
    }
}
