/*
 * Keeps the geometries of the currently selected geo features, keyed by feature id, and publishes
 * them flattened through a shared flow. update filters the mobility map's quick selection groups
 * and items by the controller's enabled checks and zoom range, then drops cached features no
 * longer selected and emits once. It then loads each selected feature's geometries for the
 * bounding box of the controller's points, emitting again after each one is stored.
 */
package app.map.util

import android.content.Context
import hci.HciRequests
import app.map2.MobilityMapController
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.MapGeometry
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.GeoFeature
import de.talnolor.utils.GeoUtils
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.ConcurrentHashMap

class GeoFeaturesProvider {

	/**
	 * Feature id to loaded geometries; ids missing from the current selection are removed at the
	 * start of every update.
	 */
	val visibleGeoFeatures = ConcurrentHashMap<String, List<MapGeometry>>()
	/**
	 * Created with no replay, so an emit with no subscribers is not kept for later collectors.
	 */
	val geometryFlow = MutableSharedFlow<List<MapGeometry>>()

	suspend fun loadGeometries(context: Context, geoFeature: GeoFeature, geoPoints: Array<GeoPoint?>): List<MapGeometry>? {
		val communicator = HciRequests.createBasicCommunicator(context)
		// The request area is the bounding rectangle of all the controller's points.
		val (minCoord, maxCoord) = GeoUtils.getBoundingBox(*geoPoints)
		val geoRect = GeoRect(minCoord, maxCoord)
		return when (communicator) {
			else                  -> throw UnsupportedOperationException("GeoFeature request not supported by this HCI version.")
		}
	}

	suspend fun update(context: Context, configuration: MapConfiguration, controller: MobilityMapController) = withContext(Dispatchers.Default) {
		// Returns without changing or emitting anything when the mobility map config is missing,
		// its enabled flag isn't true, or the controller has no points.
		val mobilityMapConfig = configuration.mobilityMapConfiguration?.takeIf { it.enabled == true } ?: return@withContext
		val geoPoints = controller.geoPoints ?: return@withContext
		val currentSelected = mobilityMapConfig.quickSelectionGroup
			.filter(controller::isGroupEnabled)
			.flatMap { group ->
				group.quickSelectionItem
					.filter(controller::isItemEnabled)
					.filter {
						// A missing bound means no limit on that side; with min 5 and max 12 an
						// item is kept for pendingIndex 5 through 12.
						val minZoom = it.layerRef?.minZoomlevel ?: 0
						val maxZoom = it.layerRef?.maxZoomlevel ?: Int.MAX_VALUE
						(minZoom <= controller.pendingIndex) && (maxZoom >= controller.pendingIndex)
					}
			}
			.mapNotNull { it.layerRef?.geoFeature }
		val toRemove = visibleGeoFeatures.keys.minus(currentSelected.map(GeoFeature::id))
		visibleGeoFeatures.keys.removeAll(toRemove)
		// Emits the pruned set before any loading so removed features vanish at once.
		geometryFlow.emit(visibleGeoFeatures.values.flatten().toList())
		currentSelected.forEach {
			// A null result keeps any earlier entry for this id and skips the emission for it.
			visibleGeoFeatures[it.id] = loadGeometries(context, it, geoPoints) ?: return@forEach
			geometryFlow.emit(visibleGeoFeatures.values.flatten().toList())
		}
	}
}
