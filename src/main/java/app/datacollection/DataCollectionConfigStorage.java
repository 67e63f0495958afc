/*
 * Reads whether automatic data collection is enabled for one app id and keeps the answer in
 * mCollectionEnabledCache. The constructor picks a storage context, opens a private
 * SharedPreferences file named after the app id, and then resolves the flag once. A stored
 * preference wins, then a boolean in the application's manifest metadata, and otherwise true.
 * Nothing shown writes the preference or refreshes the cache afterwards.
 */
package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.config.AppConfig;

public class DataCollectionConfigStorage {
    public final SharedPreferences mSharedPreferences;
    public final Context mContext;
    public final AppConfig mAppConfig;
    public boolean mCollectionEnabledCache;

    public DataCollectionConfigStorage(Context applicationContext, String appId,
                                AppConfig appConfig) {
        // From API 24 on, preferences are kept in device-protected storage, which can be read
        // before the user first unlocks the device after boot.
        this.mContext = getDeviceProtectedStorageContextOrSelf(applicationContext);

        String fileName = "com.google.firebase.common.prefs:" + appId;
        this.mSharedPreferences = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        this.mAppConfig = appConfig;
        // Must come after mContext and mSharedPreferences are assigned, because
        // readAutoDataCollectionEnabled reads both.
        this.mCollectionEnabledCache = readAutoDataCollectionEnabled();
    }

    private boolean readAutoDataCollectionEnabled() {
        // Stays true when the package manager is null, the metadata has no such key, or the
        // package lookup throws.
        boolean freshSettingsValue = true;
        /*
         * Collection enabled is determined, in order of precedence, by:
         * 1. Previously written value in SharedPreferences.
         * 2. Value in manifest metadata.
         * 3. Default: TRUE (enabled)
         */
        if (this.mSharedPreferences.contains(
                "firebase_data_collection_default_enabled")) {
            // Collection preference stored in SharedPreferences.
            return this.mSharedPreferences.getBoolean(
                    "firebase_data_collection_default_enabled", true);
        }
        // Read collection enabled from metadata. This will only be read
        // if not found in SharedPreferences.
        try {
            PackageManager pm = mContext.getPackageManager();
            if (pm != null) {
                ApplicationInfo applicationInfo =
                        pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null
                        && applicationInfo.metaData != null
                        && applicationInfo.metaData.containsKey(
                        "firebase_data_collection_default_enabled")) {
                    // Bundle.getBoolean returns false when the key holds a non-boolean value, so a
                    // metadata string such as "true" reads as disabled.
                    freshSettingsValue =
                            applicationInfo.metaData.getBoolean(
                                    "firebase_data_collection_default_enabled");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Fall back to the default.
        }

        return freshSettingsValue;
    }

    private static Context getDeviceProtectedStorageContextOrSelf(Context context) {
        // Build.VERSION_CODES.N is API 24, the first level with
        // createDeviceProtectedStorageContext; older devices use the given context unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return context;
        }

        Context directBootContext = context.createDeviceProtectedStorageContext();
        return directBootContext;
    }
}
