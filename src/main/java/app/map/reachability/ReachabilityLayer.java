/*
 * Requests a reachability calculation for a location and serves the resulting map overlay as
 * tiles. requestReachability fills the configured calculation URL with the maximum duration, the
 * coordinates and the current time and date, then posts it as a UiTaskRunnable background task;
 * results come back through notifyListener, which reaches the callback stored by that request. The
 * inner ReachabilityTileProvider builds its tile URLs from the shared fields layerName,
 * ldParameter and retina, so it yields nothing until a layer name is set. cancel removes the
 * overlay and clears that name, and the configuration is read once when the object is constructed.
 */
package app.map.reachability;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import de.talnolor.android.map.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfiguration;

import app.dataloader.UrlBuilder;
import app.journey2.DateTime;
import app.journey3.HciUtils;
import app.ui.UiTaskRunnable;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReachabilityLayer {
    public final Context context;
    public final MapViewModel mapViewModel;
    public final MapComponent mapComponent;

    public final MapConfiguration mapConfiguration;

    /**
     * Both formats use the device's default locale: the date as two-digit day, month and year
     * separated by dots, the time as 24-hour hours and minutes.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy", Locale.getDefault());
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Overlay currently on the map, or null; cancel removes it from mapComponent and drops the
     * reference.
     */
    public ReachabilityTileProvider layer;
    /**
     * Decided once in the constructor; it doubles the tile size to 512 and controls which URL and
     * placeholder handling the tile provider uses.
     */
    public boolean retina;
    /**
     * Substituted into the tile URL's "layer" parameter; while it is null the tile provider
     * returns no URLs.
     */
    public String layerName;
    /**
     * When not null, it is appended to every tile URL as "&ld=" before the URL is normalised.
     */
    public String ldParameter;

    /**
     * Set by cancel and cleared by each accepted request; while it is set, getTileUrl returns
     * null.
     */
    public boolean cancelled = false;
    /**
     * Set when a request is accepted; while it is true, requestReachability returns at once.
     */
    public boolean calculating = false;

    /**
     * Two corner points filled by parseBounds and checked by hasInvalidBounds.
     */
    public GeoPoint[] bounds;
    /**
     * Held weakly so that a pending background task does not keep the caller alive; if the
     * callback has been collected, the result is dropped.
     */
    public WeakReference<ReachabilityCallback> listener;


    public ReachabilityLayer(Context context, MapViewModel mapViewModel, MapComponent mapComponent) {
        this.context = context;
        this.mapViewModel = mapViewModel;
        this.mapComponent = mapComponent;

        // Read once here; the field is final, so a later configuration in the view model does not
        // reach this instance.
        this.mapConfiguration = mapViewModel.mapConfiguration.getValue();

        if (hasReachability()) {
            // Retina needs a density of at least 2.0 plus either a placeholder in the plain URL or
            // a separate retina URL. For example, density 3.0 with only a plain URL that lacks the
            // placeholder stays non-retina.
            retina = context.getResources().getDisplayMetrics().density >= 2.0f &&
                    ((mapConfiguration.getReachability().getUrl() != null && HciUtils.hasRetinaPlaceholder(mapConfiguration.getReachability().getUrl()))
                      || (mapConfiguration.getReachability().getRetinaUrl() != null));
        }
    }

    /**
     * The cancelled flag is set even when no reachability is configured; the method always returns
     * true.
     */
    public boolean cancel() {
        cancelled = true;

        if (hasReachability()) {

            if (layer != null) {
                mapComponent.removeLayer(layer);
            }

            layer = null;
            layerName = null;
        }

        return true;
    }

    public final boolean hasReachability() {
        return mapConfiguration != null && mapConfiguration.getReachability() != null;
    }

    // bounds spanning the whole world count as invalid
    public final boolean hasInvalidBounds() {
        // Corners at latitudes -90 and 90 and longitudes -180 and 180 differ by 180000000 and
        // 360000000 in E6 units, so they match. Null bounds, a length other than two or a null
        // corner are invalid as well.
        return bounds == null || bounds.length != 2 ||
                bounds[0] == null || bounds[1] == null
                || (Math.abs(bounds[0].getLatitudeE6() - bounds[1].getLatitudeE6()) == 180000000 &&
                Math.abs(bounds[0].getLongitudeE6() - bounds[1].getLongitudeE6()) == 360000000);
    }

    public void requestReachability(Location location, ReachabilityCallback callback) {
        // A second request made while one is running returns without ever calling its callback.
        if (calculating) {
            return;
        }

        // A missing location, configuration or calculation URL is reported as false straight away,
        // before calculating is set, so later requests are not blocked.
        if (location == null || !hasReachability() || TextUtils.isEmpty(mapConfiguration.getReachability().getCalculationUrl())) {
            callback.onResult(false);
            return;
        }

        calculating = true;

        // Replaces any earlier listener, so only the latest caller is notified.
        this.listener = new WeakReference<>(callback);
        this.cancelled = false;

        Integer maxDuration = mapConfiguration.getReachability().getMaxDuration();

        // Substitution order: "$(maxdur)" is replaced as plain text, then longitude from getX,
        // latitude from getY, and finally the time and date of the current moment.
        String url = HciUtils.replaceNumericParameter(mapConfiguration.getReachability().getCalculationUrl().replace("$(maxdur)", maxDuration + ""), "longitude", location.getX());
        url = HciUtils.replaceNumericParameter(url, "latitude", location.getY());
        url = HciUtils.replaceParameter(url, "time", timeFormat.format(new DateTime().toDate()));
        url = HciUtils.replaceParameter(url, "date", dateFormat.format(new DateTime().toDate()));

        UiTaskRunnable task = new UiTaskRunnable(this, url);

        // The task runs in the background under the reachability notification string.
        mapViewModel.postBackgroundTask(R.string.haf_map_notification_reachability, task);
    }


    /**
     * Does nothing when no request has been made yet or the callback has already been
     * garbage-collected.
     */
    public final void notifyListener(boolean successful) {
        if (this.listener != null) {
            ReachabilityCallback callback = this.listener.get();

            if (callback != null) {
                callback.onResult(successful);
            }
        }
    }

    public final void parseBounds(JSONObject o, String key) {
        // Reset first, so a missing key, an array of the wrong length or a malformed entry leaves
        // bounds null instead of stale.
        bounds = null;

        try {
            JSONArray boundsArray = o.getJSONArray(key);
            if (boundsArray.length() == 4) {
                // Entries are paired as (2, 0) for the first point and (3, 1) for the second; for
                // example, [a, b, c, d] gives GeoPoint(c, a) and GeoPoint(d, b).
                bounds = new GeoPoint[] {
                        new GeoPoint(boundsArray.getDouble(2), boundsArray.getDouble(0)), new GeoPoint(boundsArray.getDouble(3),
                        boundsArray.getDouble(1))
                };
            }
        } catch (JSONException e) {
            // bounds stay null when missing or malformed
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Tile Provider
    ///////////////////////////////////////////////////////////////////////////

    public class ReachabilityTileProvider implements TileUrlProvider {

        /**
         * Changed through setEnabled; while it is false, getTileUrl returns null.
         */
        public boolean enabled;

        @Override
        public String getOfflineUrl() {
            return null;
        }

        @Override
        public int getMinZoomlevel() {
            // Together with the maximum below, this puts no limit on the zoom levels for which
            // tiles are requested.
            return Integer.MIN_VALUE;
        }

        @Override
        public int getMaxZoomlevel() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isOnlyOnline() {
            return false;
        }

        @Override
        public String getID() {
            return "REACHABILITY";
        }

        @Override
        public String getTileBaseUrl() {
            if (layerName == null || !hasReachability()) {
                return null;
            }

            // The separate retina URL is used only when retina is on and the plain URL has no
            // placeholder; otherwise the plain URL is kept and applyRetina fills its placeholder.
            String layerUrl = retina && !HciUtils.hasRetinaPlaceholder(mapConfiguration.getReachability().getUrl())
                    ? mapConfiguration.getReachability().getRetinaUrl() : mapConfiguration.getReachability().getUrl();

            layerUrl = UrlBuilder.resolveUrl(context, layerUrl);
            layerUrl = HciUtils.replaceParameter(layerUrl, "layer", layerName);
            layerUrl = HciUtils.applyRetina(layerUrl, retina);

            // The ld parameter is appended as "&ld=" and the whole URL is then normalised.
            return HciUtils.normalizeUrl(ldParameter != null ? layerUrl + "&ld=" + ldParameter : layerUrl);
        }

        @Override
        public URL getTileUrl(int x, int y, int z) {
            if (cancelled || !enabled) {
                return null;
            }
            String layerUrl = null;

            if (layerName != null && hasReachability()) {

                // This builds the same URL as getTileBaseUrl, step for step, so a change to one
                // must be made in the other too.
                layerUrl = retina && !HciUtils.hasRetinaPlaceholder(mapConfiguration.getReachability().getUrl())
                        ? mapConfiguration.getReachability().getRetinaUrl() : mapConfiguration.getReachability().getUrl();

                layerUrl = UrlBuilder.resolveUrl(context, layerUrl);
                layerUrl = HciUtils.replaceParameter(layerUrl, "layer", layerName);
                layerUrl = HciUtils.applyRetina(layerUrl, retina);
                layerUrl = HciUtils.normalizeUrl(ldParameter != null ? layerUrl + "&ld=" + ldParameter : layerUrl);
            }

            if (layerUrl == null) {
                return null;
            }

            // The tile coordinates are passed to fillTileCoordinates in y, z, x order.
            String url = HciUtils.fillTileCoordinates(layerUrl, y, z, x);

            // A URL that fails to parse yields no tile instead of an exception.
            try {
                return new URL(url);
            } catch (MalformedURLException e) {
                return null;
            }
        }

        @Override
        public float getZIndex() {
            return 29;
        }

        @Override
        public float getAlpha() {
            return 1;
        }

        @Override
        public int getTileHeight() {
            // Retina doubles the tile edge from 256 to 512 pixels, to match the retina URL.
            return retina ? 512 : 256;
        }

        @Override
        public int getTileWidth() {
            return retina ? 512 : 256;
        }

        @Override
        public void setEnabled(boolean state) {
            this.enabled = state;
        }

        @Override
        public void removeAdditionalContent(RelativeLayout relativeLayout) {
        }

        @Override
        public void provideAdditionalContent(RelativeLayout relativeLayout) {
        }
    }


    @FunctionalInterface
    public interface ReachabilityCallback {
        void onResult(boolean hasReachability);
    }
}
