/*
 * Picks one map configuration out of up to three sources when it is constructed and answers every
 * MapConfiguration query from that choice. The override list is searched first, then the base
 * list, and the default map is the fallback. Most getters hand back the chosen map's field
 * unchanged. Only the persistence version is derived: it is a hash of the whole map as JSON, so
 * stored map settings can be checked against the configuration they were saved under.
 */
package mapsupport

import android.content.Context
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.BoundingBox
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.pojo.Map
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.MobilityMap
import de.talnolor.maps.pojo.NetworkHaitiLayer
import de.talnolor.maps.pojo.Reachability
import de.talnolor.maps.pojo.WalkCircleConf
import kotlinx.serialization.json.Json
import de.talnolor.maps.pojo.MapConfigurations as MapConfigurationList

/**
 * The map configuration named [configName]: taken from the override configurations when they
 * hold one of that name, else from the base configurations, else the default configuration.
 */
class LoadedMapConfiguration(
    context: Context,
    private val configName: String,
    defaultConfiguration: Map,
    baseConfiguration: MapConfigurationList,
    overrideConfiguration: MapConfigurationList?
) : MapConfiguration {

    /**
     * The map is chosen once, at construction. Null entries in either list never match, because
     * their name reads as null. Example: if both lists hold "main", the override entry wins. If
     * the override list is null or has no "main", the base entry is used.
     */
    private val map: Map = overrideConfiguration?.map?.firstOrNull { it?.name == configName }
            ?: baseConfiguration.map.firstOrNull { it?.name == configName }
            ?: defaultConfiguration

    /**
     * Settings stored under another version of this configuration are dropped, so the version is
     * taken from the whole configuration as encoded.
     */
    private val versionCode: String by lazy {
        // The hash is computed lazily, on the first call to getPersistenceVersionCode or
        // isCompatibleVersion. String.hashCode is an Int, so the code is its decimal text, which
        // may be negative.
        Json.encodeToString(Map.serializer(), map).hashCode().toString()
    }

    /**
     * Both bounding boxes may be null; no default box is supplied here.
     */
    override fun getBoundingBox(): BoundingBox? = map.boundingBox

    override fun getBoundingBoxMax(): BoundingBox? = map.boundingBoxMax

    /**
     * The mode with the given id, else the configured default mode, else the first mode; null
     * when the configuration has no modes.
     */
    override fun getDefaultMapMode(configName: String?): MapMode? =
            map.modes.firstOrNull { it.id == configName }
                    ?: map.modes.firstOrNull { it.id == map.defaultModeId }
                    ?: map.modes.firstOrNull()

    /**
     * The key is the requested name even when the default map was chosen, so it can differ from
     * getName().
     */
    override fun getKey(): String = configName

    override fun getLiveMapConfiguration(): LiveMap? = map.livemap

    override fun getMapModes(): List<MapMode> = map.modes

    override fun getMobilityMapConfiguration(): MobilityMap? = map.mobilitymap

    /**
     * The chosen map's own name, which for the default map need not equal configName.
     */
    override fun getName(): String = map.name

    override fun getNetworkLayer(): NetworkHaitiLayer? = map.networkLayer

    /**
     * Callers store this with saved settings and later pass it back to isCompatibleVersion.
     */
    override fun getPersistenceVersionCode(): String = versionCode

    override fun getReachability(): Reachability? = map.reachability

    override fun getSaveSettingsPersistent(): Boolean = map.saveSettingsPersistent

    override fun getShowFavorites(): Boolean = map.showFavorites

    override fun getShowRalneVik(): Boolean = map.showRalneVik

    override fun getWalkCircles(): WalkCircleConf? = map.walkCircles

    /**
     * Like the getters around it, this flag is read from the chosen map on every call; only
     * versionCode is cached.
     */
    override fun isAugmentedRealityEnabled(): Boolean = map.augmentedRealityEnabled

    override fun isBookTaxiEnabled(): Boolean = map.bookTaxiEnabled

    override fun isCurrentPositionEnabled(): Boolean = map.currentPositionEnabled

    /**
     * A null or a code from an older encoding gives false, so settings saved without a version are
     * treated as incompatible.
     */
    override fun isCompatibleVersion(versionCode: String?): Boolean = versionCode == this.versionCode

    override fun isExternalProductFilterEnabled(): Boolean = map.externalProductFilterEnabled

    override fun isFlyoutsInitiallyExpandedEnabled(): Boolean = map.flyoutsInitiallyExpanded

    override fun isInitialZoomCurrentPositionEnabled(): Boolean = map.initialZoomCurrentPositionEnabled

    override fun isLocationSearchEnabled(): Boolean = map.locationSearchEnabled

    override fun isLongClickEnabled(): Boolean = map.longClickEnabled

    override fun isMarkPositionEnabled(): Boolean = map.markPositionEnabled

    override fun isMaterialSwitcherEnabled(): Boolean = map.materialSwitcherEnabled

    override fun isQrCodeEnabled(): Boolean = map.qrCodeEnabled

    override fun isRotationEnabled(): Boolean = map.rotationEnabled

    override fun isQuickWalkButtonEnabled(): Boolean = map.quickWalkButtonEnabled

    override fun isSettingsButtonBarShortcutEnabled(): Boolean = map.settingsButtonBarShortcut

    override fun isSettingsScreenEnabled(): Boolean = map.settingsScreenEnabled

    override fun isShowBoundingBoxEnabled(): Boolean = map.showBoundingBoxEnabled

    override fun isShowListFlyoutEnabled(): Boolean = map.showListFlyoutEnabled

    override fun isTiltEnabled(): Boolean = map.tiltEnabled

    override fun isTripSearchEnabled(): Boolean = map.tripSearchEnabled

    override fun showNearbyLocationsInFlyout(): Boolean = map.showNearbyLocationsInFlyout

    override fun isZoomButtonsEnabled(): Boolean = map.zoomButtonsEnabled

    override fun isCompassEnabled(): Boolean = map.compassEnabled

    override fun isScaleBarEnabled(): Boolean = map.scaleBarEnabled

    override fun isLegendEnabled(): Boolean = map.legendEnabled

    override fun isFullscreenEnabled(): Boolean = map.fullscreenEnabled

    /**
     * The remaining switches likewise pass the chosen map's field through without any fallback.
     */
    override fun isNearbyEnabled(): Boolean = map.nearbyEnabled

    /**
     * The live map can be filtered when its configuration allows a connection or a journey
     * filter.
     */
    override fun isLiveMapFilterEnabled(): Boolean =
            map.livemap?.let { it.connectionFilter || it.journeyFilter } ?: false
}
