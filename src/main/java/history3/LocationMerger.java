/*
 * Applies server revitalisation results for locations to the history stores and to a trip request.
 * The results become a map from location key to a new location, or to null for a broken one. That
 * map drives revitaliseEntries on the location, section and registry stores, and then swaps the
 * request's start locations for their updated versions. A request with a broken start is looked up
 * again once over HTTP and processed again without a context.
 */
package history3;

import android.content.Context;

import app.connection.request.TripRequest;
import app.dataloader.HttpConnection;
import app.dataloader.LocationRequests;
import app.journey2.RevitalisationInfo;
import app.request.RequestParams;
import app.support.TaskAdapter;
import app.util2.LocationParser;

import de.talnolor.data.TalnolorDataTypes.RevitalisationState;
import de.talnolor.data.Location;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationMerger {
    /**
     * When true, results whose state is neither BROKEN nor UPDATE are also applied; it is read
     * under the class lock.
     */
    public static boolean enabled;

    public static TripRequest revitaliseLocations(List<RevitalisationInfo> revInfos, TripRequest currentRequest, Context ctx) {
        boolean requestChanged = false;
        boolean unresolved = false;
        Map<String, Location> locationUpdates = buildLocationMap(revInfos);
        // History stores are updated first, without forcing aliases, before the request is
        // examined.
        applyLocationUpdates(locationUpdates, false);
        RequestParams newParams;
        Map<String, Location> startLocations = currentRequest.getStartLocations();
        for (Map.Entry<String, Location> entry : startLocations.entrySet()) {
            String key = entry.getKey();
            Location loc = entry.getValue();
            String createKey = loc.createKey();
            Location fixed = locationUpdates.get(createKey);
            if (fixed != null) {
                // The replacement takes the alias of the start location it replaces; this changes
                // the Location object held in the map.
                fixed.setAlias(loc.getAlias());
            }
            // A key missing from the map keeps the original location; a key present with null
            // means broken, leaving fixed null and the request unresolved.
            if (!locationUpdates.containsKey(createKey)) {
                fixed = loc;
            }
            if (fixed != null) {
                if (fixed != loc) {
                    requestChanged = true;
                    startLocations.put(key, fixed);
                }
            } else {
                unresolved = true;
                break;
            }
        }
        if (unresolved) {
            newParams = null;
        } else if (!requestChanged) {
            newParams = currentRequest;
        } else {
            // When any start changed, the new request is a serialize/parse copy into which the
            // updated starts are restored.
            newParams = RequestParams.parse(currentRequest.serialize());
            newParams.restoreStart(startLocations);
        }
        TripRequest newRequest = (TripRequest) newParams;
        // unresolved locations are looked up again once, then merged without a context
        if (newRequest == null && ctx != null) {
            Map<String, Location> invalidLocations = new HashMap();
            // Collects the current starts by createKey for a fresh lookup; starts without a key
            // are skipped.
            for (Location loc2 : currentRequest.getStartLocations().values()) {
                String createKey2 = loc2.createKey();
                if (createKey2 != null) {
                    invalidLocations.put(createKey2, loc2);
                }
            }
            HttpConnection connection = new HttpConnection(ctx);
            List locationResult = LocationRequests.fetchLocations(ctx, invalidLocations, connection, null);
            connection.cancel();
            // The null context stops a further lookup, so this call may still return null.
            newRequest = revitaliseLocations(locationResult, currentRequest, null);
        }
        return newRequest;
    }

    public static void applyLocationUpdates(Map<String, Location> locations, boolean forceAlias) {
        // Location history uses LocationParser; the section and registry stores use TaskAdapter.
        LocationParser transformer = new LocationParser(5);
        TaskAdapter requestTransformer = new TaskAdapter(24);
        HistoryManager.getLocationStore().revitaliseEntries(transformer, locations, forceAlias);
        HistoryManager.getSectionStore().revitaliseEntries(requestTransformer, locations, forceAlias);
        HistoryRegistry.getStore().revitaliseEntries(requestTransformer, locations, forceAlias);
    }

    public static Map<String, Location> buildLocationMap(List<RevitalisationInfo> revInfos) {
        Map<String, Location> locationUpdates = new HashMap();
        for (RevitalisationInfo revInfo : revInfos) {
            RevitalisationState state = revInfo.revitalisationState;
            // A broken location maps to null, which deletes matching history entries and marks
            // such a start as unresolved.
            if (state == RevitalisationState.BROKEN) {
                locationUpdates.put(revInfo.name, null);
            } else {
                if (state != RevitalisationState.UPDATE) {
                    boolean revitaliseAll;
                    synchronized (LocationMerger.class) {
                        revitaliseAll = enabled;
                    }
                    if (!revitaliseAll) {
                        continue;
                    }
                }
                locationUpdates.put(revInfo.name, revInfo.location);
            }
        }
        return locationUpdates;
    }
}
