/*
 * Builds map tile URLs for one layer from the code string of a ranked item, and picks 512-pixel
 * tiles on high-density screens when the URL supports scaling. Each tile request scales the
 * template, resolves it through UrlBuilder, then fills in the x, y and zoom values.
 */
package app.map.reachability;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import app.dataloader.UrlBuilder;
import app.journey2.RankedItem;
import app.journey3.HciUtils;

import de.talnolor.maps.TileUrlProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class SimpleTileProvider implements TileUrlProvider {

    public final String url;
    public final int tileSize;
    public final boolean retina;
    public final Context context;

    public SimpleTileProvider(RankedItem layerOption, Context context) {
        // Keeps the application context instead of the passed one.
        this.context = context.getApplicationContext();
        this.url = layerOption.code;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A density of 2 or more counts as retina, so 3.0 gives true and 1.5 gives false.
        retina = metrics.density >= 2;
        // The size is 512 only when the screen is retina and the template supports scaling, and a
        // null code always gives 256.
        tileSize = retina && url != null && HciUtils.isScaleUrl(url) ? 512 : 256;
    }

    @Override
    public float getAlpha() {
        return 1;
    }

    @Override
    public int getTileHeight() {
        return tileSize;
    }

    @Override
    public URL getTileUrl(int zoom, int x, int y) {
        //resolve scaling
        String tmp = url == null ? null : HciUtils.withScale(HciUtils.replaceTileCoords(url), retina);
        String tmp2 = url == null ? null : UrlBuilder.resolveUrl(context, tmp);
        // A null code, or a URL that the resolver returns as null, yields no tile.
        if(tmp2 == null) {
            return null;
        }
        tmp2 = HciUtils.replaceXyzValues(tmp2, x, y, zoom);
        URL tile;
        try {
            tile = new URL(tmp2);
        } catch (MalformedURLException e) {
            tile = null;
        }
        return tile;
    }

    @Override
    public int getTileWidth() {
        return tileSize;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public String getID() {
        return "";
    }

    @Override
    public int getMaxZoomlevel() {
        return Integer.MIN_VALUE;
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
    public float getZIndex() {
        return 1000;
    }

    @Override
    public boolean isOnlyOnline() {
        return true;
    }

    @Override
    public void provideAdditionalContent(RelativeLayout relativeLayout) {

    }

    @Override
    public void removeAdditionalContent(RelativeLayout relativeLayout) {

    }

    @Override
    public String getTileBaseUrl() {
        String tmp = url == null ? null : HciUtils.withScale(HciUtils.replaceTileCoords(url), retina);
        return url == null ? null : UrlBuilder.resolveUrl(context, tmp);
    }
}
