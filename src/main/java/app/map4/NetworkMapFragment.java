/*
 * Shows a network map from an OfflineMapPackage in a MapView as a toolbar dialog. The view is
 * built once and reused. A valid package reads tiles from a local zip module. Otherwise tiles come
 * from the file system or are downloaded from a base URL taken from the package metadata. The
 * start zoom is chosen from the window size so the tiles cover the larger screen side.
 */
package app.map4;

import lombok.SneakyThrows;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.window.layout.WindowMetricsCalculator;

import app.binding.ToolbarDialogFragment;
import app.map2.OfflineMapPackage;
import app.maps.tiles.HaitiLocalTileSource;
import app.maps.tiles.HaitiUrlTileSource;
import app.maps.tiles.OsmTileSource;
import app.maps.tiles.TileSource;
import app.tiles.ModuleTileManager;
import app.tiles.TileProviderBase;
import app.widget.TaggedRunnable;

import de.talnolor.common.R;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.tracking.Webbug;

/**
 * Fragment, das eine Netzkarte aus einem
 * {@link OfflineMapPackage OfflineMapPackage}
 * darstellt.
 */
public class NetworkMapFragment extends ToolbarDialogFragment {

    public static final int DEFAULT_FLAGS = 0;

    public final OfflineMapPackage config;
    public MapView mapView;
    /**
     * Whether the map takes the whole screen; supportsFullscreen reports it.
     */
    public boolean fullscreen;
    /**
     * Dem Fragment die Konfiguration übergeben, die geöffnet werden soll.
     *
     * @param config OfflineMapPackage
     */
    public NetworkMapFragment(ToolbarDialogFragment parent, OfflineMapPackage config) {
        this.config = config;
        // Fullscreen is fixed at true here and is what supportsFullscreen reports.
        fullscreen = true;

        // The legend menu item is added but hidden, so it does not show until it is made visible.
        addMenuItem(R.string.haf_title_legend_page, de.talnolor.android.R.drawable.haf_action_info, 0, new TaggedRunnable(this))
                .setVisible(false);
    }

    @Override
    public boolean supportsFullscreen() {
        return fullscreen;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The title needs a Context to build the package name, so it is set once the fragment is
        // attached.
        setTitle(config.getName(context));
    };

    /**
     * Lombok's SneakyThrows lets a checked IOException leave this method without a throws clause.
     */
    @Override
    @SneakyThrows(java.io.IOException.class)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The MapView is kept in a field, so a later onCreateView returns the same view and its
        // tile setup is not repeated.
        if (mapView == null) {

            final Context context = requireContext();
            mapView = new MapView(context);
            // The base layer allows zoom levels 0 to 18.
            OsmTileSource baseTileSource = new OsmTileSource(context, 0, 18);
            ModuleTileManager tileProvider = new ModuleTileManager(context, baseTileSource, mapView);

            TileSource tilesource;

            // A valid package is served from the local zip file named by its base name, with
            // 256-pixel tiles.
            if (config.isValid()) {
                String configName = config.getBaseName();
                tilesource = new HaitiLocalTileSource(context, 256, configName);
                tileProvider.activateModule(TileProviderBase.ModuleType.ZIPFILE);
            } else {
                String configName = config.getBaseName();

                String uri = config.metadata.optString("uri");
                String baseUrl = null;

                // An empty uri, or one that fails to parse, leaves baseUrl null.
                if (!"".equals(uri)) {
                    try {
                        Uri urlparsed = Uri.parse(uri);
                        String lastSegment = urlparsed.getLastPathSegment();
                        String urlStr = urlparsed.toString();
                        // Removing "/" plus the last segment gives the folder of the uri: one
                        // ending in /net/tiles.zip yields a base ending in /net. Every occurrence
                        // of that text is removed, not only the last one.
                        baseUrl = urlStr.replace("/"+lastSegment, "");
                    } catch (Exception e) {

                    }
                }

                // The URL source allows only zoom levels 0 to 4, with 256-pixel tiles. It is
                // backed by both the file system and download modules.
                tilesource = new HaitiUrlTileSource(context, 0, 4, 256,  configName, baseUrl);
                tileProvider.activateModule(TileProviderBase.ModuleType.FILESYSTEM);
                tileProvider.activateModule(TileProviderBase.ModuleType.DOWNLOAD);
            }

            mapView.setTileProvider(tileProvider);
            mapView.setTileSource(tilesource);
            mapView.setRotationEnabled(false);

            FragmentActivity activity = this.requireActivity();
            WindowMetricsCalculator wndManager = WindowMetricsCalculator.getOrCreate();
            Rect bounds = wndManager.computeCurrentWindowMetrics(activity).getBounds();

            // Zoomstufe, bei der die Kacheln die größere Bildschirmseite füllen
            int zoom = (int) (Math.log(Math.max(bounds.height(), bounds.width()) /  mapView.projection.tileSize) / Math.log(2));

            // The zoom is log2 of the larger window side divided by the tile size, cut toward
            // zero. A 2400-pixel side with 256-pixel tiles gives a ratio of about 9, so zoom 3.
            mapView.setZoom(zoom);
            mapView.setBackgroundColor(context.getColor(de.talnolor.R.color.haf_background));
        }

        // The screen is tracked on every call, including ones that return the cached view.
        Webbug.trackScreen(requireActivity(), "networkmap");
        return mapView;
    }

}
