/*
 * Runs on the main handler after a failed download. Each listener receives the error first, and
 * only then is the queue head finished as unsuccessful, which starts the next queued map.
 */
package map.ui;

import de.talnolor.data.request.RequestError;

import java.util.Iterator;

public final class DownloadFailedRunnable implements Runnable {

    public final DownloadProgressCallback owner;
    public final RequestError error;

    @Override
    public final void run() {
        Iterator<NetworkMapDownloadService.NetworkMapListener> iterator = this.owner.service.listeners.iterator();

        while (iterator.hasNext()) {
            iterator.next().onRequestReady(this.error);
        }

        NetworkMapDownloadService.onNetworkMapFinished(this.owner.service, false);
    }

    public DownloadFailedRunnable(DownloadProgressCallback owner, RequestError error) {
        this.owner = owner;
        this.error = error;
    }
}
