/*
 * Keeps the offline network-map packages and their group descriptors as LiveData, shared through a
 * lazily created singleton. NetworkMapLoader first seeds that data from one of several sources. It
 * uses the bundled asset, the cached JSON document in the key-value store, or it merges numbered
 * per-key entries into that cached document. Then, unless the app is offline-only, it fetches the
 * index from the configured server, parses it, caches the raw JSON and clears the error flag.
 * parseNetworkMaps builds both collections from JSON and posts them. filterPlans narrows a plan
 * list by group and network tag.
 */
package app.livemap2;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.config.AppConfig;
import app.dataloader.HttpRequest;
import app.dataloader.UrlBuilder;
import app.map2.MapDescriptor;
import app.map2.OfflineMapPackage;
import app.storage.KeyValueStorage;
import app.storage.StorageFactory;
import kotlin.jvm.internal.Intrinsics;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMapManager {

    /**
     * Failure flag in the store; the loader discounts it when deciding whether any cached data
     * exists.
     */
    private static final String KEY_ERROR = "ERROR";
    private static final String KEY_JSON_DATA = "JSON_DATA";

    public final MutableLiveData<Map<String, MapDescriptor>> groups;
    public final MutableLiveData<List<OfflineMapPackage>> plans;
    public final Context context;
    public final KeyValueStorage networkMapStore;

    public static NetworkMapManager instance = null;

    public NetworkMapManager(final Context context) {
        this.context = context;
        networkMapStore = StorageFactory.createStore("NETWORKMAPLIST");
        plans = new MutableLiveData<>();
        // postValue applies asynchronously on the main thread, so plans.getValue can still return
        // null right after construction.
        plans.postValue(Collections.emptyList());
        groups = new MutableLiveData<>();
        groups.postValue(Collections.emptyMap());
    }

    public static NetworkMapManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the long-lived singleton holds no reference to
            // the caller's activity.
            instance = new NetworkMapManager(context.getApplicationContext());
        }
        return instance;
    }

    public static List<OfflineMapPackage> loadFilteredPlans(Context context, String group, String networkId) {
        NetworkMapManager manager = getInstance(context);
        List<OfflineMapPackage> currentPlans = manager.plans.getValue();
        // Null plans, i.e. not yet posted, give an empty list instead of throwing.
        return currentPlans != null ? manager.filterPlans(currentPlans, group, networkId) : Collections.emptyList();
    }

    /**
     * A plan is kept only when both filters pass; a null networkId accepts any tags and a null
     * group accepts any group. With group "A" and networkId "N", a plan tagged N in group "A" is
     * kept and one tagged N with no group is dropped. With group null, both are kept.
     */
    public final List<OfflineMapPackage> filterPlans(List<OfflineMapPackage> currentPlans, final String group, final String networkId) {
        List<OfflineMapPackage> filtered = new ArrayList<>();
        for (OfflineMapPackage plan : currentPlans) {
            boolean tagAccepted = networkId == null || plan.getTags().contains(networkId);
            // an empty group entry counts as no group
            if ((group != null && !group.equals(!"".equals(plan.metadata.optString("group")) ? plan.metadata.optString("group") : null)) || !tagAccepted) {
                continue;
            }
            filtered.add(plan);
        }
        return filtered;
    }

    /**
     * Exceptions are swallowed midway. Whatever plans and groups were built before the failure are
     * still posted, replacing the previous values.
     */
    public final void parseNetworkMaps(JSONObject json) {
        List<OfflineMapPackage> newPlans = new LinkedList<>();
        Map<String, MapDescriptor> newGroups = new LinkedHashMap<>();
        try {
            Set<String> tags = new HashSet<>();
            JSONArray plansData = json.optJSONArray("plans");
            if (plansData != null) {
                for (int i = 0; i < plansData.length(); i++) {
                    JSONObject rawPlan = plansData.getJSONObject(i);
                    // Copies hash into currenthash before construction, so the package receives
                    // the index's hash under that key.
                    if (rawPlan.has("hash")) {
                        rawPlan.put("currenthash", rawPlan.optString("hash"));
                    }
                    OfflineMapPackage plan = new OfflineMapPackage(context, rawPlan.toString());
                    // Each parse deletes cached files for valid plans that are not downloaded.
                    if (plan.isValid() && !plan.isDownloaded()) {
                        plan.deleteCachedFiles();
                    }
                    newPlans.add(plan);
                    tags.addAll(plan.getTags());
                }
            }
            JSONArray groupsData = json.optJSONArray("groups");
            if (groupsData != null) {
                for (int i = 0; i < groupsData.length(); i++) {
                    // Group entries may be JSON objects or plain strings; objects are
                    // re-serialised, so MapDescriptor always receives a string.
                    String description = groupsData.optJSONObject(i) == null ? groupsData.optString(i) : groupsData.optJSONObject(i).toString();
                    MapDescriptor descriptor = new MapDescriptor(context, description);
                    // Keyed by descriptor name in insertion order; a later group with the same
                    // name replaces the earlier value but keeps its position.
                    newGroups.put(descriptor.getName(), descriptor);
                }
            }
        } catch (Exception ignore) {
        }
        // postValue makes this callable from any thread, including the loader's.
        groups.postValue(newGroups);
        plans.postValue(newPlans);
    }

    /**
     * The seeding step takes at most one of its three branches per run. The network step follows
     * regardless of which branch ran.
     */
    public static class NetworkMapLoader implements Runnable {
        public final Context context;
        public final LoadDataCallback callback;

        public NetworkMapLoader(Context context, LoadDataCallback callback, boolean loadLocal) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            NetworkMapManager manager = NetworkMapManager.getInstance(context);
            List<OfflineMapPackage> currentPlans = manager.plans.getValue();
            // Counts stored keys, leaving out the error flag; e.g. a store holding only ERROR
            // gives 1 minus 1, so it counts as empty.
            boolean hasCachedData = manager.networkMapStore.size() - (manager.networkMapStore.contains(KEY_ERROR) ? 1 : 0) != 0;
            // Nothing cached and no plans yet, so the index bundled in assets is used; any read or
            // parse error leaves the data unchanged.
            if (!hasCachedData && (currentPlans == null || currentPlans.isEmpty())) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(manager.context.getAssets().open("tiles/networkmaps.json")))) {
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Line breaks are dropped; JSON treats them only as whitespace between
                        // tokens.
                        builder.append(line);
                    }
                    manager.parseNetworkMaps(new JSONObject(builder.toString()));
                } catch (Exception ignore) {
                }
            } else if (manager.networkMapStore.contains(KEY_JSON_DATA) && (currentPlans == null || currentPlans.isEmpty())) {
                try {
                    manager.parseNetworkMaps(new JSONObject(manager.networkMapStore.getString(KEY_JSON_DATA)));
                } catch (Exception ignore) {
                }
            } else if (manager.networkMapStore.contains("MEDIA_LINE_NETWORK_DOC1")) {
                // migrate entries stored one per key into a single JSON document
                JSONObject rootJson = new JSONObject();
                JSONArray plansArray = new JSONArray();
                // Keys are read from index 1 up to the first missing one; e.g. DOC1 and DOC2
                // present with DOC3 absent reads two. Entries that fail to parse stay in the
                // store; only parsed ones are removed.
                for (int i = 1; ; i++) {
                    String rawDoc = manager.networkMapStore.getString("MEDIA_LINE_NETWORK_DOC" + i);
                    if (rawDoc == null) {
                        break;
                    }
                    JSONObject parsed = null;
                    try {
                        parsed = new JSONObject(rawDoc);
                    } catch (JSONException ignore) {
                    }
                    if (parsed != null) {
                        plansArray.put(parsed);
                        manager.networkMapStore.remove("MEDIA_LINE_NETWORK_DOC" + i);
                    }
                }
                JSONArray groupsArray = new JSONArray();
                for (int i = 1; ; i++) {
                    String rawGroup = manager.networkMapStore.getString("MEDIA_LINE_NETWORK_GROUP" + i);
                    if (rawGroup == null) {
                        break;
                    }
                    JSONObject parsed = null;
                    try {
                        parsed = new JSONObject(rawGroup);
                    } catch (JSONException ignore) {
                    }
                    if (parsed != null) {
                        groupsArray.put(parsed);
                        manager.networkMapStore.remove("MEDIA_LINE_NETWORK_GROUP" + i);
                    }
                }
                try {
                    rootJson.putOpt("plans", plansArray);
                    rootJson.putOpt("groups", groupsArray);
                    // Saved under JSON_DATA for a later run's cached-document branch; this run
                    // does not parse the merged document into plans.
                    manager.networkMapStore.putString(KEY_JSON_DATA, rootJson.toString());
                } catch (Exception ignore) {
                }
            }

            LoadDataCallback loadDataCallback = this.callback;
            // Offline-only mode skips the network and reports completion at once, whatever the
            // seeding step produced.
            if (AppConfig.instance.getBoolean("OFFLINE_ONLY", false)) {
                if (loadDataCallback != null) {
                    loadDataCallback.onLoadingComplete();
                }
            } else if (AppConfig.instance.settings.properties.containsKey("NETWORKMAP_SERVER_URL")) {
                String url = AppConfig.instance.settings.getString("NETWORKMAP_SERVER_URL", null);
                if (url != null) {
                    url = UrlBuilder.resolveUrl(manager.context, url);
                }
                try {
                    // A null URL, i.e. the key present without a value, throws here; the catch
                    // below reports that as RESULT_INVALID.
                    Intrinsics.checkNotNullParameter(url, "url");
                    HttpRequest request = new HttpRequest(TalnolorDataTypes.HttpMethod.GET, url);
                    request.withCacheControl(false);
                    String json = (String) request.execute(
                            manager.context,
                            new NetworkMapLoadHandler(manager, loadDataCallback));
                    // A null body comes from the handler's failure paths, which already set the
                    // error flag and notified the callback.
                    if (json != null) {
                        manager.parseNetworkMaps(new JSONObject(json));
                        if (loadDataCallback != null) {
                            loadDataCallback.onLoadingComplete();
                        }
                        // Cached only after new JSONObject succeeded. A body that is not a JSON
                        // object throws before this point, so the previous cache and the error
                        // flag are kept.
                        manager.networkMapStore.putString(KEY_JSON_DATA, json);
                        manager.networkMapStore.remove(KEY_ERROR);
                    }
                } catch (Exception e) {
                    // Any exception from the request, the JSON constructor or the cache writes
                    // lands here; its message is both stored and reported.
                    manager.networkMapStore.putString(KEY_ERROR, e.getMessage());
                    if (loadDataCallback != null) {
                        loadDataCallback.onLoadingError(new RequestError(RequestError.ErrorCode.RESULT_INVALID, e.getMessage()));
                    }
                    Log.i("NetworkMapManager", "Error loading network map index: " + e.toString());
                }
            }
        }
    }
}
