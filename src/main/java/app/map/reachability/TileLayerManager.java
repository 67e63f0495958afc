/*
 * Turns one map mode into a list of tile layers, adds them to a map component and shows the mode's
 * notice text in the map container. The constructor builds one LayerTileProvider per configured
 * URL, preferring retina URLs on high-density screens, and registers offline support when the mode
 * has it. The providers are inner classes that read the manager's mode, context and retina flag
 * and share its single noticeView, so at most one notice is shown at a time. Removing the notice
 * through any provider lets a later call create it again. Each provider rotates through the mode's
 * hosts on successive URL requests.
 */
package app.map.reachability;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dataloader.UrlBuilder;
import app.journey3.HciUtils;
import app.livemap.OfflineTileArchiveUpdater;
import app.map2.OfflineMapRegistry;

import de.talnolor.android.map.R;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.OfflineSupport;
import de.talnolor.maps.view.BasicMapContent;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Manager class for addings tile layers to a MapComponent And it's MapContet
 */

public class TileLayerManager {
    public final Context context;
    public final MapMode mapMode;
    public final MapComponent mapComponent;
    /**
     * Filled only in the constructor; layers reach the map component only through addLayer.
     */
    public final List<LayerTileProvider> layers = new ArrayList<>();
    public final BasicMapContent mapContent;
    /**
     * Shared by every provider of this manager, and null means no notice is currently shown.
     */
    public TextView noticeView;
    public final boolean retina;


    public TileLayerManager(Context ctx, MapMode mapMode, MapComponent mapComponent, BasicMapContent mapContent) {
        this.context = ctx;
        this.mapMode = mapMode;
        this.mapComponent = mapComponent;
        this.mapContent = mapContent;
        retina = HciUtils.isHighDensity(ctx);

        // Retina URLs go first. A null entry is skipped but still uses up its index, so z-indexes
        // stay i * 100, and entry 2 gets 200.
        if (retina && mapMode.getRetinaUrls().size() > 0) {
            for (int i = 0; i<mapMode.getRetinaUrls().size(); i++) {
                String url = mapMode.getRetinaUrls().get(i);
                if (url == null)
                    continue;

                url = HciUtils.resolveTemplate(url);
                layers.add(new LayerTileProvider(i * 100, 512, url));
            }
        }
        // Falls back to the normal URLs when the screen is not high density or every retina URL
        // was null.
        if (!retina || layers.isEmpty()) {
            if (mapMode.getUrls().size() > 0) {
                for (int i = 0; i<mapMode.getUrls().size(); i++) {
                    String url = mapMode.getUrls().get(i);
                    if (url == null)
                        continue;

                    url = HciUtils.resolveTemplate(url);
                    // A normal URL still gets 512-pixel tiles on a retina screen if it supports
                    // scaling.
                    int tileSize = retina && HciUtils.isScaleUrl(url) ? 512 : 256;
                    layers.add(new LayerTileProvider(i * 100, tileSize, url));
                }
            }
        }

        // Starts the archive updater and records the mode's offline support under its id, which
        // getOfflineUrl later uses to look up the tile path.
        if(mapMode.getOfflineSupport() != null) {
            OfflineTileArchiveUpdater updater = new OfflineTileArchiveUpdater(context, null, new OfflineCallback());
            updater.start();
            OfflineMapRegistry offlineMapRegistry = OfflineMapRegistry.getInstance();
            String mapId = mapMode.getId();
            OfflineSupport offlineSupport = mapMode.getOfflineSupport();
            offlineMapRegistry.offlineSupportMap.put(mapId, offlineSupport);
        }
    }

    public final void addLayer(LayerTileProvider layerTileProvider) {
        mapComponent.addLayer(layerTileProvider);
        if (mapContent != null) {
            RelativeLayout container = mapContent.getContainer();
            String text = layerTileProvider.getNoticeText(mapMode);
            // Only the layer with z-index 0, built from list entry 0, creates the notice, and only
            // when none exists yet.
            if (!TextUtils.isEmpty(text) && container != null && noticeView == null && layerTileProvider.zIndex == 0f) {
                noticeView = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_view_layer_notice, container, false);
                noticeView.setMovementMethod(LinkMovementMethod.getInstance());
                noticeView.setText(text);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    WRAP_CONTENT, WRAP_CONTENT);
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(ALIGN_PARENT_RIGHT);
                // Index 0 makes the notice the container's first child.
                container.addView(noticeView, 0, params);
            }
        }
    }

    public class LayerTileProvider implements TileUrlProvider {
        public final float zIndex;
        public final int tileSize;
        public final List<String> hostUrls = new ArrayList<String>();
        /**
         * Starts at -1 so that the first pre-increment selects host 0.
         */
        public int hostIndex = -1;
        public boolean enabled;

        public LayerTileProvider(float zIndex, int tileSize, String url) {
            this.zIndex = zIndex;
            this.tileSize = tileSize;

            // With hosts such as "a,b", one URL per host is stored with its host placeholder
            // replaced. Without hosts the URL is kept as is.
            String hostsStr = mapMode.getHosts();
            String[] hosts = hostsStr == null || TextUtils.isEmpty(hostsStr) ? null : hostsStr.split(",");
            if (hosts != null) {
                for (String host : hosts) {
                    hostUrls.add(HciUtils.replacePlaceholders(url, "host", host));
                }
            } else {
                hostUrls.add(url);
            }
        }

        public final String getNoticeText(MapMode mapMode) {
            // An explicit notice wins over the resource key, and a missing resource falls back to
            // null.
            return mapMode.getNotice() != null ? mapMode.getNotice() :
                    HciUtils.getResourceStringOrDefault(context, mapMode.getNoticeKey(), null);
        }

        @Override
        public float getAlpha() {
            Integer alpha = mapMode.getAlpha();
            // Alpha is given as a percentage, so 75 becomes 0.75, and no value means fully opaque.
            return alpha == null ? 1f : alpha / 100f;
        }

        @Override
        public String getID() {
            return mapMode.getId();
        }

        @Override
        public int getMaxZoomlevel() {
            int maxZ = Integer.MAX_VALUE;
            if(mapMode.getOfflineSupport() != null && mapMode.getOfflineSupport().getMaxZoomlevel() != null) {
                maxZ = mapMode.getOfflineSupport().getMaxZoomlevel();
            }
            // Takes the tighter of the offline and mode limits: offline 16 and mode 18 give 16,
            // and with neither set the result is Integer.MAX_VALUE.
            return mapMode.getMaxZoomlevel() != null ? Math.min(maxZ, mapMode.getMaxZoomlevel()) : maxZ;
        }

        @Override
        public int getMinZoomlevel() {
            int minZ = Integer.MIN_VALUE;
            if(mapMode.getOfflineSupport() != null && mapMode.getOfflineSupport().getMinZoomlevel() != null) {
                minZ = mapMode.getOfflineSupport().getMinZoomlevel();
            }
            // Mirrors the max rule. The larger lower bound wins, and with neither set the result
            // is Integer.MIN_VALUE.
            return mapMode.getMinZoomlevel() != null ? Math.max(minZ, mapMode.getMinZoomlevel()) : minZ;
        }

        @Override
        public String getOfflineUrl() {
            if (mapMode.getOfflineSupport() != null) {
                OfflineMapRegistry mapRegistry = OfflineMapRegistry.getInstance();
                return mapRegistry.getTilePath(mapMode.getId(), context);
            }

            return null;
        }

        @Override
        public String getTileBaseUrl() {
            // Shares the round-robin counter with getTileUrl, so with three hosts successive calls
            // across both methods give 0, 1, 2, 0.
            hostIndex = ++hostIndex % hostUrls.size();

            String url = HciUtils.withScale(HciUtils.replaceTileCoords(hostUrls.get(hostIndex)), retina);
            return UrlBuilder.resolveUrl(context, url);
        }

        @Override
        public int getTileHeight() {
            return tileSize;
        }

        @Override
        public URL getTileUrl(int zoom, int x, int y) {
            // The flag starts false, so a layer yields no tile until setEnabled(true) is called.
            if (!enabled) {
                return null;
            }
            //posssible first usage on a MapContet
            if (getNoticeText(mapMode) != null && noticeView == null) {
                // Goes through addLayer so that the notice is created on the map content once this
                // layer serves tiles and no notice is shown yet.
                addLayer(this);
            }

            hostIndex = ++hostIndex % hostUrls.size();

            String url = HciUtils.withScale(HciUtils.replaceTileCoords(hostUrls.get(hostIndex)), retina);
            url = UrlBuilder.resolveUrl(context, url);

            url = HciUtils.replaceXyzValues(url, x, y, zoom);
            try {
                return new URL(url);
            } catch (MalformedURLException mue) {
                // A malformed result yields no tile.
                return null;
            }
        }


        @Override
        public int getTileWidth() {
            return tileSize;
        }

        @Override
        public float getZIndex() {
            return zIndex;
        }

        @Override
        public boolean isOnlyOnline() {
            return false;
        }

        @Override
        public void provideAdditionalContent(RelativeLayout relativeLayout) {
            String text = getNoticeText(mapMode);
            // Follows the same rule as addLayer, but for a layout handed in by the map.
            if (!TextUtils.isEmpty(text) && relativeLayout != null && noticeView == null && zIndex == 0f) {
                noticeView = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_view_layer_notice, relativeLayout, false);
                noticeView.setMovementMethod(LinkMovementMethod.getInstance());
                noticeView.setText(text);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        WRAP_CONTENT, WRAP_CONTENT);
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(ALIGN_PARENT_RIGHT);
                relativeLayout.addView(noticeView, 0, params);
            }
        }

        @Override
        public void removeAdditionalContent(RelativeLayout relativeLayout) {
            // Clearing the shared field lets the next provider or addLayer call show the notice
            // again.
            if (noticeView != null && relativeLayout != null) {
                relativeLayout.removeView(noticeView);
                noticeView = null;
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public class OfflineCallback implements OfflineTileArchiveUpdater.TileArchiveSource {
        public File offlineFile;
        public OfflineCallback() {
            String fileName = getFileName();
            if(!TextUtils.isEmpty(fileName)) {
                // Without a base package the file stays null and the source reports itself
                // unavailable.
                offlineFile = new File(context.getExternalFilesDir("tiles"), fileName);
            }

        }
        @Override
        public String getFileName() {
            return mapMode.getOfflineSupport() != null ? mapMode.getOfflineSupport().getBasePackage() : "";
        }

        @Override
        public String getSecondaryFileName() {
            return null;
        }

        @Override
        public int getMaxSize() {
            return -1;
        }

        @Override
        public String getUrl() {
            return null;
        }

        @Override
        public boolean isAvailable() {
            // True only when a file name was given and that file does not yet exist in the tiles
            // directory.
            return offlineFile != null && !offlineFile.exists();
        }
    }
}
