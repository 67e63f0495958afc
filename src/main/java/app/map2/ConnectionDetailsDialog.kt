/*
 * Builds a MapConfiguration whose members all delegate to a LoadedMapConfiguration fed by parsing
 * and merging the given raw JSON resources. Parsing and the key check run inside the delegate
 * expression, so they finish before the object exists.
 */
package app.map2

import android.content.Context
import de.talnolor.data.MapConfigs
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapHciMapping
import kotlinx.serialization.json.Json
import map.ui.MissingConfigurationException
import mapsupport.LoadedMapConfiguration
import mapsupport.MapConfigurations
import de.talnolor.maps.pojo.MapConfigurations as MapConfigurationList

/**
 * The map configuration named [key], read from the raw configuration resources [rawRes]. Throws
 * MissingConfigurationException when none of them holds a configuration of that name.
 */
class ConnectionDetailsDialog(
    context: Context,
    key: String,
    rawRes: List<Int>,
    mapConfigs: MapConfigs?,
    hciMapping: MapHciMapping?
) : MapConfiguration by LoadedMapConfiguration(context, key, MapConfigurations.defaultConfiguration,
        readConfigurations(context, key, rawRes), null) {

    private companion object {
        /**
         * Unknown JSON fields are skipped, so resources with extra keys still parse.
         */
        private val json = Json { ignoreUnknownKeys = true }

        fun readConfigurations(context: Context, key: String, rawRes: List<Int>): MapConfigurationList {
            val maps = rawRes.flatMap { res ->
                val text = context.resources.openRawResource(res).bufferedReader().use { it.readText() }
                // Entries of all resources are joined in rawRes order, and duplicates stay.
                json.decodeFromString(MapConfigurationList.serializer(), text).map
            }
            // An empty rawRes gives no entries and so always throws; null entries never match.
            if (maps.none { it?.name == key }) {
                throw MissingConfigurationException(key)
            }
            return MapConfigurationList(maps)
        }
    }
}
