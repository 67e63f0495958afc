package app.location.input;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.config.SubscriptionResultListener;
import app.journey3.HciUtils;
import app.request.RequestParamsHolder;
import app.journey.LocationVerifyFragment;
import app.search.LocationItem;
import app.selection.HistoryRequestLauncher;
import app.suggest.LocationResultTarget;

import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.data.request.ParameterChangeListener;
import de.talnolor.positioning.PositionUpdater;

/**
 * Proxy to handle location input needs for the station table:
 * allows further processing of the received location, e.g.
 * opening the verification fragment after selection.
 *
 */
public class StationTableLocationHandler implements LocationReceiver {

    /**
     * Target keys: 10000 autoset, 500 opens nearby verification, 600 stores the location, 700
     * stores the direction.
     */
    private static final int TARGET_AUTOSET = 10000;
    private static final int TARGET_NEARBY_LOC = 500;
    private static final int TARGET_LOCATION = 600;
    private static final int TARGET_DIRECTION = 700;



    public final ToolbarDialogFragment host;
    public final ViewNavigator appContext;
    public final RequestParamsHolder<LocationItem> stateHolder;
    public PositionUpdater positionRequest;
    public final ParameterChangeListener request;
    public LocationCallback callback = null;

    public StationTableLocationHandler(ToolbarDialogFragment appcompatActivity, ViewNavigator app, RequestParamsHolder<LocationItem> holder, ParameterChangeListener r) {
        appContext = app;
        host = appcompatActivity;
        stateHolder = holder;
        request = r;
    }

    /**
     * Reset direction if user entered new start location and direction
     * has been set previously.
     *
     * @param item History Item
     * @param location User input for the new start location
     */
    public final void resetDirectionIfNewStart(LocationItem item, Location location) {
        // Reset direction if user entered new start location and direction was set.
        if (AppConfig.instance.getBoolean("RESET_STATIONTABLE_DIRECTION_IF_NEW_START", true)) {
            // A null location, or one equal to the stored one, keeps the direction.
            if (location != null && !location.equals(item.startLocation)) {
                // reset
                item.directions = null;
            }
        }
    }

    @Override
    public void setLocation(Location location, int target) {

        LocationItem item = stateHolder.get();
        // depending on the target, we either open the verification fragment to further verify the location
        // or we proceed with simply saving the location and updating the contents of the fragment
        if (target == TARGET_AUTOSET) {
            // otherwise, send to nearby location verification
            if (location == null || location.getType() == Location.TYP_STATION || AppConfig.instance.isMultiStationTableEnabled()) {
                // A null location, a type-1 location or a multi-station table skips verification.
                // It launches the connection request at once and returns without calling
                // stateHolder.set, without a history update and without clearing callback.
                resetDirectionIfNewStart(item, location);
                item.startLocation = location;
                item.setTime(HciUtils.applySearchNowMode(item.requestTime), false);
                HistoryRequestLauncher.showConnectionRequest(host.requireActivity(), appContext, host, item);
                return;
            } else {
                // Everything else is sent to nearby verification first.
                target = TARGET_NEARBY_LOC;
            }
        }

        // now, take care of the target-based distribution of input
        if (target == TARGET_NEARBY_LOC) {
            // open verification of nearby location
            FragmentResultManager.instance.registerListener("StationTableLocationProxyNearbyLocation", host, new SubscriptionResultListener(this));
            // The listener is registered before the fragment is shown. The verified location comes
            // back under the same key with target 600, so it takes the TARGET_LOCATION path.
            LocationVerifyFragment.show(appContext, location, new LocationResultTarget("StationTableLocationProxyNearbyLocation", TARGET_LOCATION), 2);
            return;
        }

        if (target == TARGET_LOCATION) {
            resetDirectionIfNewStart(item, location);
            item.startLocation = location;
            item.setTime(HciUtils.applySearchNowMode(item.requestTime), false);
            // type 98 is the current position, which has to be resolved
            if (location != null && location.getType() == Location.TYP_CURRENT_POS) {
                // save the request and handle situations where no location is yet available
                if (AppConfig.instance.getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)) {
                    // Only one position request is kept; a newer type-98 input cancels the older
                    // one. Results go to callback if one is set, otherwise here, with key 600.
                    if (positionRequest != null) positionRequest.cancel();
                    positionRequest = new PositionUpdater(host.requireContext(), callback == null ? this : callback, target);
                    positionRequest.requestLocation();
                }
            }
        }
        if (target == TARGET_DIRECTION) {
            if (location != null) {
                // The direction is stored as the only direction; null removes it.
                item.directions = new Location[]{location};
            } else {
                item.directions = null;
            }
        }

        // callback is used once: it is cleared after any 600 or 700 input, but only after the
        // position request above has taken it.
        callback = null;
        stateHolder.set(item);

        // An unresolved current position (type 98) is not reported to the history.
        if (request != null && location != null && location.getType() != Location.TYP_CURRENT_POS) {
            request.onParameterChanged(ParameterChangeListener.ChangeSource.LAST_LOCATION);
        }
    }

}
