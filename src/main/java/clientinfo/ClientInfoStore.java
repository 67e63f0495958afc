/*
 * Caches a ResultInfo in a preferences-backed store, tagged with the app version code and the
 * configured language string. saveClientInfo writes the value as Gson JSON only when its version
 * state is not OK, and removes any stored entry when it is OK. loadClientInfo returns the stored
 * value only if it parses and both tags still match the running app. Any other stored entry is
 * deleted, and the default OK result is returned. Both methods cast the factory store to
 * PrefsStorage and work on its prefs directly.
 */
package clientinfo;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import com.google.gson.Gson;
import preferences.PreferenceEditor;
import com.google.gson.internal.Primitives;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;

public class ClientInfoStore {

    public static ResultInfo loadClientInfo(Context context) {
        // The store must be a PrefsStorage, because the code below casts to that type and reads
        // its prefs field.
        KeyValueStorage storage = StorageFactory.createStore("serversideclientinfo");

        // This is the fallback when nothing valid is stored: an OK state with no further data.
        ResultInfo resultInfo = new ResultInfo(ResultInfo.VersionState.OK, null, null);

        int appVersion = AppUtils.getVersionCode();
        String language = context.getString(R.string.haf_config_language_key2);

        PrefsStorage prefsStorage = (PrefsStorage) storage;
        String stateJson = prefsStorage.prefs.getString("serversideclientinfokey", null);
        StoredClientInfo storedState = null;

        if (stateJson != null) {
            try {
                Gson converter = new Gson();
                Object parsed = converter.fromJson(stateJson, StoredClientInfo.class);
                // Malformed JSON throws inside the try and is swallowed. storedState then stays
                // null, so the entry is treated as stale below.
                storedState = Primitives.wrap(StoredClientInfo.class).cast(parsed);
            } catch (Exception ignore) { }

            // Example: a value saved under version code 40 and language "de" is returned only
            // while the app still reports 40 and "de". After an update to 41, the entry is removed
            // and the OK default is returned instead.
            if (storedState != null && appVersion == storedState.appVersion && language.equals(storedState.language)) {
                resultInfo = storedState.clientInfo;
            } else if (prefsStorage.prefs.contains("serversideclientinfokey")) {
                prefsStorage.prefs.edit().remove("serversideclientinfokey").apply();
            }
        }
        return resultInfo;
    }

    public static void saveClientInfo(Context context, ResultInfo input) {
        KeyValueStorage storage = StorageFactory.createStore("serversideclientinfo");

        // Only non-OK states are cached. Saving an OK state clears any earlier cached one, so the
        // next load falls back to its OK default.
        if (input.getVersionState() != ResultInfo.VersionState.OK) {
            StoredClientInfo storedState = new StoredClientInfo();
            storedState.clientInfo = input;
            storedState.appVersion = AppUtils.getVersionCode();
            storedState.language = context.getString(R.string.haf_config_language_key2);

            Gson converter = new Gson();
            String stateJson = converter.toJson(storedState);

            PreferenceEditor.putString(((PrefsStorage) storage).prefs, "serversideclientinfokey", stateJson);
        } else {
            PrefsStorage prefsStorage = (PrefsStorage) storage;
            if (prefsStorage.prefs.contains("serversideclientinfokey")) {
                prefsStorage.prefs.edit().remove("serversideclientinfokey").apply();
            }
        }
    }

    private static class StoredClientInfo {
        public ResultInfo clientInfo;
        public int appVersion;
        public String language;
    }
}
