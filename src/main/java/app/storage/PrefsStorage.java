/*
 * Implements KeyValueStorage on one SharedPreferences file and keeps a reserved ":data_version"
 * entry beside the stored keys. The constructor writes that entry as 1 when it is absent, keys and
 * size leave it out, and reset keeps it while clearing the rest. Byte arrays are stored as Base64
 * text, so getBytes and getString read the same entry in different forms.
 */
package app.storage;

import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashSet;

import preferences.PreferenceEditor;

public class PrefsStorage implements KeyValueStorage {
    public final int dataVersion;
    public final SharedPreferences prefs;

    public PrefsStorage(SharedPreferences prefs) {
        this.prefs = prefs;
        // Checked before getInt, whose default of 1 would hide whether the entry existed.
        boolean firstUse = !this.prefs.contains(":data_version");
        this.dataVersion = this.prefs.getInt(":data_version", 1);
        if (firstUse) {
            this.prefs.edit().putInt(":data_version", 1).apply();
        }
    }

    @Override // app.storage.KeyValueStorage
    public boolean contains(String key) {
        return this.prefs.contains(key);
    }

    @Override // app.storage.KeyValueStorage
    public String getString(String key) {
        return this.prefs.getString(key, null);
    }

    @Override // app.storage.KeyValueStorage
    public Iterable<String> keys() {
        // The key set is copied so that removing the version entry does not touch the map returned
        // by getAll.
        HashSet hashSet = new HashSet(this.prefs.getAll().keySet());
        hashSet.remove(":data_version");
        return hashSet;
    }

    @Override // app.storage.KeyValueStorage
    public byte[] getBytes(String key) {
        String string = this.prefs.getString(key, null);
        if (string == null) {
            return null;
        }
        // NO_WRAP is the same flag putBytes uses, so the stored text has no line breaks.
        return Base64.decode(string, Base64.NO_WRAP);
    }

    @Override // app.storage.KeyValueStorage
    public void putString(String key, String value) {
        PreferenceEditor.putString(this.prefs, key, value);
    }

    @Override // app.storage.KeyValueStorage
    public void putBytes(String key, byte[] value) {
        // NO_WRAP keeps the Base64 text on one line, matching the decode in getBytes.
        PreferenceEditor.putString(this.prefs, key, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public void reset() {
        // Clearing and re-adding the version in one edit leaves only the version entry, with its
        // value unchanged.
        this.prefs.edit().clear().putInt(":data_version", this.dataVersion).apply();
    }

    @Override // app.storage.KeyValueStorage
    public int size() {
        // The version entry is subtracted, so 3 entries including it give a size of 2. This relies
        // on the entry written by the constructor.
        return this.prefs.getAll().size() - 1;
    }

    @Override // app.storage.KeyValueStorage
    public void remove(String key) {
        this.prefs.edit().remove(key).apply();
    }
}
