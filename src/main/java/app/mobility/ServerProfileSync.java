/*
 * Connects the profile list to the generic CloudSync mechanism under the name hfsMobilityProfiles.
 * parse and serialize convert between the whole list and a JSON document holding a dataVersion
 * string and a profiles array, using ServerProfileSerializer for each entry. ProfileListMerger and
 * ProfileComparator let the sync compare and merge lists by profile id.
 */
package app.mobility;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import app.cloud.CloudSync;
import app.journey3.CommonUtils;
import app.maps.bridge.HciResultMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import merge.ItemEquality;
import merge.MapMerger;
import merge.MergeStrategy;
import merge.Merger;

public class ServerProfileSync extends CloudSync {
    public final ServerProfileSerializer parser;

    public ServerProfileSync() {
        super(new ProfileListMerger(), "hfsMobilityProfiles");
        this.parser = new ServerProfileSerializer();
    }

    @Override
    public Object parse(String data) {
        ArrayList profiles = null;
        // Null data gives null rather than an empty list.
        if(data != null) {
            ServerProfileSerializer parserRef = this.parser;
            profiles = new ArrayList();

            try {
                JsonObject src = new HciResultMapper(7).parseString(data).getAsJsonObject();
                JsonPrimitive json = src.getAsJsonPrimitive("dataVersion");
                String dataVersion = json.getAsString();
                // Only the major number is checked, so "3.7" and "2.0" are accepted while "4.0" is
                // rejected.
                if(parserRef.majorVersion(dataVersion) > 3) {
                    throw new ProfileSerializer.ProfileParseException("Unknown data version from server: " + dataVersion, null);
                }

                for(JsonElement element : src.getAsJsonArray("profiles")) {
                    profiles.add(parserRef.fromJson(element.getAsJsonObject()));
                }
            }
            catch(ProfileSerializer.ProfileParseException parseException) {
                throw parseException;
            }
            catch(Exception exception) {
                throw new ProfileSerializer.ProfileParseException("Parse error", exception);
            }
        }

        return profiles;
    }

    @Override
    public String serialize(Object data) {
        List profileList = (List) data;
        if(profileList == null) {
            return null;
        }

        ServerProfileSerializer parserRef = this.parser;
        JsonObject json = new JsonObject();
        // Always writes version 3.0, the highest major version that parse accepts.
        json.addProperty("dataVersion", "3.0");
        JsonArray profilesArray = new JsonArray();
        for(RequestProfile profile : (List<RequestProfile>) profileList) {
            profilesArray.add(parserRef.toJson(profile));
        }

        json.add("profiles", profilesArray);
        return json.toString();
    }

    public static class ProfileListMerger implements Merger {

        /**
         * Keys each profile by id. When two profiles share an id the later one wins, and a null
         * list gives an empty map.
         */
        public final Map<String, RequestProfile> toIdMap(List<RequestProfile> profiles) {
            HashMap<String, RequestProfile> m = new HashMap<>();
            if(profiles != null) {
                for(RequestProfile profile : profiles) {
                    m.put(profile.id, profile);
                }
            }

            return m;
        }

        public boolean sameProfiles(Object l, Object r) {
            // Equality is judged on the id maps, so list order does not matter.
            return new MapMerger(new ProfileComparator()).same(this.toIdMap(((List<RequestProfile>)l)), this.toIdMap(((List<RequestProfile>)r)));
        }

        public Object mergeProfiles(Object l, Object r, Object b, boolean ignoreDetails, MergeStrategy strategy) {
            Map<String, RequestProfile> ours = this.toIdMap(((List<RequestProfile>)l));
            Map<String, RequestProfile> theirs = this.toIdMap(((List<RequestProfile>)r));
            Map<String, RequestProfile> base = this.toIdMap(((List<RequestProfile>)b));
            // Merges the three id maps with MapMerger, using ProfileComparator for item equality
            // and the caller's strategy for conflicts.
            Map merged = new MapMerger(new ProfileComparator()).merge(ours, theirs, base, ignoreDetails, strategy);
            List result;
            if(merged != null) {
                ArrayList sorted = new ArrayList(merged.values());
                // The merged values come from a map with no set order, so they are sorted by
                // RequestProfile's natural ordering. The result is unmodifiable, and a null merge
                // gives an empty list.
                Collections.sort(sorted);
                result = Collections.unmodifiableList(sorted);
            }
            else {
                result = Collections.emptyList();
            }

            return result;
        }
    }

    public static class ProfileComparator extends ItemEquality {
        /**
         * Two profiles count as the same item when CommonUtils.profilesEqual returns true for
         * them.
         */
        public boolean sameProfile(Object l, Object r) {
            return CommonUtils.profilesEqual(((RequestProfile)l), ((RequestProfile)r));
        }
    }

}
