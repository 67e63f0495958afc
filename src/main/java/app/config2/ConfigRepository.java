/*
 * Holds process-wide configuration behind one lazily created shared instance: event group settings
 * exposed as LiveData, plus plain fields for string settings, labels, map and connection group
 * configurations that other code fills and reads. Only the event groups are loaded here, on
 * demand, from a bundled JSON asset.
 */
package app.config2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import de.talnolor.data.MapConfigs;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.events.EventGroupConfiguration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.journey3.HciUtils;

public class ConfigRepository {

    public static ConfigRepository instance;

    /**
     * Synchronized on the class, so concurrent first calls still create just one instance.
     */
    public static synchronized ConfigRepository getInstance() {
        if (instance == null) {
            instance = new ConfigRepository();
        }

        return instance;
    }


    public final MutableLiveData<EventGroupConfiguration> eventGroups = new MutableLiveData<>();
    public boolean eventGroupsLoaded;
    public Map<String, String> stringSettings = new HashMap<>();
    /**
     * LinkedHashMap keeps labels in insertion order when iterated.
     */
    public Map<Integer, String> labelsById = new LinkedHashMap<>();
    public MapConfigs mapConfigs;
    public ConnectionGroupConfigurations connectionGroups;


    /**
     * Reads the asset only while the LiveData holds no value, under a lock on the interned asset
     * name literal. postValue delivers the result later on the main thread, so observers see it,
     * not this return; a null read leaves the LiveData empty.
     */
    public LiveData<EventGroupConfiguration> loadEventGroups(Context context) {
        if (eventGroups.getValue() == null) {
            String eventGroupsAsset = "event_groups.json";
            synchronized (eventGroupsAsset) {
                EventGroupConfiguration eventGroupConfiguration = HciUtils.readJsonAsset(context, EventGroupConfiguration.class, eventGroupsAsset);

                if (eventGroupConfiguration != null) {
                    eventGroups.postValue(eventGroupConfiguration);
                }
            }
        }

        return eventGroups;
    }

}
