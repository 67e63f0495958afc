/*
 * A shared registry, created on first use, that maps keys to offline support entries and turns an
 * entry's base package into a path under the app's external tiles directory.
 */
package app.map2;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.maps.pojo.OfflineSupport;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OfflineMapRegistry {
    public static OfflineMapRegistry instance;
    public Map<String, OfflineSupport> offlineSupportMap = new HashMap<String, OfflineSupport>();

    public static OfflineMapRegistry getInstance() {
        if (instance == null) {
            instance = new OfflineMapRegistry();
        }
        return instance;
    }

    /**
     * Returns null for an unknown key or an empty base package. Example: for base package maps,
     * the result is the tiles directory path, then the platform separator, then maps.
     */
    public String getTilePath(String key, Context context) {
        OfflineSupport offlineSupport = this.offlineSupportMap.get(key);
        if (offlineSupport != null && !TextUtils.isEmpty(offlineSupport.getBasePackage())) {
            return context.getExternalFilesDir("tiles") + File.separator + offlineSupport.getBasePackage();
        }
        return null;
    }
}
