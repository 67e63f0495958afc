package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import app.util2.LocationParser;
import app.config.WidgetScheduler;
import text.StringBuilders;

public class StorageFactory {
    /**
     * This must be set before any factory method runs, since every store takes its context from
     * it.
     */
    public static WidgetScheduler appContext;

    public static KeyValueStorage createEncryptedStore(String name) {
        return new EncryptedStorage(appContext.context, name);
    }

    public static ImageStore createBitmapStore() {
        return new BitmapFileStore(appContext.context);
    }

    public static KeyValueStorage createStore(String name) {
        LocationParser.checkParameterNotNull(name, "name");
        // Every character that is neither letter nor digit becomes '_' in the file name.
        StringBuilder sb = new StringBuilder(name);
        // For example, "trips.meta" becomes "storage_trips_meta". Different names such as "a.b"
        // and "a_b" map to the same file.
        for (int i = 0; i < sb.length(); i++) {
            if (!Character.isLetterOrDigit(sb.charAt(i))) {
                sb.setCharAt(i, '_');
            }
        }
        Context context = appContext.context;
        StringBuilder prefsName = StringBuilders.newBuilder("storage_");
        prefsName.append(sb.toString());
        return new PrefsStorage(context.getSharedPreferences(prefsName.toString(), 0));
    }

    public static void clearStores() {
        Context context = appContext.context;
        for (File file : new File(context.getFilesDir().getParentFile(), "shared_prefs").listFiles()) {
            String name = file.getName();
            if (file.isFile() && name.startsWith("storage_")) {
                if (name.endsWith(".xml")) {
                    // Clearing through the editor also empties any instance already loaded under
                    // that name. 46 is '.', so the ".xml" suffix is cut off.
                    SharedPreferences.Editor edit = context.getSharedPreferences(name.substring(0, name.lastIndexOf(46)), 0).edit();
                    edit.clear();
                    edit.commit();
                }
                // Files with the prefix that are not ".xml" are deleted too. A failed delete
                // throws and leaves later files in place.
                if (!file.delete()) {
                    throw new RuntimeException("unable to delete file");
                }
            }
        }
    }
}
