/*
 * Writes locations chosen by the user into the trip request held by a RequestParamsHolder. An
 * integer key picks the start, the target, a via slot or an anti-via slot, and an autoset key
 * alternates between start and target. Each call reads the request, changes it in place and stores
 * it back. It then starts a PositionUpdater when the location is the current position, and
 * notifies the optional ParameterChangeListener. The map of pending PositionUpdaters uses the same
 * keys as the slots and is only read or changed while holding its own lock.
 */
package app.location.input;

import android.content.Context;

import app.config.AppConfig;
import app.config.BaseConfig;
import app.connection.request.TripRequest;
import app.journey3.HciUtils;
import app.request.RequestParamsHolder;

import de.talnolor.data.Location;
import de.talnolor.data.request.ParameterChangeListener;
import de.talnolor.positioning.PositionUpdater;

import java.util.HashMap;
import java.util.Map;

public class LocationInputHandler implements LocationReceiver {

    /**
     * Keys for setLocation: start and target are exact values, while vias and anti-vias are a
     * hundreds base plus a slot index, so 302 is via slot 2.
     */
    private static final int MODE_SOURCE = 100;
    private static final int MODE_TARGET = 200;
    /**
     * Autoset is replaced by the current mode before any slot is chosen, so it never reaches the
     * via arithmetic.
     */
    private static final int MODE_AUTOSET = 10000;
    private static final int MODE_VIA = 300;
    private static final int MODE_ANTIVIA = 400;

    public final RequestParamsHolder<TripRequest> dataHolder;
    public final ParameterChangeListener request;
    public final Map<Integer, PositionUpdater> activeRequests;
    public final Context context;
    public StateListener stateListener;

    /**
     * Slot that the next autoset input goes to; every start assignment flips it to target and
     * every target assignment flips it back to start.
     */
    public int mode = MODE_SOURCE;

    /**
     * Without a ParameterChangeListener, setLocation notifies nobody of the change.
     */
    public LocationInputHandler(Context context, RequestParamsHolder<TripRequest> holder) {
        this.context = context;
        dataHolder = holder;
        request = null;
        activeRequests = new HashMap<>();
    }

    /**
     * Same as the first constructor, but setLocation also notifies this listener after each
     * change.
     */
    public LocationInputHandler(Context context, RequestParamsHolder<TripRequest> holder, ParameterChangeListener request) {
        this.context = context;
        dataHolder = holder;
        this.request = request;
        activeRequests = new HashMap<>();
    }


    /**
     * Runs only when the config flag is on; it nulls every via slot but keeps the array's length,
     * and leaves anti-vias untouched.
     */
    public final void clearVias(TripRequest request) {
        BaseConfig config = AppConfig.instance;
        if (config.getBoolean("CONN_REQUEST_REMOVE_VIAS_ON_RP_CHANGE", false)) {
            for (int i = 0; i < request.viaLocations.length; i++) {
                request.viaLocations[i] = null;
            }
        }
    }

    @Override
    public void setLocation(de.talnolor.data.Location location, int typeOrIndex) {

        synchronized (activeRequests) {
            // Only a non-null location cancels; a null location keeps the pending lookup and its
            // map entry.
            PositionUpdater pending = activeRequests.get(typeOrIndex);
            // we don't want to receive old callbacks
            if (pending != null && location != null) {
                pending.cancel();
                activeRequests.remove(typeOrIndex);
            }
        }

        // update dataholder +++++++++++++++++++++++++++++++++++++++++++++++++++
        TripRequest request = dataHolder.get();

        // first, handle mode (if mode is set to 'autoset direction')
        // if the autoset direction input field is used, the mode is switched each time
        // assign the location to the set mode
        if (typeOrIndex == MODE_AUTOSET) {
            // Example: with mode 100, key 10000 becomes 100 and mode turns to 200, so the next
            // autoset call fills the target.
            typeOrIndex = mode;
            mode = typeOrIndex == MODE_SOURCE ? MODE_TARGET : MODE_SOURCE;
        }

        // add location to request
        if (typeOrIndex == MODE_SOURCE) {

            // always update the source data
            de.talnolor.data.Location oldLoc = request.startLocation;
            request.startLocation = location;
            // Vias are cleared only when the start actually changes (null to a location, a
            // location to null, or one location to an unequal one); null to null keeps them.
            if (oldLoc == null && location != null
                    || oldLoc != null && location == null
                    || oldLoc != null && !oldLoc.equals(location)) {
                clearVias(request);
            }
            // The journey is cleared on every start assignment, even when the start is unchanged.
            request.clearJourney();

            // switch mode
            mode = MODE_TARGET;

            if (stateListener != null) {
                stateListener.onStateChanged(MODE_SOURCE);
            }

            request.setTime(HciUtils.applySearchNowMode(request.requestTime), false);
        }

        if (typeOrIndex == MODE_TARGET) {
            de.talnolor.data.Location oldLoc = request.targetLocation;
            request.targetLocation = location;
            if (oldLoc == null && location != null
                    || oldLoc != null && location == null
                    || oldLoc != null && !oldLoc.equals(location)) {
                clearVias(request);
            }

            // Unlike the start branch, the journey is kept when the new target is null or a
            // station.
            if (location != null && location.getType() != Location.TYP_STATION) {
                request.clearJourney();
            }

            // switch mode
            mode = MODE_SOURCE;

            if (stateListener != null) {
                stateListener.onStateChanged(MODE_TARGET);
            }

            request.setTime(HciUtils.applySearchNowMode(request.requestTime), false);
        }

        // Integer division drops the slot index: 302 gives 300 (via slot 2) and 401 gives 400
        // (anti-via slot 1), while start and target give 100 and 200 and match neither.
        int min = (typeOrIndex / 100) * 100; // 300 or 400
        if (min == MODE_VIA) {
            // The offset above the base must be a valid index into the array, otherwise Java
            // throws ArrayIndexOutOfBoundsException after the request has already been changed in
            // place.
            request.viaLocations[typeOrIndex - MODE_VIA] = location;
        }

        if (min == MODE_ANTIVIA) {
            request.antiViaLocations[typeOrIndex - MODE_ANTIVIA] = location;
        }

        // apply to data holder
        dataHolder.set(request);

        // if we need to do an async request, do that (type 98 is the current position)
        if (location != null && location.getType() == Location.TYP_CURRENT_POS) {
            synchronized (activeRequests) {
                // save the request and handle situations where no location is yet available
                if (AppConfig.instance.getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)) {
                    // The updater is stored under the resolved slot key and gets this handler as
                    // its receiver, so the cancel step at the top can find it and drop it.
                    PositionUpdater updater = new PositionUpdater(context, this, typeOrIndex);
                    activeRequests.put(typeOrIndex, updater);
                    updater.requestLocation();
                }
            }
        }

        // notify the location history
        if (this.request != null) {
            // Uses the resolved key, so a target input, whether direct or through autoset, reports
            // LAST_LOCATION; every other key reports ANY.
            this.request.onParameterChanged(typeOrIndex == MODE_TARGET ? ParameterChangeListener.ChangeSource.LAST_LOCATION : ParameterChangeListener.ChangeSource.ANY);
        }
    }

    public interface StateListener {
        void onStateChanged(int mode);
    }

}
