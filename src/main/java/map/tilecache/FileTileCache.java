/*
 * Caches map tiles on disk, one .tile file per tile at the path the tile source gives for its key.
 * A static byte total tracks how large the cache is. Each save adds the copied bytes to that
 * total. Once the total passes the TILES_MAX_FILE_CACHE limit (default 100 MB), a low-priority
 * trimmer deletes the oldest files until the total falls to TILES_TRIM_FILE_CACHE (default 25 MB)
 * or below. The constructor starts a scanner that measures the total from disk and can also start
 * a trim. Saves, clears, scans and trims lock the instance, but reads do not.
 */
package map.tilecache;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.maps.tiles.TileSource;
import cache.FileWriterCache;
import de.talnolor.app.MainConfig;
import app.journey3.CommonUtils;
import util.common.DurationUnit;
import util.common.StatefulBitmapDrawable;
import util.common.TripKey;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.format.StreamUtils;

/**
 * FileTileCache is a FileWriterCache that writes tiles to disk.
 * Tile files are transformed into Drawables if requested.
 */
public class FileTileCache extends FileWriterCache {

    /**
     * Total size of the cached tile files in bytes
     */
    public static long cacheSize;
    public Context context;
    /**
     * Maximum tile age. get() marks any file older than tileConfig.millis as expired.
     */
    public final DurationUnit tileConfig;

    public FileTileCache(Context context) {
        super(5);
        this.context = context;
        tileConfig = CommonUtils.getTileCacheMaxAge();
        // The scan runs in the background. Saves wait for it because both lock this instance.
        new FileCacheSizeScanner().start();
    }

    @Override
    public void clear() {
        // Holding the instance lock stops a save, scan or trim from changing cacheSize while files
        // are deleted.
        synchronized (this) {
            for (File f : listCacheFiles(CommonUtils.getTileCacheDir(context))) {
                // The length is read before deleting because a deleted file reports 0, and only a
                // successful delete lowers the total.
                long fSize = f.length();
                try {
                    boolean wasDeleted = f.delete();
                    if (wasDeleted) {
                        cacheSize -= fSize;
                    }
                } catch (SecurityException se) {
                    Log.e("FileWriterCache", "Error clearing cache: " + se.getMessage());
                }
            }
        }
    }

    @Override
    public Drawable get(TileSource source, TripKey tripKey) {
        // This uses the same path rule as saveStream, so the two must stay in step or saved tiles
        // will never be found.
        File f = new File(CommonUtils.getTileCacheDir(context), source.getTilePath(tripKey) + ".tile");

        if (f.exists()) {
            try {
                BitmapDrawable tileDrawable = source.decodeFile(f.getPath());

                // Mark tiles older than the configured maximum age as expired
                long now = System.currentTimeMillis();
                // Example: with a one-day maximum age, a file written 25 hours ago gets state -1,
                // but it is still returned. If the decoded drawable is not a
                // StatefulBitmapDrawable, the cast throws and the catch below returns null.
                if (f.lastModified() < now - tileConfig.millis) {
                    ((StatefulBitmapDrawable) tileDrawable).states = new int[]{-1};
                }

                return tileDrawable;
            } catch (Exception e) {
                e.getMessage();
                return null;
            }
        }

        return null;
    }

    @Override
    public synchronized boolean saveStream(TileSource source, TripKey tripKey, InputStream stream) {
        long bytes;
        File f = new File(CommonUtils.getTileCacheDir(context), source.getTilePath(tripKey) + ".tile");
        File parent = f.getParentFile();
        // Missing parent folders are created first. If that fails, nothing is written and the
        // method returns false.
        if (!parent.exists() && !parent.mkdirs()) {
            return false;
        }

        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(f.getPath()), 8192);
            bytes = StreamUtils.copy(stream, out);
            // Only bytes that were actually copied are counted. If the copy throws, this line is
            // skipped and the total stays the same.
            cacheSize += bytes;
            // The limit is read again on each save. Each save over it starts a new trimmer, and
            // the trimmers queue on the instance lock. A trimmer that runs after an earlier one
            // finds the total already below its threshold and deletes nothing.
            if (cacheSize > MainConfig.instance.getLong("TILES_MAX_FILE_CACHE", 100 * 1024 * 1024)) {
                new FileCacheTrimmer().start();
            }
            return true;
        } catch (IOException e) {
            Log.e("FileWriterCache", "@saveFile: " + e.getMessage());
            return false;
        } finally {
            // The stream is closed on every path, and errors from closing are swallowed so they
            // cannot change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * Pairs a file with its modification time, read once when the pair is built, so sorting uses a
     * fixed snapshot.
     */
    public class CacheFile implements Comparable {
        public File file;
        public long lastModified;

        public CacheFile(File f) {
            file = f;
            lastModified = f.lastModified();
        }

        @Override
        public int compareTo(Object another) {
            long anotherModified = ((CacheFile) another).lastModified;
            // Sorts by time in ascending order. For example, times 100 and 200 give -1, so the
            // file at 100 comes first and is deleted first.
            return lastModified < anotherModified ? -1 : lastModified == anotherModified ? 0 : 1;
        }
    }

    /**
     * Recursively adds up the lengths of regular files. A folder whose listFiles() returns null
     * counts as 0.
     */
    public final long calculateSize(File folder) {
        long ret = 0;
        File[] files = folder.listFiles();
        if (files == null) {
            return ret;
        }

        for (File file : files) {
            if (file.isFile()) {
                ret += file.length();
            } else if (file.isDirectory()) {
                ret += calculateSize(file);
            }
        }
        return ret;
    }

    /**
     * Recursively collects regular files. Folders themselves are left out, and a listing of null
     * gives an empty list.
     */
    public final List<File> listCacheFiles(File dir) {
        ArrayList<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return list;
        }

        for (File file : files) {
            if (file.isFile()) {
                list.add(file);
            } else if (file.isDirectory()) {
                list.addAll(listCacheFiles(file));
            }
        }
        return list;
    }

    public class FileCacheTrimmer extends Thread {

        public FileCacheTrimmer() {
            setPriority(Thread.MIN_PRIORITY);
        }

        @Override
        public void run() {
            // Holding the instance lock keeps saveStream and clear from running during the trim.
            synchronized (FileTileCache.this) {
                synchronized (CommonUtils.getTileCacheDir(context)) {
                    long threshold = MainConfig.instance.getLong("TILES_TRIM_FILE_CACHE", 25 * 1024 * 1024);
                    // Example with the defaults: at 110 MB, files are deleted oldest first until
                    // the total is 25 MB or less.
                    if (cacheSize > threshold) {
                        List<File> fileList = listCacheFiles(CommonUtils.getTileCacheDir(context));
                        File[] files = fileList.toArray(new File[fileList.size()]);
                        CacheFile[] cacheList = new CacheFile[files.length];
                        for (int i = 0; i < files.length; i++) {
                            cacheList[i] = new CacheFile(files[i]);
                        }
                        // Oldest files are deleted first
                        Arrays.sort(cacheList);
                        for (CacheFile cacheFile : cacheList) {
                            // The threshold is read again from MainConfig before each deletion.
                            if (cacheSize <= MainConfig.instance.getLong("TILES_TRIM_FILE_CACHE", 25 * 1024 * 1024)) {
                                break;
                            }
                            long len = cacheFile.file.length();
                            // A file that fails to delete leaves the total unchanged, and the loop
                            // moves on to the next file.
                            if (cacheFile.file.delete()) {
                                cacheSize -= len;
                            }
                        }
                    }
                }
            }
        }
    }

    public class FileCacheSizeScanner extends Thread {

        public FileCacheSizeScanner() {
            setPriority(Thread.MIN_PRIORITY);
        }

        @Override
        public void run() {
            synchronized (FileTileCache.this) {
                // Replaces the running total with a full measurement from disk, which drops any
                // drift left by earlier saves and deletes.
                cacheSize = calculateSize(CommonUtils.getTileCacheDir(context));
                long threshold = MainConfig.instance.getLong("TILES_MAX_FILE_CACHE", 100 * 1024 * 1024);
                // If the measured size already passes the save limit, a trim is started. It waits
                // until this scanner releases the instance lock.
                if (cacheSize > threshold) {
                    new FileCacheTrimmer().start();
                }
            }
        }
    }

}
