/*
 * Adapts a TileUrlProvider to the tile source base, taking the id, tile width, alpha, offline
 * location and URLs from the provider.
 */
package app.maps.tiles;

import android.content.Context;

import java.io.File;

import de.talnolor.maps.TileUrlProvider;

import util.common.TripKey;

public class TileProviderSource extends TileSource
{


    public TileUrlProvider tileProvider;

    public TileProviderSource(Context context, TileUrlProvider tileProvider, int minZoom, int maxZoom) {
        super(context, tileProvider.getID(), minZoom, maxZoom, tileProvider.getTileWidth(),
                ".png");
        this.tileProvider = tileProvider;
    }

    @Override
    public float getAlpha()
    {
        return this.tileProvider.getAlpha();
    }

    @Override
    public String getOfflineUrl()
    {
        return this.tileProvider.getOfflineUrl();
    }

    @Override
    public String getCacheName()
    {
        // The id appears twice, upper-cased as the base and as given below it, e.g. "topo" gives
        // TOPO/topo.
        return super.getCacheName() + File.separator + tileProvider.getID();
    }

    @Override
    public String getTileUrl(TripKey tileKey)
    {
        // The provider is asked twice per call; a null URL means there is no tile for this key.
        if (tileProvider.getTileUrl(tileKey.start, tileKey.end, tileKey.index) != null)
        {
            return tileProvider.getTileUrl(tileKey.start, tileKey.end, tileKey.index).toExternalForm();
        }
        return null;
    }
}
