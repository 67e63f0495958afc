package app.connection.request;

import android.util.Log;

import app.journey2.Connection;
import app.journey2.DateTime;
import app.journey2.RankedItem;
import app.request.RequestListener;

import de.talnolor.data.request.RequestError;
import de.talnolor.utils.AppUtils;

/**
 * A request service that switches between a primary and a secondary service and forwards all
 * requests to the currently active one. Listeners of the inactive service are not dispatched to.
 */
public class SwitchableConnectionRequestService extends RequestController {

    public final RequestController primaryService, secondaryService;
    public RequestController activeService;

    public SwitchableConnectionRequestService(RequestController primaryService, RequestController secondaryService) {
        this.primaryService = primaryService;
        this.secondaryService = secondaryService;
        // The primary service is active from the start.
        this.activeService = primaryService;

        // Each wrapped service gets its own check, so listener calls dispatch only while that
        // service is the active one.
        primaryService.addListener(new ActiveServiceCheck(primaryService));
        secondaryService.addListener(new ActiveServiceCheck(secondaryService));
    }

    @Override
    public void flushCache() {
        activeService.flushCache();
    }

    @Override
    public RequestError getError() {
        return activeService.getError();
    }

    @Override
    public void onStart() {
        // A start always runs on the primary service. If switching fails, the primary is not
        // started, and this service's listeners get onActionCancelled(REFRESH_ALL) and then the
        // error, on the UI thread.
        if (isSecondaryActive()) {
            // A new start needs the primary service; if switching fails, the error is reported
            RequestError error = switchService(false);
            if (error.isError()) {
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        app.connection.request.RequestListener.RequestAction action = app.connection.request.RequestListener.RequestAction.REFRESH_ALL;
                        synchronized (SwitchableConnectionRequestService.this) {
                            // Every listener registered here must be a ConnectionRequestListener,
                            // or this cast throws.
                            for (RequestListener listener : listeners) {
                                ((app.connection.request.RequestListener) listener).onActionCancelled(action);
                            }
                        }
                        RequestError endError = error;
                        synchronized (SwitchableConnectionRequestService.this) {
                            for (RequestListener listener : listeners) {
                                listener.onResult(endError);
                            }
                        }
                    }
                });
                return;
            }
        }
        activeService.onStart();
    }

    @Override
    public void onConnectionSelected(Connection connection) {
        activeService.onConnectionSelected(connection);
    }

    @Override
    public void onConnectionChanged(Connection connection, DateTime targetTime) {
        activeService.onConnectionChanged(connection, targetTime);
    }

    @Override
    public void onResultSelected(Connection connection, DateTime connectionDetailsLevel, RankedItem options) {
        // connectionDetailsLevel and options are ignored; the call becomes onConnectionChanged
        // with a null target time.
        Log.e("NotYetImplemented", "refreshConnection(Connection, MyCalendar, DataView) not yet implemented for this ConnectionRequestService-implementation! Instead executing refreshConnection(Connection, MyCalendar).");
          activeService.onConnectionChanged(connection, null);
    }

    @Override
    public void onRefresh() {
        activeService.onRefresh();
    }

    @Override
    public void onSearchFinished() {
        activeService.onSearchFinished();
    }

    @Override
    public void runAction() {
        activeService.runAction();
    }

    @Override
    public void onCancel() {
        activeService.onCancel();
    }

    @Override
    public void onReset() {
        activeService.onReset();
    }

    @Override
    public void scrollTo(Connection anchor, int partialIdx, boolean atLastPartialEnd, int changeTime) {
        activeService.scrollTo(anchor, partialIdx, atLastPartialEnd, changeTime);
    }

    /**
     * Returns whether the state of the secondary service is ok.
     *
     * @return <code>true</code> if the secondary service reports an ok state, else <code>false</code>
     */
    public boolean hasSecondaryData() {
        // Checks the secondary service even while it is inactive.
        return secondaryService.getError().isOk();
    }

    /**
     * Returns whether the secondary service is currently active.
     *
     * @return <code>true</code> if the secondary service is the active one
     */
    public boolean isSecondaryActive() {
        return activeService == secondaryService;
    }

    /**
     * Switches the current service to primary or secondary option.
     *
     * @param switchToSecondary <code>true</code> for secondary, <code>false</code> for primary
     * @return the request error that may have prohibited the switching
     */
    public synchronized RequestError switchService(boolean switchToSecondary) {
        // error handling if the service can't be switched
        RequestController service = switchToSecondary ? secondaryService : primaryService;
        // The target service's own error blocks the switch and is returned unchanged.
        RequestError error = service.getError();
        if (error.isError()) {
            return error;
        }

        // Switching to the service that is already active returns the non-error without flushing
        // any cache.
        if (switchToSecondary == isSecondaryActive()) {
            return error;
        }

        // service switching
        activeService.flushCache();
        // Only the outgoing service's cache is flushed before the reference moves; the incoming
        // service keeps its cache.
        activeService = switchToSecondary ? secondaryService : primaryService;

        return error;
    }

    public class ActiveServiceCheck extends RequestListenerBroadcaster {

        public final RequestController service;

        public ActiveServiceCheck(RequestController service) {
            this.service = service;
        }

        @Override
        public boolean canDispatch() {
            // Reads activeService at dispatch time, so a switch affects listeners without
            // registering them again.
            return service == activeService;
        }
    }
}
