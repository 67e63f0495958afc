package de.talnolor.maps.data;

import de.talnolor.maps.pojo.BoundingBox;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.maps.pojo.NetworkHaitiLayer;
import de.talnolor.maps.pojo.Reachability;
import de.talnolor.maps.pojo.WalkCircleConf;

import java.util.List;

/**
 * Used to store all map configuration parameters in one place.
 */
public interface MapConfiguration
{
    /**
     * Returns the bounding box.
     *
     * @return bounding box.
     */
    BoundingBox getBoundingBox();

    /**
     * Returns the max bounding box.
     *
     * @return max bounding box.
     */
    BoundingBox getBoundingBoxMax();

    /**
     * Returns the default map mode by config name.
     *
     * @param configName name of config.
     * @return default map mode.
     */
    MapMode getDefaultMapMode(String configName);

    /**
     * Returns the key.
     *
     * @return key.
     */
    String getKey();

    /**
     * Returns the live map configuration.
     *
     * @return live map configuration object.
     */
    LiveMap getLiveMapConfiguration();

    /**
     * Returns the list of map modes.
     *
     * @return map modes.
     */
    List<MapMode> getMapModes();

    /**
     * Returns the mobility map configuration object.
     *
     * @return the mobility map configuration object.
     */
    MobilityMap getMobilityMapConfiguration();

    /**
     * Returns the name of the configuration.
     */
    String getName();

    /**
     * Returns the network layer configuration.
     *
     * @return network layer configuration.
     */
    NetworkHaitiLayer getNetworkLayer();

    /**
     * Returns the version code of the persisted settings.
     *
     * @return version code
     */
    String getPersistenceVersionCode();

    /**
     * Returns reachability settings.
     *
     * @return reachability settings.
     */
    Reachability getReachability();

    /**
     * Returns whether the map's settings are persisted or not
     *
     * @return whether the map's settings are persisted.
     */
    boolean getSaveSettingsPersistent();

    /**
     * Returns whether to show favorites.
     *
     * @return whether to show favorites.
     */
    boolean getShowFavorites();

    /**
     * Returns whether to show take me there.
     *
     * @return whether to show take me there.
     */
    boolean getShowRalneVik();

    /**
     * Gets the used walk circle configuration object.
     *
     * @return walk circle configuration object.
     */
    WalkCircleConf getWalkCircles();

    /**
     * Returns whether augmented reality is enabled.
     *
     * @return whether augmented reality is enabled.
     */
    boolean isAugmentedRealityEnabled();

    /**
     * Returns whether book a taxi is enabled.
     *
     * @return whether book a taxi is enabled.
     */
    boolean isBookTaxiEnabled();

    /**
     * Returns whether current position is enabled.
     *
     * @return whether current position is enabled.
     */
    boolean isCurrentPositionEnabled();

    /**
     * Checks whether the provided version code is compatible.
     *
     * @param versionCode provided version identifier.
     * @return <code>true</code> if the provided version is compatible, <code>false</code> otherwise.
     */
    boolean isCompatibleVersion(String versionCode);

    /**
     * Returns whether external product filter is enabled.
     *
     * @return whether extern product filter is enabled.
     */
    boolean isExternalProductFilterEnabled();

    /**
     * Returns whether flyouts are initially expanded.
     *
     * @return whether flyouts are initially expanded.
     */
    boolean isFlyoutsInitiallyExpandedEnabled();

    /**
     * Returns whether the initial zoom to current position is enabled.
     *
     * @return whether the initial zoom to current position is enabled.
     */
    boolean isInitialZoomCurrentPositionEnabled();

    /**
     * Returns whether location search is enabled.
     *
     * @return whether location search is enabled.
     */
    boolean isLocationSearchEnabled();

    /**
     * Returns whether long click is enabled.
     *
     * @return whether long click is enabled.
     */
    boolean isLongClickEnabled();

    /**
     * Returns whether mark position is enabled.
     *
     * @return whether the map mark position is enabled.
     */
    boolean isMarkPositionEnabled();

    /**
     * Returns whether the material switcher is enabled.
     *
     * @return whether the material switcher is enabled.
     */
    boolean isMaterialSwitcherEnabled();

    /**
     * Returns whether the QR code reader is enabled.
     *
     * @return whether the QR code reader is enabled.
     */
    boolean isQrCodeEnabled();

    /**
     * Returns whether rotation is enabled.
     *
     * @return whether rotation is enabled.
     */
    boolean isRotationEnabled();

    /**
     * Returns whether quick walk button is enabled.
     *
     * @return whether quick walk button is enabled.
     */
    boolean isQuickWalkButtonEnabled();

    /**
     * Returns whether settings button bar shortcut is shown.
     *
     * @return whether settings button bar shortcut is shown.
     */
    boolean isSettingsButtonBarShortcutEnabled();

    /**
     * Returns whether settings screen is enabled.
     *
     * @return whether settings screen is enabled.
     */
    boolean isSettingsScreenEnabled();

    /**
     * Returns whether show bounding box is enabled.
     *
     * @return whether show bounding box is enabled.
     */
    boolean isShowBoundingBoxEnabled();

    /**
     * Returns whether show list flyout is enabled.
     *
     * @return whether show list flyout is enabled.
     */
    boolean isShowListFlyoutEnabled();

    /**
     * Returns whether tilt is enabled.
     *
     * @return whether tilt is enabled.
     */
    boolean isTiltEnabled();

    /**
     * Returns whether trip Search is enabled.
     *
     * @return whether trip search is enabled.
     */
    boolean isTripSearchEnabled();

    /**
     * Returns whether nearby stops should be shown.
     *
     * @return whether nearby stops should be shown.
     */
    boolean showNearbyLocationsInFlyout();

    /**
     * Returns whether zoom buttons are shown.
     *
     * @return whether zoom buttons are shown.
     */
    boolean isZoomButtonsEnabled();

    /**
     * Returns whether the compass is shown.
     *
     * @return whether the compass is shown.
     */
    boolean isCompassEnabled();

    /**
     * Returns whether the scale bar is shown.
     *
     * @return whether the scale bar is shown.
     */
    boolean isScaleBarEnabled();

    /**
     * Returns whether the legend can be opened.
     *
     * @return whether the legend is enabled.
     */
    boolean isLegendEnabled();

    /**
     * Returns whether the map can be switched to fullscreen.
     *
     * @return whether fullscreen is enabled.
     */
    boolean isFullscreenEnabled();

    /**
     * Returns whether the nearby search can be started from the map.
     *
     * @return whether nearby is enabled.
     */
    boolean isNearbyEnabled();

    /**
     * Returns whether the live map can be filtered to a connection or a journey.
     *
     * @return whether the live map filter is enabled.
     */
    boolean isLiveMapFilterEnabled();
}
