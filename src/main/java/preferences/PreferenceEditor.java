package preferences;

import android.content.SharedPreferences;

/**
 * Writes single values to {@link SharedPreferences}.
 */
public final class PreferenceEditor {

    private PreferenceEditor() {
    }

    /**
     * Stores the value under the key; the write is applied asynchronously.
     */
    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
