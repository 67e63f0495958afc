/*
 * Creates the app's stores, each with the Context taken from StorageContext.getProvider().
 * createStore maps a store name to a SharedPreferences file named "storage_" plus the name, after
 * replacing every character that is not a letter or digit. createEncryptedStore and
 * createBitmapStore wrap EncryptedStorage and BitmapFileStore. clearStores empties and then
 * deletes every "storage_" preferences file.
 */
package app.storage;

import storage.StorageContext;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import app.config.WidgetScheduler;
import app.text.TextBuilders;

public class StorageFactory {
    /**
     * Not set by the app: every store takes its context from StorageContext.provider, which the
     * application sets at its start.
     */
    public static WidgetScheduler appContext;

    public static KeyValueStorage createEncryptedStore(String name) {
        return new EncryptedStorage(StorageContext.getProvider().invoke(), name);
    }

    public static ImageStore createBitmapStore() {
        return new BitmapFileStore(StorageContext.getProvider().invoke());
    }

    public static KeyValueStorage createStore(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Every character that is neither letter nor digit becomes '_' in the file name.
        StringBuilder sb = new StringBuilder(name);
        // For example, "abc.meta" becomes "abc_meta", so the meta store of EntryStore("abc") lives
        // in "storage_abc_meta". The names "a.b" and "a-b" both map to "a_b" and so share one
        // file.
        for (int i = 0; i < sb.length(); i++) {
            if (!Character.isLetterOrDigit(sb.charAt(i))) {
                sb.setCharAt(i, '_');
            }
        }
        Context context = StorageContext.getProvider().invoke();
        StringBuilder prefsName = TextBuilders.from("storage_");
        prefsName.append(sb.toString());
        // Mode 0 is Context.MODE_PRIVATE.
        return new PrefsStorage(context.getSharedPreferences(prefsName.toString(), 0));
    }

    public static void clearStores() {
        Context context = StorageContext.getProvider().invoke();
        // SharedPreferences keeps its XML files in the shared_prefs directory, which sits beside
        // the files directory.
        for (File file : new File(context.getFilesDir().getParentFile(), "shared_prefs").listFiles()) {
            String name = file.getName();
            if (file.isFile() && name.startsWith("storage_")) {
                if (name.endsWith(".xml")) {
                    // 46 is '.', so "storage_abc.xml" gives the preferences name "storage_abc".
                    // Clearing through the editor with a synchronous commit also empties any copy
                    // of these preferences held in memory.
                    SharedPreferences.Editor edit = context.getSharedPreferences(name.substring(0, name.lastIndexOf(46)), 0).edit();
                    edit.clear();
                    edit.commit();
                }
                // A file that cannot be deleted stops the loop with a RuntimeException; files not
                // yet visited stay in place.
                if (!file.delete()) {
                    throw new RuntimeException("unable to delete file");
                }
            }
        }
    }
}
