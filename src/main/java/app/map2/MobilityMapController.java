/*
 * Holds the runtime on/off state of a mobility map's quick-selection items, the per-group flags,
 * the traffic level and a product bit mask, all seeded from the MapConfiguration in the
 * constructor. Every change goes through setFeatureEnabled or setTrafficLevel, which push the
 * changed key to the registered ChangeListeners. setItemEnabled also recomputes the flag of the
 * item's shortcut group and reports it as "group-<index>". saveState writes the feature map, group
 * flags, current mode and walk-circle flag to the "mobilitymapsettings" preferences.
 */
package app.map2;

import android.text.TextUtils;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.pojo.LocationLayer;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.format.ItemList;
import app.journey3.CommonUtils;
import app.map.reachability.TileLayerManager;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;

public class MobilityMapController {

    public final MapConfiguration configuration;
    public final MobilityMap mobilityMap;

    /**
     * Keys are featureKey values for layer items or "VIEW_MODE"; a key that is absent reads as
     * disabled.
     */
    public final Map<String, Boolean> featureStates;
    /**
     * Keyed by the raw layer or settings id, not by featureKey, so an item with the same id in a
     * later group replaces the earlier one.
     */
    public final Map<String, QuickSelectionItem> itemsById;
    /**
     * Indexed in step with getQuickSelectionGroup(); stays null when the configuration has no
     * mobility map.
     */
    public boolean[] groupEnabled;
    public final ItemList<ChangeListener> listeners;

    public GeoPoint[] geoPoints;
    public int pendingIndex;
    public boolean dirty = false;
    // PRODUCTS
    public int productMask = 0;
    // TRAFFIC
    public int trafficLevel = -1;

    public TileLayerManager mp;
    public MapMode mode;

    public boolean walkCirclesEnabled;

    public MobilityMapController(MapConfiguration configuration) {

        this.listeners = new ItemList<>();

        this.configuration = configuration;
        this.mobilityMap = configuration.getMobilityMapConfiguration();

        featureStates = new HashMap<>();
        itemsById = new HashMap<>();

        if (mobilityMap != null) {

            // Sized once here, so the indexOf lookups in setItemEnabled and isGroupEnabled rely on
            // the group list not changing afterwards.
            groupEnabled = new boolean[mobilityMap.getQuickSelectionGroup().size()];

            for(int i = 0; i < mobilityMap.getQuickSelectionGroup().size(); i++) {

                QuickSelectionGroup group = mobilityMap.getQuickSelectionGroup().get(i);

                boolean hasInheritedState = group.getShortcut();
                boolean groupState = group.getEnabled();

                // A non-shortcut group always starts enabled; a shortcut group starts with its
                // configured flag, e.g. shortcut=true, enabled=false gives false.
                groupEnabled[i] = groupState || !hasInheritedState;

            }

            // Items are seeded only when the mobility map itself is enabled; otherwise
            // featureStates and itemsById stay empty.
            if (CommonUtils.isTrue(mobilityMap.getEnabled())) {
                for (QuickSelectionGroup group : mobilityMap.getQuickSelectionGroup()) {
                    for (QuickSelectionItem item : group.getQuickSelectionItem()) {

                        if (item.isEnabled()) {
                            // This may also overwrite the group flag computed above, since
                            // setItemEnabled recomputes the shortcut group's flag on every change.
                            setItemEnabled(item, true);
                        } else if(item.getSettingsRef() != null &&
                                item.getSettingsRef().getId().equals("VIEW_MODE") &&
                                item.getSettingsRef().getEnabled()) {
                            setItemEnabled(item, true);
                        } else if(item.getSettingsRef() != null &&
                                item.getSettingsRef().getId().equals("TRAFFIC") &&
                                item.getSettingsRef().getEnabled()) {
                            setTrafficLevel(0);
                        }

                        // A layer id takes precedence over a settings id as the lookup key.
                        String key = null;
                        if (item.getLayerRef() != null) {
                            key = item.getLayerRef().getId();
                        } else if (item.getSettingsRef() != null){
                            key = item.getSettingsRef().getId();
                        }

                        if (key != null) {
                            itemsById.put(key, item);
                        }
                    }
                }
            }

        }

        // Registered only after seeding, so the notifications fired by the setItemEnabled and
        // setTrafficLevel calls above reach no listener.
        addListener(new LiveJourneyAnimator(this));

        // fetching walkCirclesEnabled
        walkCirclesEnabled = (configuration.getWalkCircles() != null && configuration.getWalkCircles().getEnabled());

    }

    /**
     * Requires a layer reference and throws NullPointerException without one; e.g. id "bike" with
     * a non-empty haiti key "hd" gives "bike|hd", an empty key gives just "bike".
     */
    public final String featureKey(QuickSelectionItem item) {
        LocationLayer layerRef = item.getLayerRef();
        Objects.requireNonNull(layerRef);
        String id = layerRef.getId();
        String hdKey = layerRef.getHaitiKey();
        if (!TextUtils.isEmpty(hdKey)) {
            id += "|" + hdKey;
        }
        return id;
    }

    public interface ChangeListener {
        void onSettingChanged(String key);
    }

    public void addListener(ChangeListener listener) {
        // Null and already-registered listeners are ignored, so each listener is notified at most
        // once per change.
        if (!listeners.items.contains(listener) && listener != null) {
            listeners.items.add(listener);
        }
    }

    public final void notifyListeners(String key) {
        // iterate over a copy so listeners may unregister while being notified
        for (Object listener : new ArrayList<>(listeners.items)) {
            if (listener != null) {
                ((ChangeListener) listener).onSettingChanged(key);
            }
        }
    }

    public void removeListener(ChangeListener listener) {
        listeners.items.remove(listener);
    }

    /**
     * Only layer items and the VIEW_MODE setting are stored here; other settings such as TRAFFIC
     * leave the state unchanged and notify nothing.
     */
    public void setItemEnabled(QuickSelectionItem item, boolean enabled) {
        boolean changed = false;
        // Check (Layer)
        if (item.getLayerRef() != null) {
            changed = setFeatureEnabled(featureKey(item), enabled);

        }
        // Check (Toggles)
        else if (item.getSettingsRef() != null &&
                item.getSettingsRef().getId().equals("VIEW_MODE")) {
            changed = setFeatureEnabled(item.getSettingsRef().getId(), enabled);
        }
        // The group flag is recomputed only when the stored state actually changed.
        if (changed  && mobilityMap != null) {
            QuickSelectionGroup shortcut = null;
            for(QuickSelectionGroup group : mobilityMap.getQuickSelectionGroup()) {
                // Only the first shortcut group containing the item is considered.
                if(group.getQuickSelectionItem().contains(item) && group.getShortcut()) {
                    shortcut = group;
                    break;
                }
            }

            if(shortcut != null && shortcut.getButtonModifiesSettings()) {

                // The group counts as enabled only if every item with quick selection enabled is
                // on; e.g. two such layers with one off gives false, while items with quick
                // selection disabled are skipped.
                boolean groupEnabledTmp = true;
                for (QuickSelectionItem item2 : shortcut.getQuickSelectionItem()) {
                    if(item2.getLayerRef() != null && item2.getQuickSelectionEnabled()) {
                        if(!isItemEnabled(item2)) {
                            groupEnabledTmp = false;
                        }
                    }else if(item2.getSettingsRef() != null && item2.getSettingsRef().getId().equals("VIEW_MODE")
                                && item2.getQuickSelectionEnabled()) {

                        if(!isItemEnabled(item2)) {
                            groupEnabledTmp = false;
                        }

                    }else if(item2.getSettingsRef() != null && item2.getSettingsRef().getId().equals("TRAFFIC")
                                && item2.getQuickSelectionEnabled()) {

                        if(trafficLevel <= -1) {
                            groupEnabledTmp = false;
                        }
                    }
                }

                int groupIndex = mobilityMap.getQuickSelectionGroup().indexOf(shortcut);
                groupEnabled[groupIndex] = groupEnabledTmp;
                // Listeners receive "group-" plus the index, e.g. "group-2", separate from the
                // per-feature keys.
                notifyListeners("group-" + groupIndex);

            }

        }

    }

    /**
     * Notifies "TRAFFIC" even when the level is unchanged.
     */
    public void setTrafficLevel(int level) {
        this.trafficLevel = level;

        notifyListeners("TRAFFIC");
    }

    /**
     * Returns true and notifies only on a real change, which is what lets setItemEnabled skip the
     * group recomputation.
     */
    public final boolean setFeatureEnabled(String featureId, boolean enabled) {

        if (isFeatureEnabled(featureId) == enabled) return false;
        featureStates.put(featureId, enabled);
        notifyListeners(featureId);
        return true;
    }

    public boolean isFeatureEnabled(String featureId) {

        Boolean enabled = featureStates.get(featureId);
        return enabled != null && enabled;
    }

    public boolean isItemEnabled(QuickSelectionItem item) {
        // Check (Layer)
        if (item.getLayerRef() != null) {
            return isFeatureEnabled(featureKey(item));
        } else if (item.getSettingsRef() != null &&
                item.getSettingsRef().getId().equals("VIEW_MODE")) {
            return isFeatureEnabled(item.getSettingsRef().getId());
        }
        return false;
    }

    public boolean isGroupEnabled(QuickSelectionGroup group) {
        if(mobilityMap == null)
            return false;
        int groupIndex = mobilityMap.getQuickSelectionGroup().indexOf(group);
        // Throws if the group is not in the configured list, since indexOf then returns -1.
        return groupEnabled[groupIndex];
    }

    /**
     * Each preference is applied separately, so if any step throws, the keys already written stay
     * saved, later ones are skipped and the exception is swallowed.
     */
    public void saveState() {
        try {
            KeyValueStorage storage =
                    CommonUtils.openMapPreferences(configuration, "mobilitymapsettings");
            List<String> tmpFeatures = new LinkedList<>();
            for (Map.Entry<String, Boolean> entry : featureStates.entrySet()) {
                // Each entry becomes "key#true" or "key#false", joined below with "/", e.g.
                // "bike#true/VIEW_MODE#false".
                tmpFeatures.add(entry.getKey() + "#" + entry.getValue());
            }
            // Joins separated strings into a single string.
            String temp = "";
            temp += CommonUtils.joinWithSeparator(tmpFeatures.toArray(new String[0]), "/");
            ((PrefsStorage) storage).prefs.edit().putString("featurelist", temp).apply();

            com.google.gson.Gson gson = new com.google.gson.Gson();
            // Stored as a JSON array of booleans in group order.
            String state = gson.toJson(groupEnabled);
            ((PrefsStorage) storage).prefs.edit().putString("group_state", state).apply();

            String modeId = mode.getId();
            ((PrefsStorage) storage).prefs.edit().putString("currentmode", modeId).apply();

            // saving walk circle state
            if (configuration.getWalkCircles() != null) {
                ((PrefsStorage) storage).prefs.edit()
                        .putString("walk_circles_enabled", String.valueOf(walkCirclesEnabled)).apply();
            }

        } catch (Exception e) {
            // There was an exception
        }
    }

    /**
     * Adds the bits of every enabled layer item in groups whose configured flag is set; bits only
     * get added here and none are removed, e.g. 0b001 with a layer mask of 0b100 becomes 0b101.
     */
    public final void updateProductMask(MobilityMap map) {
        for (QuickSelectionGroup group: map.getQuickSelectionGroup()) {
            if (group.getEnabled()) {
                for (QuickSelectionItem item : group.getQuickSelectionItem()) {
                    if (item.getLayerRef() == null) {
                        continue;
                    }
                    if (item.getLayerRef().getProductMask() != null &&
                            isItemEnabled(item)) {
                        productMask |= item.getLayerRef().getProductMask();
                    }
                }
            }
        }
    }
}
