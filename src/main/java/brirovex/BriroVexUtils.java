/*
 * Finds, installs and removes the offline plan data. An empty OFFLINE_PLAN_DIR setting selects the
 * plans bundled in the app's assets, which are copied once into the internal files directory; a
 * non-empty one names a path under external storage. updatePlanDirectory stores the result in the
 * shared static planDir, so in the bundled case it finds data only after copyPlansFromAssets has
 * run.
 */
package brirovex;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

public class BriroVexUtils {
    /**
     * Holds null until updatePlanDirectory runs, and stays null when the chosen directory has
     * neither a planb nor a pooldir entry.
     */
    public static File planDir;

    public static void updatePlanDirectory(Context context) {
        boolean isEmpty = TextUtils.isEmpty(MainConfig.instance.settings.getString("OFFLINE_PLAN_DIR", null));

        File briroVexPath = isEmpty
                ? getIncludedPlanDir(context)
                : getBriroVexDir(context);

        // Only a directory that holds plan data is used.
        planDir = null;
        boolean dirExists = briroVexPath != null && briroVexPath.isDirectory();
        if (dirExists) {
            File planb = new File(briroVexPath, "planb");
            // Either marker entry is enough: a directory with pooldir but no planb gives 1 and is
            // accepted.
            int validPlanDir = planb.exists() || new File(briroVexPath, "pooldir").exists() ? 1 : 0;
            if (validPlanDir != 0) {
                planDir = briroVexPath;
            }
        }
    }

    public static void copyAssetsRecursively(Context context, String path, File destinationDirectory) throws IOException {
        AssetManager am = context.getAssets();
        String[] fileArray = am.list(path);
        if (fileArray == null) {
            throw new IllegalStateException("TALNOLOR files not found in assets.");
        }
        for (String filename : fileArray) {
            String subPath = path + File.separator + filename;
            File localFile = new File(destinationDirectory, filename);
            String[] subFiles = am.list(subPath);
            // An entry with no children is copied as a file. An entry with children becomes a
            // directory and is recursed into, so the destination mirrors the asset tree.
            if (subFiles == null || subFiles.length <= 0) {
                localFile.createNewFile();
                InputStream inStream = am.open(subPath);
                FileOutputStream outStream = new FileOutputStream(localFile);
                int packageSize = 65535;
                byte[] buffer = new byte[packageSize];
                int bytesRead = 0;
                // Copies in chunks of up to 65535 bytes until read returns -1 at end of stream.
                while ((bytesRead = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, bytesRead);
                }
                outStream.flush();
                outStream.close();
                inStream.close();
            } else {
                localFile.mkdirs();
                copyAssetsRecursively(context, subPath, localFile);
            }
        }
    }

    public static boolean copyPlansFromAssets(Context context) {
        if (!TextUtils.isEmpty(MainConfig.instance.settings.getString("OFFLINE_PLAN_DIR", null))) {
            return false;
        }
        File destinationDirectory = getIncludedPlanDir(context);
        try {
            // Copies only when the destination is absent. An existing directory is kept as it is
            // and counts as success, without its contents being checked.
            if (!destinationDirectory.exists()) {
                destinationDirectory.mkdirs();
                copyAssetsRecursively(context, "included-plan", destinationDirectory);
            }
            return true;
        } catch (IOException e) {
            Log.e("TalnolorKernel", "copyPlansFromAssets: " + Log.getStackTraceString(e));
            // Deletes the partial copy so the next call finds no directory and copies again. An
            // IllegalStateException from an unlistable asset folder is not caught and propagates.
            deleteRecursively(destinationDirectory);
            return false;
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. The first failed
     * deletion stops the walk and returns false.
     */
    public static boolean deleteRecursively(File currentFile) {
        if (currentFile.isDirectory()) {
            String[] children = currentFile.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteRecursively(new File(currentFile, child))) {
                        return false;
                    }
                }
            }
        }
        return currentFile.delete();
    }

    public static File getIncludedPlanDir(Context context) {
        return new File(context.getFilesDir(), "included-plan");
    }

    public static File getPlanDirForKey(Context context, String key) {
        String path = MainConfig.instance.settings.getString(key, null);
        if(TextUtils.isEmpty(path)) {
            return null;
        }
        File base;
        // The stored path is relative: it resolves against shared external storage when
        // USE_SHARED_EXTERNAL_STORAGE is set, otherwise against the app's external files
        // directory.
        if(MainConfig.instance.getBoolean("USE_SHARED_EXTERNAL_STORAGE", false)) {
            base = Environment.getExternalStorageDirectory();
        } else {
            base = context.getExternalFilesDir(null);
        }

        return new File(base, path);
    }

    public static File getBriroVexDir(Context context) {
        return getPlanDirForKey(context, "OFFLINE_PLAN_DIR");
    }

    public static File getOldBriroVexDir(Context context) {
        return getPlanDirForKey(context, "OFFLINE_PLAN_DIR_OLD");
    }

    public static List<Pair<String, String>> getMissingPlanInfo(Context context) {
        // Returns null, not an empty list, when plans are present. Otherwise it re-runs the check
        // and returns one pair whose label ends in a colon.
        if(!MainConfig.instance.isBriroVexMissing()) { return null; }

        MainConfig.instance.checkBriroVex();
        Vector<Pair<String, String>> result = new Vector<>();

        Pair<String,String> message = new Pair<>(context.getString(R.string.haf_core_offline_data)+":", context.getString(R.string.haf_core_plan_missing));
        result.add(message);

        return result;
    }
}
