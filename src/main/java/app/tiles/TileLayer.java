package app.tiles;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.List;

import app.map.input.TileCoverage;
import app.tiles2.TileProvider;

import de.talnolor.haconmap.view.MapView;

import map.overlay.Overlay;

import util.common.TripKey;

/**
 * Draws the tiles of a tile provider that the camera's view covers. The base map is one, every
 * tile overlay another. Tiles not loaded yet are requested from the provider and drawn once it
 * reports them loaded.
 */
public class TileLayer extends Overlay {

    public final TileProviderBase provider;
    public final TileCoverage camera;

    public TileLayer(TileProviderBase provider, TileCoverage camera) {
        this.provider = provider;
        this.camera = camera;
    }

    public int getMinZoom() {
        return provider.tileSource.minZoom;
    }

    public int getMaxZoom() {
        return provider.tileSource.maxZoom;
    }

    @Override
    public void onAttach(MapView mapView) {
        reload(mapView);
    }

    @Override
    public void onStop(MapView mapView) {
        provider.shutdown(false);
    }

    /**
     * (Re)starts loading: tiles requested before are no longer taken, and the map is redrawn, so
     * the visible tiles are requested again.
     *
     * @param mapView the map to redraw, or null for the provider's own map
     */
    public void reload(MapView mapView) {
        if (provider instanceof ModuleTileManager) {
            ModuleTileManager manager = (ModuleTileManager) provider;
            manager.requestToken = new Object();
            for (TileProvider module : manager.modules) {
                module.ensureExecutor();
            }
            manager.started = true;
        }
        MapView view = mapView != null ? mapView : provider.mapView;
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * Stops loading and drops the cached and queued tiles.
     */
    public void dispose() {
        provider.shutdown(true);
    }

    /**
     * Expects the canvas to have the view's centre at the scroll position, so a tile is drawn at
     * its offset from the middle of the world.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        int tileSize = mapView.projection.tileSize;
        int zoom = mapView.projection.getZoom();
        int half = (tileSize << zoom) / 2;
        int alpha = Math.round(provider.tileSource.getAlpha() * 255);
        List<TripKey> tiles = camera.buildTiles(provider.tileSource.getCacheName());
        int saveCount = canvas.save();
        camera.applyTransform(canvas);
        for (TripKey tile : tiles) {
            Drawable drawable = provider.loadTile(tile);
            if (drawable == null) {
                continue;
            }
            int left = tile.end * tileSize - half;
            int top = tile.index * tileSize - half;
            drawable.setBounds(left, top, left + tileSize, top + tileSize);
            drawable.setAlpha(alpha);
            drawable.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
    }
}
