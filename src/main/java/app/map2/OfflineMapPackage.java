/*
 * Describes a downloadable offline tile package from a JSON metadata string. It picks the standard
 * or the HD zip variant from screen density and which keys are present, then derives the download
 * URL, expected size and local file names from that choice. The zip and a png share one base name
 * under the app's external "tiles" directory, where the package checks for or deletes its cached
 * files. PackageFileSource exposes these values to OfflineTileArchiveUpdater, and
 * DownloadCallbackAdapter forwards download events to a caller's callback, deleting the cached
 * files on error.
 */
package app.map2;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import de.talnolor.android.R;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.request.RequestError;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.callbacks.ProgressLoadCallback;
import app.journey2.DateTime;
import app.livemap.OfflineTileArchiveUpdater;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineMapPackage {

    @Deprecated
    public final Context context;
    public JSONObject metadata;

    public OfflineMapPackage(Context context, String metadata) {

        this.context = context;

        try {
            // Text that is not JSON leaves empty metadata, which makes isValid false.
            this.metadata = new JSONObject(metadata);
        } catch (Exception e) {
            this.metadata = new JSONObject();
        }

    }

    public void deleteCachedFiles() {

        // Without a zip URL no file path is derived, so nothing is deleted.
        if (!isValid()) {
            return;
        }

        // delete zip
        try {
            File zipFile = new File(getZipFilePath());
            if (zipFile.exists()) {
                zipFile.delete();
            }
        } catch (Throwable e) { }

        // delete png
        try {
            // The png sits beside the zip under the same base name.
            File pngFile = new File(context.getExternalFilesDir("tiles"), getBaseName() + ".png");
            if (pngFile.exists()) {
                pngFile.delete();
            }
        } catch (Throwable e) { }
    }

    public String getBaseName() {

        // Invalid packages fall back to the last path segment of "uri", or null if it is absent.
        if (!isValid()) {
            return getFileNameFromUri();
        }

        // A hash wins over the URL's file name, so the HD variant gets its own name through the
        // "_x2" suffix of getHashKey.
        if (!metadata.optString("hash").isEmpty()) {
            return getHashKey();
        }

        if (getZipFileName() != null) {
            StringBuilder fileName = new StringBuilder();
            String[] parts = getZipFileName().split("\\.");

            for (int i = 0; i < parts.length - 1; i++) {
                fileName.append("");
                fileName.append(parts[i]);
            }

            return fileName.substring(1);
        }
        return null;
    }

    public String getCreator() {
        return !"".equals(metadata.optString("creator")) ? metadata.optString("creator") : null;
    }

    public String getName(Context c) {
        JSONObject json = metadata.optJSONObject("name");
        if (json != null) {
            return json.optString(c.getString(R.string.haf_config_language_key));
        }
        return null;
    }

    public String getZipFilePath() {
        return new File(context.getExternalFilesDir("tiles"), getBaseName() + ".zip")
                .getAbsolutePath();
    }

    public final String getHashKey() {
        // E.g. hash "abc" gives "abc_x2" when the HD variant is chosen and "abc" otherwise.
        return metadata.optString("hash") + (isHdDensity() ? "_x2" : "");
    }

    public String getId() {
        // An explicit "id" wins; otherwise the density-dependent hash key serves as id.
        return metadata.has("id") ? metadata.optString("id", null) : getHashKey();
    }

    public int getZipSize() {
        // -1 when the chosen size key is missing, which never matches a file length in
        // isFileIntact or isDownloaded.
        return isHdDensity() ? metadata.optInt("zipHdSize", -1) : metadata.optInt("zipSize", -1);
    }

    public String getFileNameFromUri() {
        String uri = metadata.optString("uri");
        if (!"".equals(uri)) {
            try {
                return Uri.parse(uri).getLastPathSegment();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public Set<String> getTags() {
        Set<String> tags = new HashSet<>();

        JSONArray jTags = metadata.optJSONArray("tags");

        if (jTags != null) {
            for (int i = 0; i < jTags.length(); i++) {
                tags.add(jTags.optString(i));
            }
        }

        return tags;
    }

    public DateTime getValidFrom() {
        String date = metadata.optString("validFrom");
        if (!"".equals(date)) {
            try {
                // Expects an integer of the form yyyymmdd; /10000 gives the year, %10000/100 the
                // month and %100 the day, and non-numeric text returns null.
                int asInt = Integer.parseInt(date);
                int year = asInt / 10000;
                int month = (asInt % 10000) / 100;
                int day = (asInt % 100);
                return DateTime.parse(String.format(Locale.US, "%d-%02d-%02d", year, month, day));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public String getBaseUrl() {
        String url = getZipUri();

        if (!"".equals(url)) {
            try {
                Uri uri = Uri.parse(url);
                String lastSegment = uri.getLastPathSegment();
                // Removes "/" plus the last segment, so a URL ending in "/pack.zip" loses that
                // suffix; replace removes every occurrence of that text.
                String baseUrl = uri.toString().replace("/" + lastSegment, "");
                return baseUrl;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public String getZipFileName() {
        String url = getZipUri();
        if (!"".equals(url)) {
            try {
                return Uri.parse(url).getLastPathSegment();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public String getZipUri() {
        return isHdDensity() ? metadata.optString("zipHdUri") : metadata.optString("zipUri");
    }

    public boolean isFileIntact(){
        File file = new File(getZipFilePath());
        // Packages without a usable URL count as intact, so callers see no damage for them.
        return !isValid() || (file.exists() && file.length() == getZipSize());
    }

    public boolean isValid() {
        // getZipUri returns "" when the key is absent, which makes both parts null here.
        return getBaseUrl() != null && getZipFileName() != null;
    }


    public boolean isDownloaded() {
        File file = new File(getZipFilePath());
        // Besides matching the expected size, the zip content must pass
        // OfflineTileArchiveUpdater.isZipValid.
        return isValid() && file.exists() && file.length() == getZipSize() &&
                OfflineTileArchiveUpdater.isZipValid(file);
    }

    @Override
    public String toString() {
        return metadata.toString();
    }

    public final boolean isHdDensity() {
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        // HD is chosen at density >= 2 when both HD keys exist, or at any density when neither
        // standard key exists; e.g. density 1.5 with only HD keys still picks HD.
        return (density >= 2 && metadata.has("zipHdUri") && metadata.has("zipHdSize"))
                || (!metadata.has("zipUri") && !metadata.has("zipSize"));
    }

    /**
     * Reads everything from the enclosing package, so values follow its current metadata and
     * density.
     */
    public class PackageFileSource implements OfflineTileArchiveUpdater.TileArchiveSource {

        @Override
        public boolean isAvailable() {
            return isValid();
        }

        @Override
        public String getFileName() {
            return getBaseName() + ".zip";
        }

        @Override
        public String getSecondaryFileName() {
            return getBaseName() + ".png";
        }

        @Override
        public int getMaxSize() {
            return getZipSize();
        }

        @Override
        public String getUrl() {
            // File.separator is "/" on Android, which rebuilds the URL that getBaseUrl split.
            return getBaseUrl() + File.separator + getZipFileName();
        }

    }

    public class DownloadCallbackAdapter implements ProgressLoadCallback {

        public final LoadDataCallback callback;

        public DownloadCallbackAdapter(LoadDataCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadingComplete() {
            if (callback != null) {
                callback.onLoadingComplete();
            }
        }

        @Override
        public void onLoadingError(RequestError requestError) {
            // Cached files are removed before the caller hears of the error, so a partial zip is
            // not left behind.
            deleteCachedFiles();
            if (callback != null) {
                callback.onLoadingError(requestError);
            }
        }

        @Override
        public void onProgress(long i) {
            // Progress reaches the caller only if its callback also implements
            // ProgressLoadCallback.
            if (callback != null && callback instanceof ProgressLoadCallback) {
                ProgressLoadCallback progressCallback = (ProgressLoadCallback) callback;
                progressCallback.onProgress(i);
            }
        }
    }
}
