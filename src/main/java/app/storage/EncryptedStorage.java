/*
 * Key-value store backed by encrypted shared preferences, which reads through to a plain store of
 * the same name when a key is missing there. The constructor first opens the encrypted
 * preferences, clearing them and retrying once if opening throws, and then builds the fallback
 * StorageHolder through StorageFactory.createStore. Writes use the inherited PrefsStorage methods
 * and so reach only the encrypted preferences.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import app.journey3.CommonUtils;

public final class EncryptedStorage extends PrefsStorage {
    public final StorageHolder fallback;

    // Discards the stored data and retries when the encrypted preferences can't be opened.
    private static SharedPreferences openPreferences(Context context, String name) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            return CommonUtils.getEncryptedPreferences(name, context);
        } catch (Throwable e) {
            // The retry after clearing is not guarded, so if it throws as well, the exception
            // propagates out of the constructor.
            context.getSharedPreferences("haf_enc_storage_" + name, Context.MODE_PRIVATE).edit().clear().apply();
            return CommonUtils.getEncryptedPreferences(name, context);
        }
    }

    @Override // app.storage.PrefsStorage, app.storage.KeyValueStorage
    public String getString(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        String string = this.prefs.getString(key, null);
        // null means the key is absent from the encrypted preferences. When a key exists in both
        // stores, the encrypted value wins.
        return string != null ? string : this.fallback.store.getString(key);
    }

    @Override // app.storage.PrefsStorage, app.storage.KeyValueStorage
    public byte[] getBytes(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // super.getBytes decodes the Base64 text held in the encrypted preferences; a null result
        // falls back to the plain store.
        byte[] bytes = super.getBytes(key);
        return bytes != null ? bytes : this.fallback.store.getBytes(key);
    }

    public EncryptedStorage(Context context, String name) {
        // openPreferences runs before the superclass constructor, because its result is that
        // constructor's argument.
        super(openPreferences(context, name));
        this.fallback = new StorageHolder(name);
    }
}
