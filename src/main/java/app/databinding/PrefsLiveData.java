package app.databinding;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

/**
 * LiveData-Werte, die in SharedPreferences gespeichert werden.
 */
public final class PrefsLiveData {

    private PrefsLiveData() {
    }

    /**
     * Liefert eine MutableLiveData für einen boolean-Schlüssel. Der Startwert kommt aus den
     * Preferences (sonst defaultValue), gesetzte Werte werden zurückgeschrieben, und Änderungen
     * an den Preferences erreichen aktive Beobachter.
     */
    public static MutableLiveData<Boolean> liveBoolean(SharedPreferences preferences, String key, boolean defaultValue) {
        return new BooleanPreference(preferences, key, defaultValue);
    }

    public static final class BooleanPreference extends MutableLiveData<Boolean> implements SharedPreferences.OnSharedPreferenceChangeListener {

        public final SharedPreferences preferences;
        public final String key;
        public final boolean defaultValue;

        public BooleanPreference(SharedPreferences preferences, String key, boolean defaultValue) {
            super(preferences.getBoolean(key, defaultValue));
            this.preferences = preferences;
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @Override
        public void setValue(Boolean value) {
            super.setValue(value);
            // A null value stores the default.
            preferences.edit().putBoolean(key, value != null ? value : defaultValue).apply();
        }

        @Override
        protected void onActive() {
            super.onActive();
            preferences.registerOnSharedPreferenceChangeListener(this);
            // Picks up changes made while no observer was active.
            Boolean stored = preferences.getBoolean(key, defaultValue);
            if (!stored.equals(getValue())) {
                super.setValue(stored);
            }
        }

        @Override
        protected void onInactive() {
            super.onInactive();
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String changedKey) {
            if (key.equals(changedKey)) {
                Boolean stored = sharedPreferences.getBoolean(key, defaultValue);
                if (!stored.equals(getValue())) {
                    super.setValue(stored);
                }
            }
        }
    }
}
