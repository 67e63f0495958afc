/*
 * Loads map configuration data and keeps it in static fields. loadHciMapping parses a JSON raw
 * resource with Gson on the first call and caches it. loadMapConfigs reads map_config.json once
 * through ConfigRepository, and findServiceAreaLayer combines both results to find a service-area
 * layer. tryLoadConfig reports whether a configuration object for a key can be created from a raw
 * resource.
 */
package app.map2;

import android.content.Context;

import com.google.gson.Gson;

import de.talnolor.android.map.R;
import de.talnolor.data.MapConfig;
import de.talnolor.data.MapConfigs;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapHciMapping;
import de.talnolor.maps.pojo.HaitiLayer;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import app.config2.ConfigRepository;
import app.journey3.HciUtils;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import map.ui.MissingConfigurationException;

public final class MapConfigLoader {

    public static final MapConfigLoader INSTANCE = new MapConfigLoader();

    public static final HashMap<String, MapConfiguration> configCache = new HashMap<>();

    public static MapHciMapping hciMapping;

    /**
     * The four raw map configuration resources.
     */
    public static final List<Integer> rawConfigIds = CollectionsKt.listOf(
        R.raw.haf_map_config,
        R.raw.haf_map_preview_config,
        R.raw.haf_map_picker_config,
        R.raw.haf_map_planner_config
    );

    /**
     * Tries to load a default configuration for the provided <code>key</code>.
     */
    public static boolean tryLoadConfig(
        Context context, String key, int rawRes, int flags
    ) {
        // Flag bit 4 swaps in the main map config: flags 5 has bit 4 set and uses haf_map_config,
        // while flags 3 keeps the given resource.
        if ((flags & 4) != 0) {
            rawRes = R.raw.haf_map_config;
        }
        try {
            createConfigLoader(INSTANCE, context, key, rawRes, null, null, 24);
            return true;

        } catch (MissingConfigurationException ignored) {
            // A missing configuration is reported as false instead of propagating.
            return false;
        }
    }

    public static ConnectionDetailsDialog createConfigLoader(
        MapConfigLoader mapConfigLoader,
        Context context,
        String key,
        int rawRes,
        MapConfigs mapConfigs,
        MapHciMapping mapHciMapping,
        int flags
    ) {
        // Only context, key and rawRes reach the dialog; the loader, configs, mapping and flags
        // arguments are not read.
        return new ConnectionDetailsDialog(context, key, CollectionsKt.listOf(rawRes), null, null);
    }

    public static final MapHciMapping loadHciMapping(Context context) {
        MapHciMapping mapHciMapping = hciMapping;
        if (mapHciMapping == null) {
            InputStreamReader reader = new InputStreamReader(context.getResources()
                    .openRawResource(R.raw.haf_map_hci_mapping));
            // On failure the reader is closed and the error is rethrown, leaving the cache unset,
            // so a later call reads the resource again.
            try {
                mapHciMapping = new Gson().fromJson(reader, MapHciMapping.class);
            } catch (Throwable e) {
                CloseableKt.closeFinally(reader, e);
                throw e;
            }
            CloseableKt.closeFinally(reader, null);

            // Later calls return this parsed mapping without touching the resource.
            hciMapping = mapHciMapping;
        }
        return mapHciMapping;
    }

    public static final HaitiLayer findServiceAreaLayer(
        Context context, String mapConfiguration, String provider
    ) {
        MapConfigs mapConfigs = INSTANCE.loadMapConfigs(context);
        if (mapConfigs != null) {
            // The HCI mapping lists config tag names per configuration; the first tag whose config
            // has a "serviceArea_" attribute for the provider yields the layer.
            List<String> list = loadHciMapping(context).getConfigNames().get(mapConfiguration);
            if (list != null) {
                for (String str : list) {
                    MapConfig findByTag = mapConfigs.findByTag(str);
                    String attribute = findByTag != null ? findByTag.getAttribute("serviceArea_" + provider) : null;
                    if (attribute != null) {
                        return new HaitiLayer(provider, attribute, null, null, false, null, null, null, null, null, null, 2044, null);
                    }
                }
            }
        }
        // Null when there are no configs, no names for the configuration, or no matching
        // attribute.
        return null;
    }

    public final MapConfigs loadMapConfigs(Context context) {
        ConfigRepository configRepository = ConfigRepository.getInstance();

        // A string literal is interned, so every lock on "map_config.json" in the process shares
        // one monitor.
        synchronized ("map_config.json") {
            if (configRepository.mapConfigs == null && !configRepository.eventGroupsLoaded) {
                configRepository.mapConfigs = HciUtils.readObjectFromFile(
                        context,
                        MapConfigs.class,
                        "map_config.json"
                );
                // The flag is set even when the read returned null, so a null result is not
                // retried here.
                configRepository.eventGroupsLoaded = true;
            }
            return configRepository.mapConfigs;
        }
    }
}
