package de.talnolor.maps;

import android.widget.RelativeLayout;

import java.net.URL;

/**
 * Source of a tile layer drawn over the map: the tile URLs, the zoom range and how the layer is
 * shown.
 */
public interface TileUrlProvider {

    float getAlpha();

    int getTileHeight();

    int getTileWidth();

    /**
     * @return the URL of the tile at x/y on the given zoom level, or null if there is none
     */
    URL getTileUrl(int zoom, int x, int y);

    void setEnabled(boolean enabled);

    String getID();

    int getMaxZoomlevel();

    int getMinZoomlevel();

    String getOfflineUrl();

    float getZIndex();

    boolean isOnlyOnline();

    /**
     * Adds views that belong to the layer (e.g. a legend) to the map's container.
     */
    void provideAdditionalContent(RelativeLayout relativeLayout);

    /**
     * Removes the views added by {@link #provideAdditionalContent(RelativeLayout)}.
     */
    void removeAdditionalContent(RelativeLayout relativeLayout);

    String getTileBaseUrl();
}
