/*
 * Posted to the service's main handler when a download finishes; it reports success, which removes
 * the finished map and starts the next one.
 */
package map.ui;

public final class DownloadCompleteRunnable implements Runnable {

    public final DownloadProgressCallback owner;

    @Override
    public final void run() {
        NetworkMapDownloadService.onNetworkMapFinished(this.owner.service, true);
    }

    public DownloadCompleteRunnable(DownloadProgressCallback owner) {
        super();
        this.owner = owner;
    }
}
