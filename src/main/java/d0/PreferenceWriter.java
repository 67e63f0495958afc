package d0;

import android.content.SharedPreferences;

/**
 * Helper R8 outlined from the shared preferences edit calls.
 */
public final class PreferenceWriter {

    private PreferenceWriter() {
    }

    /**
     * Stores value under key and applies the edit.
     */
    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
