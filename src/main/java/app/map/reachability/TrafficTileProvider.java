/*
 * Builds traffic tile URLs from a bounding-box template taken from the controller's TRAFFIC item,
 * for a time shifted by the controller's traffic level in minutes. For each tile, x and y become
 * longitude and latitude edges. These are converted to spherical mercator meters and filled into
 * the bbox placeholders. Then time, scale and host are substituted and the result is resolved
 * through UrlBuilder. A traffic level of -1, or a disabled layer, yields no tile.
 */
package app.map.reachability;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import app.dataloader.UrlBuilder;
import app.journey2.DateTime;
import app.journey3.HciUtils;
import app.map2.MobilityMapController;

import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.pojo.BaseHaitiLayer;
import de.talnolor.maps.pojo.QuickSelectionItem;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TrafficTileProvider implements TileUrlProvider {

    // Spherical mercator half extent in meters
    private static final double EARTH_MAX_X = 2.003750834E07;

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
    public final Context context;
    public final MobilityMapController layerConfig;
    /**
     * Round-robin index into hosts. It is used before being advanced, so it starts at 0.
     */
    public int hostIndex = 0;
    public String urlTemplate;
    public float alpha;
    public boolean retina;
    public String[] hosts;
    public boolean enabled;

    public TrafficTileProvider(Context context, MobilityMapController layerConfig) {
        this.context = context;
        this.layerConfig = layerConfig;
        QuickSelectionItem trafficLayer = layerConfig.itemsById.get("TRAFFIC");
        if (trafficLayer != null) {
            BaseHaitiLayer baseHaitiLayer = trafficLayer.getHaitiRef();
            if (baseHaitiLayer != null) {
                retina = HciUtils.isHighDensity(context);
                urlTemplate = HciUtils.fetchTileUrl(baseHaitiLayer, retina);
                alpha = baseHaitiLayer.getAlphaValue();

                // Without a retina template the normal one is used. Retina stays on only if that
                // template supports scaling, which keeps the tile size at 512; otherwise tiles
                // drop to 256.
                if (retina && urlTemplate.isEmpty()) {
                    urlTemplate = HciUtils.fetchTileUrl(baseHaitiLayer, false);
                    if (!HciUtils.isScaleUrl(urlTemplate)) {
                        retina = false;
                    }
                }
                String hostsStr = baseHaitiLayer.getHosts();
                hosts = hostsStr == null || TextUtils.isEmpty(hostsStr) ? null : hostsStr.split(",");
            }
        }
    }

    public final double tileToLon(int x, int zoom) {
        // Equals (x / 2^zoom - 0.5) * 360, so at zoom 1, x 0 gives -180 and x 1 gives 0.
        return ((1.0 * x * getTileWidth()) / (getTileWidth() << zoom) - 0.5) * 360.0;
    }

    public final double mercatorY(double lat) {
        // Converts latitude in degrees to mercator meters, so latitude 0 gives 0.
        return Math.log(Math.tan((lat + 90.0) * Math.PI / 360.0)) / (Math.PI / 180.0) * EARTH_MAX_X / 180.0;
    }

    public final double tileToLat(int y, int zoom) {
        double scale = getTileWidth() * 1.0 / (getTileWidth() << zoom);
        double imgCenterOffset = 0.5 - scale*y;
        // Gives the latitude of the tile's top edge by inverse mercator: at zoom 0, y 0 gives
        // about 85.05 and y 1 about -85.05.
        return 90 - 360.0 * Math.atan(Math.exp(-imgCenterOffset * 2 * Math.PI)) / Math.PI;
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public String getID() {
        return "TRAFFIC";
    }

    @Override
    public int getMaxZoomlevel() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getMinZoomlevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public String getOfflineUrl() {
        return null;
    }

    @Override
    public int getTileHeight() {
        return retina ? 512 : 256;
    }

    @Override
    public String getTileBaseUrl() {
        return null;
    }

    @Override
    public URL getTileUrl(int zoom, int x, int y) {
        if (layerConfig.trafficLevel == -1 || !enabled) {
            return null;
        }

        double tileNorthLat = tileToLat(y, zoom);
        double tileWestLon = tileToLon(x, zoom);
        double tileSouthLat = tileToLat(y+1, zoom);
        double tileEastLon = tileToLon(x+1, zoom);

        // Longitude degrees scale linearly to meters, so 180 maps to EARTH_MAX_X. Latitudes are
        // converted later by mercatorY.
        double xmin = Math.min(tileWestLon, tileEastLon) * EARTH_MAX_X / 180.0;
        double xmax = Math.max(tileWestLon, tileEastLon) * EARTH_MAX_X / 180.0;
        double ymin = Math.min(tileNorthLat, tileSouthLat);
        double ymax = Math.max(tileNorthLat, tileSouthLat);

        //tile for the selected time offset in minutes
        DateTime dateTime = new DateTime();
        // A level of 30 moves the time 1,800,000 milliseconds ahead.
        dateTime.setMillis(dateTime.getMillis() + (layerConfig.trafficLevel * 60000));
        String time = dateFormat.format(dateTime.toDate());

        String url = urlTemplate.replace("$(bbox_minx)", "" + xmin)
                .replace("$(bbox_miny)", "" + mercatorY(ymin))
                .replace("$(bbox_maxx)", "" + xmax)
                .replace("$(bbox_maxy)", "" + mercatorY(ymax));

        // Colons and plus signs in the formatted time and zone are percent-encoded for the URL.
        url = HciUtils.replacePlaceholders(url, "time", time.replace(":", "%3a").replace("+", "%2b"));
        url = HciUtils.withScale(url, retina);
        if (hosts != null) {
            url = HciUtils.replacePlaceholders(url, "host", hosts[hostIndex]);
            hostIndex = ++hostIndex % hosts.length;
        }

        try {
            return new URL(UrlBuilder.resolveUrl(context, url));
        } catch (Exception wtf) {
            return null;
        }
    }

    @Override
    public boolean isOnlyOnline() {
        return false;
    }

    @Override
    public void provideAdditionalContent(RelativeLayout relativeLayout) {

    }

    @Override
    public int getTileWidth() {
        return retina ? 512 : 256;
    }

    @Override
    public float getZIndex() {
        return 2;
    }

    @Override
    public void removeAdditionalContent(RelativeLayout relativeLayout) {

    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
