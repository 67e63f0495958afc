/*
 * Handles the two row actions of the network map list, chosen by mode. Mode 0 opens a plan that is
 * stored or invalid, and otherwise queues it on the bound download service. Mode 1 removes the
 * plan from that queue or aborts its running download. Both modes work directly on the service's
 * queue, progress map and listener list through the screen's serviceBinder, and leave the service
 * alone while it is not connected.
 */
package app.map4;

import app.map2.OfflineMapPackage;
import app.livemap.OfflineTileArchiveUpdater;
import app.maps.offline.NetworkListAdapter;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.tracking.Webbug;
import map.ui.NetworkMapDownloadService;

import java.io.Closeable;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class PlanActionHandler
        implements NetworkListAdapter.ItemActionListener {
    public final int mode;
    public final NetworkOverviewScreen owner;

    public PlanActionHandler(NetworkOverviewScreen owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAction(OfflineMapPackage networkMap) {
        switch (mode) {
            case 0: { // primary
                NetworkOverviewScreen outer = owner;

                // A plan that is invalid or whose file is intact is opened. Navigation is popped
                // to the network map tag, and the new fragment is set up through an enqueued
                // InitFunction.
                if (!networkMap.isValid() || networkMap.isFileIntact()) {
                    // show offline plan
                    NetworkMapFragment networkMapFragment = new NetworkMapFragment(outer, networkMap);
                    ScreenNavigation screenNavigation = (ScreenNavigation) outer.getViewNavigator();
                    screenNavigation.popTo("LineNetworkOverviewScreen.networkmap", true);
                    screenNavigation.enqueueOperation("LineNetworkOverviewScreen.networkmap",
                            new InitFunction(outer, networkMap, networkMapFragment));
                } else {
                    // start download if not already in queue
                    NetworkMapDownloadService.NetworkMapBinder serviceBinder
                            = outer.serviceBinder;
                    // Plans already in the queue are not added again. A new plan gets progress 0
                    // and every listener is told before the plan joins the queue. The service
                    // starts processing only when it is idle; otherwise the plan waits its turn.
                    if (serviceBinder != null && !serviceBinder.service.networkMapQueue.contains(networkMap)) {
                        Map<String, Integer> progress = serviceBinder.service.downloadProgress;
                        progress.put(networkMap.getId(), 0);
                        Iterator<NetworkMapDownloadService.NetworkMapListener> listeners
                                = serviceBinder.service.listeners.iterator();
                        while (listeners.hasNext()) {
                            listeners.next().onProgressChanged(serviceBinder.service.downloadProgress);
                        }
                        serviceBinder.service.networkMapQueue.add(networkMap);
                        NetworkMapDownloadService service = serviceBinder.service;
                        if (!service.downloading) {
                            service.processNextNetworkMap();
                        }
                    }
                    // Tracked whenever a download is asked for, even if the service is not bound
                    // or the plan is already queued.
                    Webbug.trackEvent("networkmap-download-pressed");
                }
                break;
            }

            case 1: { // secondary
                NetworkMapDownloadService.NetworkMapBinder serviceBinder
                        = owner.serviceBinder;
                if (serviceBinder != null) {
                    // position of the plan in the download queue, -1 if it is not queued
                    int index = 0;
                    // Linear search by id; e.g. with queue [A, B, C], plan C gives index 2 and an
                    // unknown plan gives -1.
                    Iterator<OfflineMapPackage> plans = serviceBinder.service.networkMapQueue.iterator();
                    while (true) {
                        if (!plans.hasNext()) {
                            index = -1;
                            break;
                        }
                        if (Objects.equals(plans.next().getId(), networkMap.getId())) {
                            break;
                        }
                        index++;
                    }
                    if (index == 0) {
                        // the plan is downloading right now: abort the running download
                        OfflineTileArchiveUpdater updater = serviceBinder.service.currentTask;
                        // Nothing is cancelled while there is no updater.
                        if (updater != null) {
                            // The updater is flagged and interrupted, and its open stream is
                            // closed so that a read blocked on that stream also ends.
                            updater.cancelled = true;
                            updater.interrupt();
                            Closeable stream = updater.openStream;
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (Throwable e) {
                                    // ignored
                                }
                            }
                        }
                    } else if (index > 0) {
                        // A waiting plan loses its progress entry and listeners are told. It is
                        // then removed by its queue position and the notification is updated. A
                        // plan not in the queue (-1) is left alone.
                        serviceBinder.service.downloadProgress.remove(networkMap.getId());
                        Iterator<NetworkMapDownloadService.NetworkMapListener> listeners
                                = serviceBinder.service.listeners.iterator();
                        while (listeners.hasNext()) {
                            listeners.next().onProgressChanged(serviceBinder.service.downloadProgress);
                        }
                        serviceBinder.service.networkMapQueue.remove(index);
                        serviceBinder.service.updateNotification();
                    }
                }
                break;
            }
        }
    }
}
