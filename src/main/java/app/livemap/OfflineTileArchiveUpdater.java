/*
 * Downloads or copies a tile archive on a background thread and stores it in the app's external
 * "tiles" directory, reporting the outcome through the progress callback. run picks the source: a
 * bundled asset named after the source's file name, otherwise the source URL unless offline-only
 * mode is set. It copies into a ".part" file, renames that to the target, and then checks the
 * result with isZipValid. When the source names a secondary file, one tile entry is also extracted
 * there. Another thread can set cancelled and close openStream to stop a running copy, and the
 * error code then becomes CANCELLED.
 */
package app.livemap;

import android.content.Context;
import android.text.TextUtils;

import app.callbacks.ProgressLoadCallback;
import app.dataloader.UrlBuilder;
import app.format.StreamUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.data.request.RequestError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;

public class OfflineTileArchiveUpdater extends Thread
{
    /**
     * Describes one archive: whether it can be fetched, its target and secondary file names, the
     * byte limit for the copy, and its download URL.
     */
    public interface TileArchiveSource
    {
        boolean isAvailable();
        String getFileName();
        String getSecondaryFileName();
        int getMaxSize();
        String getUrl();
    }

    public final ProgressLoadCallback callback;
    public final Context context;
    /**
     * Volatile so a cancel set by another thread is seen by run while it blocks or copies.
     */
    public volatile boolean cancelled;
    public final TileArchiveSource source;
    /**
     * Exposed so another thread can close the live network stream, which makes a blocked read fail
     * and ends the copy.
     */
    public InputStream openStream;

    public OfflineTileArchiveUpdater(Context context, ProgressLoadCallback callback, TileArchiveSource source)
    {
        super("OfflineTileArchiveUpdater");
        this.context = context;
        this.callback = callback;
        this.source = source;
    }

    /**
     * Reads every entry to the end rather than only listing them, so damaged compressed data shows
     * up as an exception. A missing file, any exception, or an archive with no entries gives
     * false.
     */
    public static boolean isZipValid(File zipPath)
    {
        if (!zipPath.exists())
            return false;

        ZipFile zipFile = null;
        InputStream inputStream = null;
        byte[] buffer = new byte[8192];
        int zipEntryCount = 0;
        try {
            zipFile = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements())
            {
                ZipEntry entry = zipEntries.nextElement();
                inputStream = zipFile.getInputStream(entry);
                while (inputStream.read(buffer) >= 0);
                try {
                    inputStream.close();
                } catch (Throwable t) {
                }
                zipEntryCount++;
            }
        } catch (Exception ex) {
            if (inputStream != null)
            {
                try {
                    inputStream.close();
                } catch (Throwable t) {
                }
            }
            return false;
        } finally {
            if (zipFile != null)
            {
                try {
                    zipFile.close();
                } catch (Throwable t) {
                }
            }
        }

        return zipEntryCount != 0;
    }

    /**
     * A malformed URL is rethrown unchecked so that it skips run's inner IOException handler. It
     * reaches the outer handler, which reports UNKNOWN instead of DEVICE_OFFLINE.
     */
    public final URLConnection openConnection(String url) throws IOException
    {
        try
        {
            return UrlBuilder.openConnection(context, url);
        }
        catch (MalformedURLException e)
        {
            throw new RuntimeException(e);
        }
    }


    public final void deleteFile(File file)
    {
        if (file.exists())
        {
            file.delete();
        }
    }

    /**
     * Rebuilt on each call from the source's current file name inside the external "tiles"
     * directory.
     */
    public final String getTargetPath()
    {
        File dir = new File(context.getExternalFilesDir("tiles"), source.getFileName());
        return dir.getAbsolutePath();
    }

    /**
     * Existence is tested by opening "tiles/<name>" from the assets. Any failure to open counts as
     * absent, and a stream that opened is closed at once.
     */
    public final boolean assetExists(String name)
    {
        InputStream assetStream = null;
        try
        {
            assetStream = context.getAssets().open("tiles" + File.separator + name);
        }
        catch(Exception e)
        {
            return false;
        } finally {
            if (assetStream != null)
            {
                try
                {
                    assetStream.close();
                } catch(Throwable t) {
                }
            }
        }
        return true;
    }

    @Override
    public void run()
    {
        // An unavailable source is reported before any stream or file is touched.
        if (!source.isAvailable())
        {
            if (callback != null)
                callback.onLoadingError(new RequestError(RequestError.ErrorCode.UNKNOWN, null));
            return;
        }

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        try
        {
            String fileName = source.getFileName();

            // A bundled asset wins over the network, so it is also used in offline-only mode.
            if (assetExists(fileName))
            {
                inputStream = context.getAssets().open("tiles" + File.separator + fileName);
            }
            else
            {
                if (MainConfig.instance.getBoolean("OFFLINE_ONLY", false) || TextUtils.isEmpty(source.getUrl()))
                {
                    if (callback != null)
                    {
                        callback.onLoadingError(new RequestError(RequestError.ErrorCode.REQUEST_UNSUPPORTED, null));
                    }
                    return;
                }

                try
                {
                    URLConnection conn = openConnection(source.getUrl());
                    // Only the read timeout is set here, so each blocking read waits at most 60
                    // seconds.
                    conn.setReadTimeout(60000);
                    if (conn instanceof HttpsURLConnection){
                        HttpsURLConnection ssl = (HttpsURLConnection)conn;
                        int statusCode = ssl.getResponseCode();

                        // For example, a 404 response is reported as NO_RESPONSE and the body is
                        // never read.
                        if ((statusCode < 200) || (statusCode > 300))
                        {
                            if (callback != null)
                            {
                                callback.onLoadingError(new RequestError(RequestError.ErrorCode.NO_RESPONSE, null));
                                return;
                            }
                        }
                    }
                    inputStream = conn.getInputStream();
                    openStream = inputStream;
                    // A cancel that came while the connection was opening ends the download here.
                    if (cancelled) inputStream.close();
                }
                catch (IOException e)
                {
                    if (callback != null)
                    {
                        callback.onLoadingError(new RequestError(RequestError.ErrorCode.DEVICE_OFFLINE, null));
                    }
                    return;
                }
            }

            File targetFile = new File(getTargetPath());
            File dir = targetFile.getParentFile();

            // A parent directory that neither exists nor can be created ends up in the outer
            // handler as UNKNOWN.
            if (!dir.exists() && !dir.mkdirs())
            {
                throw new RuntimeException("file not found");
            }

            // Writing to a separate ".part" file means a failed or cancelled copy deletes only
            // that file and leaves any earlier archive at the target path in place.
            File partFile = new File(getTargetPath() + ".part");
            try
            {
                fileOutputStream = new FileOutputStream(partFile);
                // Copies the stream into the part file, reporting progress and passing the
                // source's maximum size as the limit.
                StreamUtils.copyWithProgress(inputStream, fileOutputStream, callback, source.getMaxSize());

                try
                {
                    // Both streams are closed before the rename so that all written bytes are in
                    // the part file when it becomes the target.
                    inputStream.close();
                } catch (Throwable t)
                {
                }

                try
                {
                    fileOutputStream.close();
                } catch(Throwable t) {
                }

                if (!partFile.renameTo(targetFile))
                {
                    throw new IOException("unable to rename downloaded file");
                }
            }
            catch (StreamUtils.ReadException e)
            {
                deleteFile(partFile);
                if (callback != null)
                {
                    // If cancel closed the stream, the read error is reported as CANCELLED rather
                    // than DEVICE_OFFLINE.
                    callback.onLoadingError(new RequestError(cancelled ? RequestError.ErrorCode.CANCELLED : RequestError.ErrorCode.DEVICE_OFFLINE, null));
                }
                return;
            }
            catch (IOException e)
            {
                deleteFile(partFile);
                if (callback != null)
                {
                    callback.onLoadingError(new RequestError(cancelled ? RequestError.ErrorCode.CANCELLED : RequestError.ErrorCode.INTERNAL_STORAGE_ERROR, null));
                }
                return;
            }

            // A corrupt archive goes to the outer handler, which deletes the renamed target file
            // and reports UNKNOWN with the exception message.
            if (!isZipValid(new File(getTargetPath())))
            {
                throw new RuntimeException("Zipfile corrupt");
            }

            // copy a single tile out of the archive into the secondary file
            if(!TextUtils.isEmpty(source.getSecondaryFileName())){
                ZipFile zipFile = new ZipFile(new File(getTargetPath()));
                try {
                // Entry names are joined with File.separator. The second name is tried only when
                // the first is missing. If neither exists, no secondary file is written and
                // loading still completes.
                ZipEntry zipEntry = zipFile.getEntry("7" + File.separator + "73" + File.separator + "55.png");
                if(zipEntry == null){
                    zipEntry = zipFile.getEntry("6" + File.separator + "36" + File.separator + "27.png");
                }
                if(zipEntry != null){
                    inputStream = zipFile.getInputStream(zipEntry);
                    File secondaryFile = new File(context.getExternalFilesDir("tiles"), source.getSecondaryFileName());
                    fileOutputStream = new FileOutputStream(secondaryFile);
                    StreamUtils.copy(inputStream, fileOutputStream);
                }
                } finally {
                    try {
                        zipFile.close();
                    } catch (Throwable t) {
                    }
                }
            }

            // Completion is reported only after the rename, the archive check and the optional
            // extraction have all succeeded.
            if (callback != null)
            {
                callback.onLoadingComplete();
            }

        } catch (Exception ex)
        {
            ex.getMessage();
            // Any other failure removes the target file, so a broken archive is not left in place.
            deleteFile(new File(getTargetPath()));
            if (callback != null)
            {
                callback.onLoadingError(new RequestError(RequestError.ErrorCode.UNKNOWN, null, ex.getMessage()));
            }
        } finally
        {
            // Also closes the streams opened for the secondary extraction, which the try block
            // does not close itself.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (Throwable t)
                {
                }
            }
            if (fileOutputStream != null)
            {
                try
                {
                    fileOutputStream.close();
                } catch (Throwable t)
                {
                }
            }
        }
    }
}
