/*
 * Builds tile URLs for one map layer from a URL template. The constructor picks a standard or
 * high-density template and splits the host list. setLayers stores the joined sublayer names and
 * fires the show or hide listener. getTileUrl then checks the zoom bounds and the enabled flag,
 * fills the template and moves to the next host on each call. Equality and hashing follow the
 * layer id.
 */
package app.maps;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.pojo.BaseHaitiLayer;

import java.net.URL;
import java.util.Iterator;
import java.util.Set;

import app.dataloader.UrlBuilder;

import app.journey3.HciUtils;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public class TileLayerUrlProvider implements TileUrlProvider {

    public String baseUrl;
    public final BaseHaitiLayer layer;
    public String[] hosts;
    public final Context context;
    public String layerNames;
    public boolean enabled;
    public int hostIndex;
    public boolean highDpi;
    public float zIndex;
    public final Function1<TileUrlProvider, Unit> showListener;
    public final Function1<TileUrlProvider, Unit> hideListener;

    public TileLayerUrlProvider(
            Context context,
            BaseHaitiLayer layer,
            Function1<TileUrlProvider, Unit> showListener,
            Function1<TileUrlProvider, Unit> hideListener
    ) {

        hostIndex = 0;
        zIndex = 1000f;
        this.layer = layer;
        this.context = context;
        this.showListener = showListener;
        this.hideListener = hideListener;

        highDpi = HciUtils.isHighDensity(context);
        baseUrl = HciUtils.fetchTileUrl(layer, highDpi);
        // When there is no high-density template, the standard one is used. highDpi stays true
        // only if that template is a scale URL, so tile size and the scale step still follow it.
        if (highDpi && baseUrl.isEmpty()) {
            baseUrl = HciUtils.fetchTileUrl(layer, false);
            if (!HciUtils.isScaleUrl(baseUrl)) {
                highDpi = false;
            }
        }

        // Hosts stay null when the layer lists none, and the host placeholder is then left
        // unfilled. The split does not trim, so "a, b" yields "a" and " b".
        String hostsText = layer.getHosts();
        if (hostsText != null && !TextUtils.isEmpty(hostsText)) {
            hosts = hostsText.split(",");
        }
    }

    public void setLayers(Set<String> layers) {
        // Names are joined with + in the set's iteration order, so {roads, labels} gives
        // roads+labels. The same names in another order form a different string and fire a
        // listener again.
        StringBuilder newNames = new StringBuilder();

        String sep = "";
        for (String s : layers) {
            String piece = s;
            newNames.append(sep).append(piece);
            sep = "+";
        }

        // Listeners fire only when the joined string changes. The first call with an empty set
        // still fires, because layerNames starts as null. Empty names, which give no tile URL,
        // invoke hideListener and non-empty names invoke showListener.
        if (!newNames.toString().equals(layerNames)) {
            layerNames = newNames.toString();
            if (TextUtils.isEmpty(layerNames)) {
                hideListener.invoke(this);
            } else {
                showListener.invoke(this);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two providers are equal when their hash codes, which are the hashes of their layer ids,
        // match. Any other object falls back to identity.
        if (obj instanceof TileLayerUrlProvider) {
            return hashCode() == obj.hashCode();
        }
        return super.equals(obj);
    }

    @Override
    public void provideAdditionalContent(RelativeLayout relativeLayout) {

    }

    @Override
    public void removeAdditionalContent(RelativeLayout relativeLayout) {

    }

    @Override
    public int getMaxZoomlevel() {
        // These limits are open; the layer's own zoom bounds are applied in getTileUrl instead.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getMinZoomlevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public float getAlpha() {
        return layer.getAlphaValue();
    }

    @Override
    public String getID() {
        return layer.getId();
    }

    @Override
    public String getOfflineUrl() {
        return null;
    }

    @Override
    public String getTileBaseUrl() {
        // Returns no base URL until setLayers has stored non-empty names.
        if (TextUtils.isEmpty(layerNames)) {
            return null;
        }
        // The steps run in order: resolve the template, apply the scale, insert the layer names,
        // insert the host, then make a final replaceTileCoords pass.
        String resolvedUrl = UrlBuilder.resolveUrl(context, baseUrl);
        resolvedUrl = HciUtils.withScale(resolvedUrl, highDpi);
        resolvedUrl = HciUtils.replacePlaceholders(resolvedUrl, "layer", layerNames);

        if (hosts != null) {
            String hostStr = hosts[hostIndex];
            resolvedUrl = HciUtils.replacePlaceholders(resolvedUrl, "host", hostStr);
            // Hosts are used in round robin. With three hosts, successive calls use indexes 0, 1,
            // 2, 0, and the index is shared by all tiles of this provider.
            hostIndex = (hostIndex + 1) % hosts.length;
        }

        return HciUtils.replaceTileCoords(resolvedUrl);
    }

    @Override
    public int getTileHeight() {
        return highDpi ? 512 : 256;
    }

    @Override
    public URL getTileUrl(int zoom, int x, int y) {
        // A null bound means no limit on that side. With a maximum of 18, zoom 19 gives no tile.
        if ((layer.getMaxZoomlevel() != null && zoom > layer.getMaxZoomlevel()) || (layer.getMinZoomlevel() != null && zoom < layer.getMinZoomlevel())) {
            return null;
        }

        if (!enabled) {
            return null;
        }

        String url = getTileBaseUrl();

        if (url == null) {
            return null;
        }

        try {
            url = HciUtils.replaceXyzValues(url, x, y, zoom);
            return new URL(url);
        } catch (Exception e) {
            // A template that fails substitution or forms a malformed URL yields no tile instead
            // of an exception.
            return null;
        }
    }

    @Override
    public int getTileWidth() {
        return highDpi ? 512 : 256;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public int hashCode() {
        return layer.getId().hashCode();
    }

    @Override
    public boolean isOnlyOnline() {
        return layer.getOnlyOnline();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
