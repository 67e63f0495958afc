/*
 * Turns HCI server results into app configuration and journey objects, and also holds helpers for
 * Android map-state bundles and lenient JSON parsing. processServerInfo is the main path: it
 * accepts a result that holds exactly one server-info frame and raises any error in it as a
 * RequestException. It then writes settings, region labels, connection groups, event groups and
 * map configs into the shared ConfigRepository singleton. Connection-group building passes one
 * request map through buildConnectionGroups and getRequestIds, so each distinct request id gets a
 * single RequestConfiguration, which buildConnectionGroupConfigs then collects. Event groups and
 * map configs are also handed to a UiTaskRunnable on a new thread.
 */
package app.maps.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import app.config2.ConfigRepository;
import app.journey2.JourneyProperties;
import app.journey3.HciJourney;
import app.journey3.HciUtils;
import app.journey3.JourneyDetails;
import app.mapping.MapLayerMapper;
import app.request.CombinedRequestController;
import app.ui.UiTaskRunnable;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import de.talnolor.data.Journey;
import de.talnolor.data.MapConfig;
import de.talnolor.data.MapConfigs;
import de.talnolor.data.MapLayer;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestException;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.connection.groups.ConnectionSortMode;
import de.talnolor.data.request.connection.groups.RequestConfiguration;
import de.talnolor.data.request.connection.groups.SelectionGroupConfiguration;
import de.talnolor.data.request.events.EventGroup;
import de.talnolor.data.request.events.EventGroupConfiguration;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConnectionGroupRequest;
import de.talnolor.hci.model.HCIConnectionScoreGroup;
import de.talnolor.hci.model.HCIConnectionScoreGroupSelection;
import de.talnolor.hci.model.HCIConnectionScoreGroupSettings;
import de.talnolor.hci.model.HCIConnectionScoring;
import de.talnolor.hci.model.HCIEventGroup;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIMapConfig;
import de.talnolor.hci.model.HCIMapLayerExt;
import de.talnolor.hci.model.HCIPropertyPair;
import de.talnolor.hci.model.HCIRegion;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;
import de.talnolor.hci.model.HCIServiceResult_ServerInfo;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public class HciResultMapper implements org.slf4j.ILoggerFactory {

    public static HciResultMapper instance;

    public HciResultMapper(int kind) {}

    /**
     * Copies the MapOptions, StreetViewPanoramaOptions and camera parcelables inside the nested
     * map_state bundle, plus the top-level position string and low-bit-ambient flag, from the
     * original state to the modified one. A key missing from the original leaves the modified
     * bundle's value as it was. If either bundle is null, nothing happens.
     */
    public static void copyMapOptions(Bundle originalMapState, Bundle modifiedMapState) {
        if (originalMapState != null && modifiedMapState != null) {
            Parcelable originalMapOptions = getParcelableFromMapState(
                originalMapState, "MapOptions");
            if (originalMapOptions != null) {
                putParcelableToMapState(modifiedMapState, "MapOptions", originalMapOptions);
            }

            Parcelable originalStreetViewPanoramaOptions = getParcelableFromMapState(
                originalMapState, "StreetViewPanoramaOptions");
            if (originalStreetViewPanoramaOptions != null) {
                putParcelableToMapState(modifiedMapState, "StreetViewPanoramaOptions",
                    originalStreetViewPanoramaOptions);
            }

            Parcelable originalCamera = getParcelableFromMapState(originalMapState, "camera");
            if (originalCamera != null) {
                putParcelableToMapState(modifiedMapState, "camera", originalCamera);
            }

            if (originalMapState.containsKey("position")) {
                modifiedMapState.putString("position", originalMapState.getString("position"));
            }

            if (originalMapState.containsKey(
                "com.google.android.wearable.compat.extra.LOWBIT_AMBIENT")) {
                modifiedMapState.putBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT",
                    originalMapState.getBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT",
                        false));
            }
        }
    }

    /**
     * Looks only inside the nested "map_state" bundle, not the top-level one, and returns null
     * when that nested bundle is absent. The class loader is set on both bundles so that the
     * parcelable's class can be resolved when the bundle is unmarshalled.
     */
    public static <T extends Parcelable> T getParcelableFromMapState(Bundle mapState, String key) {
        ClassLoader classLoader = HciResultMapper.class.getClassLoader();
        Objects.requireNonNull(classLoader, "null reference");
        mapState.setClassLoader(classLoader);
        Bundle bundleMapState = mapState.getBundle("map_state");
        if (bundleMapState != null) {
            bundleMapState.setClassLoader(classLoader);
            return bundleMapState.getParcelable(key);
        }
        return null;
    }

    public static void putParcelableToMapState(Bundle mapState, String key, Parcelable parcelable) {
        ClassLoader classLoader = HciResultMapper.class.getClassLoader();
        Objects.requireNonNull(classLoader, "null reference");
        mapState.setClassLoader(classLoader);
        Bundle bundleMapState = mapState.getBundle("map_state");
        // A missing nested bundle is created here. The put at the end attaches it, and for an
        // existing bundle that put just stores the same object again.
        if (bundleMapState == null) {
            bundleMapState = new Bundle();

        }
        bundleMapState.setClassLoader(classLoader);
        bundleMapState.putParcelable(key, parcelable);
        mapState.putBundle("map_state", bundleMapState);
    }

    /**
     * Returns the same no-op logger for every name, so anything logged through this factory is
     * discarded.
     */
    @Override
    public org.slf4j.Logger getLogger(String name) {
        return org.slf4j.helpers.NOPLogger.NOP_LOGGER;
    }

    public String getIconRes(HCICommon common, Integer icoX) {
        // Bounds check on the icon index. For example, with three icons, icoX 3 or -1 gives null
        // instead of throwing, and a null common or null index also gives null.
        if (icoX != null && common != null && icoX >= 0 && icoX < common.getIcoL().size()) {
            return common.getIcoL().get(icoX).getRes();
        }
        return null;
    }

    /**
     * Builds one sort mode per scoring entry, in list order. Icons are resolved through
     * getIconRes, so a missing or out-of-range icon index gives a null icon rather than an
     * exception.
     */
    public List<ConnectionSortMode> getSortModes(HCICommon common, HCIConnectionScoreGroup group) {
        ArrayList<ConnectionSortMode> connectionSortModes = new ArrayList<>();
        for (HCIConnectionScoring HCIConnectionScoring : group.getConScoringL()) {
            connectionSortModes.add(new ConnectionSortMode(HciUtils.toSortType(HCIConnectionScoring.getType()),
                HCIConnectionScoring.getName(),
                getIconRes(common, HCIConnectionScoring.getIcoX())));

        }
        return connectionSortModes;
    }

    public JsonElement parseJson(JsonReader reader) {
        // Leniency is switched on only for this parse. The finally block restores the caller's
        // setting even when parsing fails. Stack or memory exhaustion, for example from very
        // deeply nested input, is rethrown as a JsonParseException.
        boolean oldLenient = reader.isLenient();
        reader.setLenient(true);
        try {
            return Streams.parse(reader);
        } catch (StackOverflowError | OutOfMemoryError e) {
            throw new JsonParseException("Failed parsing JSON source: " + reader + " to Json", e);
        } finally {
            reader.setLenient(oldLenient);
        }
    }

    public JsonElement parseReader(Reader json) {
        try {
            JsonReader jsonReader = new JsonReader(json);
            JsonElement object = parseJson(jsonReader);
            // After the first value, the reader must be at the end of the document, so trailing
            // content ends in a JsonSyntaxException, either from this check or from a wrapped
            // MalformedJsonException. A JsonNull result skips the check.
            if (!(object instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonSyntaxException("Did not consume the entire document.");
            }
            return object;
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public JsonElement parseString(String json) {
        return parseReader(new StringReader(json));
    }

    /**
     * Assumes the first service frame holds journey details. Any Throwable, such as a
     * ClassCastException for another result type or an index error on an empty list, is swallowed
     * and null is returned.
     */
    public JourneyProperties getJourneyDetails(HCIResult res) {
        JourneyDetails temp = null;
        try {
            temp = new JourneyDetails(
                ((HCIServiceResult_JourneyDetails) res.getSvcResL().get(0).getRes()));
        } catch (Throwable e) {

        }
        return temp;
    }

    public void processServerInfo(HCIResult res, Context context) throws RequestException {
        // Does nothing unless there is exactly one service frame and it is server info. Results
        // with several frames are ignored silently.
        if ((res != null) && (res.getSvcResL().size() == 1)) {
            HCIServiceResult serviceResult = res.getSvcResL().get(0).getRes();
            if (serviceResult instanceof HCIServiceResult_ServerInfo) {
                RequestError error = HciUtils.toRequestError(res, res.getSvcResL().get(0).getErr());
                // The error check runs before any repository write, so a failing result leaves all
                // stored configuration unchanged.
                if (error != null) {
                    throw new RequestException(error);
                }

                /*
                 Convert Settings
                */
                HCIServiceResult_ServerInfo serverInfo = ((HCIServiceResult_ServerInfo) serviceResult);
                // Settings are merged. Existing keys are overwritten, keys the server no longer
                // sends stay, and pairs with a null key or value are skipped.
                for (HCIPropertyPair item : serverInfo.getPropL()) {
                    ConfigRepository configRepository = ConfigRepository.getInstance();
                    String key = item.getK();
                    String value = item.getV();
                    if (key != null && value != null) {
                        configRepository.stringSettings.put(key, value);
                    }
                }

                /*
                 Convert Labels
                */
                ConfigRepository.getInstance()
                    .labelsById.clear();
                // Unlike settings, labels were cleared just above, so the region list fully
                // replaces them. Regions without an external id or a name are dropped.
                for (HCIRegion item : serverInfo.getRegL()) {
                    ConfigRepository configRepository = ConfigRepository.getInstance();
                    Integer extId = item.getExtId();
                    String name = item.getName();
                    if (extId != null && name != null) {
                        configRepository.labelsById.put(extId, name);
                    }
                }

                /*
                 Convert ConnectionGroups
                */
                HCIConnectionScoreGroupSettings connectionScoreGroupSettings = serverInfo.getConGrpSettings();
                // Connection groups are replaced only when the server sends a non-empty group
                // list. Otherwise the previously stored configuration is kept.
                if (connectionScoreGroupSettings != null && !connectionScoreGroupSettings.getConGrpL().isEmpty()) {
                    ConfigRepository.getInstance()
                        .connectionGroups = buildConnectionGroupConfigs(serverInfo, connectionScoreGroupSettings);
                }

                /*
                 Convert Event Groups
                */
                List<HCIEventGroup> eventGroupL = serverInfo.getEventGroupL();
                // The same configuration object is posted to the repository's eventGroups and
                // passed to a UiTaskRunnable on a new thread. Nothing happens for a missing or
                // empty list.
                if (eventGroupL != null && !eventGroupL.isEmpty()) {
                    ConfigRepository configRepository = ConfigRepository.getInstance();
                    EventGroupConfiguration eventGroupConfiguration = buildEventGroups(serverInfo, eventGroupL);
                    configRepository.eventGroups.postValue(eventGroupConfiguration);
                    new Thread(new UiTaskRunnable(context, eventGroupConfiguration)).start();
                }

                /*
                 Convert Map Configs
                */
                ConfigRepository configRepository = ConfigRepository.getInstance();
                List<HCIMapConfig> mapLayerConfL = serverInfo.getMapLayerConfL();
                HCICommon common = serverInfo.getCommon();
                // Stays null when common is missing, the config list is empty, or no config has a
                // tag. The assignment below then stores null, so, unlike connection groups,
                // earlier map configs are cleared.
                MapConfigs mapConfigs = null;
                if (common != null && mapLayerConfL != null && !mapLayerConfL.isEmpty()) {
                    LinkedList<MapConfig> configList = new LinkedList<>();
                    for (HCIMapConfig hciConfig : mapLayerConfL) {
                        List<HCIMapLayerExt> baseMapL = hciConfig.getBaseMapL();
                        List<MapLayer> baseMaps;
                        // A missing layer list becomes an empty list, and layers that
                        // MapLayerMapper maps to null are left out.
                        if (baseMapL != null) {
                            baseMaps = new ArrayList<>();
                            for (HCIMapLayerExt layerExt : baseMapL) {
                                MapLayer layer = MapLayerMapper.toMapLayer(layerExt, common);
                                if (layer != null) {
                                    baseMaps.add(layer);
                                }
                            }
                        } else {
                            baseMaps = CollectionsKt.emptyList();
                        }
                        List<HCIMapLayerExt> overlayL = hciConfig.getOverlayL();
                        List<MapLayer> overlays;
                        if (overlayL != null) {
                            overlays = new ArrayList<>();
                            for (HCIMapLayerExt layerExt : overlayL) {
                                MapLayer layer = MapLayerMapper.toMapLayer(layerExt, common);
                                if (layer != null) {
                                    overlays.add(layer);
                                }
                            }
                        } else {
                            overlays = CollectionsKt.emptyList();
                        }
                        List<String> tagL = hciConfig.getTagL();
                        // Only configs with at least one tag are kept; untagged configs are
                        // dropped entirely.
                        if (tagL != null && !tagL.isEmpty()) {
                            List<HCIPropertyPair> keyValueL = hciConfig.getKeyValueL();
                            // The map is pre-sized from the pair count through Kotlin's
                            // mapCapacity, with a floor of 16. For example, a computed 7 is raised
                            // to 16.
                            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(keyValueL, 10));
                            if (capacity < 16) {
                                capacity = 16;
                            }
                            Map<String, String> keyValues = new LinkedHashMap<>(capacity);
                            // LinkedHashMap keeps the server's pair order. A repeated key keeps
                            // its first position but takes the last value.
                            for (HCIPropertyPair pair : keyValueL) {
                                keyValues.put(pair.getK(), pair.getV());
                            }
                            configList.add(new MapConfig(baseMaps, overlays, tagL, keyValues));
                        }
                    }
                    // A MapConfigs object is built only when at least one config survived the tag
                    // filter.
                    if (!configList.isEmpty()) {
                        mapConfigs = new MapConfigs(configList);
                    }
                }
                // the file name literal serves as the lock for the stored map configuration
                synchronized ("map_config.json") {
                    configRepository.mapConfigs = mapConfigs;
                    if (mapConfigs != null) {
                        // The UI task is started only for a non-null configuration. Clearing to
                        // null starts no thread.
                        new Thread(new UiTaskRunnable(context, mapConfigs)).start();
                    }
                }
            }
        }
    }

    /**
     * Produces one configuration per score group, in list order. As a side effect it fills the
     * caller's requests map through getRequestIds. The selection mask is set only for a non-null
     * bitmask, so the default is kept otherwise. The initial sort mode carries only its type.
     * Available sort modes take their icons from serverInfo's common, which getSortModes checks
     * for null.
     */
    public List<ConnectionGroupConfiguration> buildConnectionGroups(
        HCIServiceResult_ServerInfo serverInfo,
        HCIConnectionScoreGroupSettings settings,
        List<HCIIcon> icoL,
        Map<String, RequestConfiguration> requests) {
        List<ConnectionGroupConfiguration> connectionGroupConfigurations = new ArrayList<>(
            settings.getConGrpL().size());
        for (HCIConnectionScoreGroup group : settings.getConGrpL()) {
            ConnectionGroupConfiguration connectionGroupConfiguration = new ConnectionGroupConfiguration();
            connectionGroupConfiguration.setId(group.getGrpid());
            connectionGroupConfiguration.setName(group.getName());
            HCIIcon icon = HciUtils.getListItemOrNull(icoL, group.getIcoX());
            if (icon != null) {
                connectionGroupConfiguration.setIcon(icon.getRes());
            }

            connectionGroupConfiguration.setScrollable(group.getScrollable());
            if (group.getBitmask() != null) {
                connectionGroupConfiguration.setSelectionMask(group.getBitmask());
            }
            connectionGroupConfiguration.setRequestIds(getRequestIds(requests, group));
            connectionGroupConfiguration.setInitialSortMode(new ConnectionSortMode(
                HciUtils.toSortType(group.getInitScoringType())));
            connectionGroupConfiguration.setAvailableSortModes(
                getSortModes(serverInfo.getCommon(), group));
            connectionGroupConfigurations.add(connectionGroupConfiguration);
        }
        return connectionGroupConfigurations;
    }

    public EventGroupConfiguration buildEventGroups(
        HCIServiceResult_ServerInfo serverInfo,
        List<HCIEventGroup> eventGroupL
    ) {
        EventGroupConfiguration eventGroupConfiguration = new EventGroupConfiguration();
        ArrayList<EventGroup> eventGroups = new ArrayList<>(eventGroupL.size());
        // The icon is set only when both common and the icon index are present. The index is used
        // directly against common's icon list.
        for (HCIEventGroup hciEventGroup : eventGroupL) {
            EventGroup eventGroup = new EventGroup();

            eventGroup.setId(hciEventGroup.getId());
            eventGroup.setName(hciEventGroup.getName());

            if ((serverInfo.getCommon() != null) && (hciEventGroup.getIcoX() != null)) {
                eventGroup.setIcon(
                    serverInfo.getCommon().getIcoL().get(hciEventGroup.getIcoX())
                        .getRes());
            }

            eventGroups.add(eventGroup);
        }
        eventGroupConfiguration.setEventGroups(eventGroups);
        return eventGroupConfiguration;
    }

    public ConnectionGroupConfigurations buildConnectionGroupConfigs(
        HCIServiceResult_ServerInfo serverInfo,
        HCIConnectionScoreGroupSettings settings) {

        // Without common, icoL is null, so no group or selection icons are set.
        List<HCIIcon> icoL = serverInfo.getCommon() != null ? serverInfo.getCommon().getIcoL() : null;
        ConnectionGroupConfigurations connectionGroupConfigurations = new ConnectionGroupConfigurations();

        Map<String, RequestConfiguration> requests = new HashMap<>();

        // Order matters here: the requests map is empty until buildConnectionGroups has run, so it
        // must be read afterwards. Because the map is a HashMap, the request list order does not
        // follow group order.
        connectionGroupConfigurations.setGroups(buildConnectionGroups(serverInfo, settings, icoL, requests));
        connectionGroupConfigurations.setRequests(new ArrayList<>(requests.values()));
        connectionGroupConfigurations.setSelections(buildSelectionGroups(settings, icoL));


        return connectionGroupConfigurations;
    }

    /**
     * Returns the group's request ids in order, duplicates included. A RequestConfiguration is
     * created only the first time an id is seen in the shared map. For example, if group A lists
     * r1 and r2 and group B lists r2 and r3, the map ends with r1, r2 and r3, and r2 keeps A's
     * autosend value.
     */
    public List<String> getRequestIds(
        Map<String, RequestConfiguration> requestConfigurations,
        HCIConnectionScoreGroup group) {
        List<String> requestIds = new ArrayList<>(group.getRequests().size());
        for (HCIConnectionGroupRequest request : group.getRequests()) {
            if (!requestConfigurations.containsKey(request.getId())) {
                RequestConfiguration requestConfiguration = new RequestConfiguration();
                requestConfiguration.setId(request.getId());
                requestConfiguration.setAutosend(request.getAutosend());
                requestConfigurations.put(request.getId(), requestConfiguration);
            }
            requestIds.add(request.getId());
        }
        return requestIds;
    }

    /**
     * Walks every frame and keeps only journey-details frames with a non-null journey. Each
     * becomes an HciJourney whose allStops is built from the same frame. Other frame types are
     * skipped.
     */
    public List<Journey> getJourneys(HCIResult responseWrapper) {
        List<Journey> result = new ArrayList<>();
        for (HCIServiceResultFrame frame : responseWrapper.getSvcResL()) {
            HCIServiceResult response = frame.getRes();
            if (response instanceof HCIServiceResult_JourneyDetails) {
                HCIServiceResult_JourneyDetails hciDetails = (HCIServiceResult_JourneyDetails) response;
                if (hciDetails.getJourney() == null)
                    continue;
                HciJourney journey = new HciJourney(hciDetails.getJourney(), hciDetails.getCommon());
                journey.allStops = new JourneyDetails(hciDetails);
                result.add(journey);
            }
        }
        return result;
    }

    /**
     * Builds one selection configuration per entry, in order. The bit index is set only when it is
     * non-null, and the icon only when the index resolves in icoL.
     */
    public List<SelectionGroupConfiguration> buildSelectionGroups(
        HCIConnectionScoreGroupSettings settings, List<HCIIcon> icoL) {
        List<SelectionGroupConfiguration> configurations = new ArrayList<>(
            settings.getSelectL().size());
        for (HCIConnectionScoreGroupSelection selection : settings.getSelectL()) {
            SelectionGroupConfiguration configuration = new SelectionGroupConfiguration();
            if (selection.getBitIdx() != null) {
                configuration.setBitIndex(selection.getBitIdx());
            }
            configuration.setName(selection.getName());
            HCIIcon icon = HciUtils.getListItemOrNull(icoL, selection.getIcoX());
            if (icon != null) {
                configuration.setIcon(icon.getRes());
            }
            configurations.add(configuration);
        }
        return configurations;
    }

    public void apply(CombinedRequestController controller, float first, float second, float third) {
        throw null;
    }
}
