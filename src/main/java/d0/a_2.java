package d0;

import android.content.SharedPreferences;

/**
 * Helper R8 outlined from the shared preferences edit calls.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Stores value under key and applies the edit.
     */
    public static void a(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
