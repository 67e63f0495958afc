package mapsupport

import android.content.Context
import de.talnolor.android.map.R
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.Map
import kotlinx.serialization.json.Json
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import de.talnolor.maps.pojo.MapConfigurations as MapConfigurationList

/**
 * Reads the map configurations: the base ones shipped as raw resources and the override ones
 * stored in the app's files, and keeps each loaded configuration by name.
 */
object MapConfigurations {

    /**
     * Name of the file in the app's files that holds configurations overriding the shipped ones.
     */
    const val OVERRIDE_FILE_NAME = "map_configurations.json"

    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Loaded configurations by name; view models of the same configuration share one instance.
     */
    val cache: MutableMap<String, MapConfiguration> = ConcurrentHashMap()

    /**
     * Used for a name that no configuration carries: every option at its default.
     */
    val defaultConfiguration = Map(name = "default")

    /**
     * The configurations of all shipped map configuration resources, in the order of the
     * resources.
     */
    fun readBaseConfiguration(context: Context): MapConfigurationList {
        val rawConfigIds = listOf(R.raw.haf_map_config, R.raw.haf_map_preview_config,
                R.raw.haf_map_picker_config, R.raw.haf_map_planner_config)
        val maps = rawConfigIds.flatMap { rawRes ->
            val text = context.resources.openRawResource(rawRes).bufferedReader().use { it.readText() }
            json.decodeFromString(MapConfigurationList.serializer(), text).map
        }
        return MapConfigurationList(maps)
    }

    /**
     * The configurations stored in [OVERRIDE_FILE_NAME], or null when there is no such file.
     */
    fun readOverrideConfiguration(context: Context): MapConfigurationList? {
        val file = File(context.filesDir, OVERRIDE_FILE_NAME)
        if (!file.exists()) {
            return null
        }
        return json.decodeFromString(MapConfigurationList.serializer(), file.readText())
    }
}
