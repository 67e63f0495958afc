/*
 * Downloads tiles over HTTP on a pool sized by TILES_THREADS_DOWNLOAD (default 4). Each loader
 * first checks for an active, available network. It then asks the tile source for a URL, reads the
 * whole response body into memory and decodes it through the source. An unknown host is rethrown
 * so the base loader can clear all pending work; any other failure becomes null, which the base
 * loader reports as a failed tile.
 */
package app.tiles2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.dataloader.UrlBuilder;
import app.format.StreamUtils;
import app.maps.tiles.TileSource;
import app.tiles.TileLoadListener;
import util.common.TripKey;

import de.talnolor.app.MainConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public class NetworkTileProvider extends TileProvider {

    public NetworkTileProvider(Context context, TileSource tileSource,
            TileLoadListener listener) {
        super(context, MainConfig.instance.settings.getInt(
                "TILES_THREADS_DOWNLOAD", 4), listener, tileSource);
    }

    @Override
    public Runnable createLoader() {
        return new NetworkTileLoader(context);
    }

    /**
     * Opens the connection through UrlBuilder with 10-second connect and read timeouts. A
     * malformed URL is wrapped in an unchecked exception, which loadTile's generic catch turns
     * into null.
     */
    public HttpURLConnection openConnection(String url) throws IOException {
        try {
            HttpURLConnection conn = (HttpURLConnection) UrlBuilder.openConnection(context, url);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            return conn;
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public class NetworkTileLoader extends TileLoader {

        public NetworkTileLoader(Context context) {
            super(context);
        }

        

        @Override
        public BitmapDrawable loadTile(TripKey tile) throws UnknownHostException
        {
            // abort if no layer is set
            if (tileSource == null)
                return null;
            
            // only download while a network connection is available
            ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
            // A missing ConnectivityManager counts as no network, so loadTile returns null without
            // attempting a connection.
            NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            boolean networkAvailable = activeNetworkInfo != null && activeNetworkInfo.isAvailable();

            if(tileSource != null && networkAvailable)
            {
                InputStream stream = null;
                BufferedOutputStream buffer = null;
                try 
                {
                    String url = tileSource.getTileUrl(tile);
        
                    // when the URL is empty this tile doesn't exist (i.e. it
                    // shouldn't nor will be downloaded)
                    if (TextUtils.isEmpty(url))
                        return null;
        
                    HttpURLConnection conn = openConnection(url);
        
                    stream = conn.getInputStream();
        
                    // The body is buffered completely into a byte array, so the decoder gets a
                    // resettable in-memory stream that does not depend on the open connection.
                    ByteArrayOutputStream temp = new ByteArrayOutputStream();
                    buffer = new BufferedOutputStream(temp, 8192);
                    StreamUtils.copy(stream, buffer);
                    buffer.flush();
        
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(
                            temp.toByteArray());
        
                    return tileSource.decodeStream(inputStream);
                }catch(java.net.UnknownHostException e)
                {
                    // This catch must stay ahead of the generic one because UnknownHostException
                    // is an IOException; rethrowing it lets TileLoader.run clear the queues.
                    throw e;
                }
                catch (Exception e) {
                    e.getMessage();
                    return null;
                } finally {
                    // Streams are closed quietly here on every path, including the early return
                    // for an empty URL, when both are still null.
                    if (stream != null)
                        try {
                            stream.close();
                        } catch (Throwable th) {
                            // ignore here
                        }
        
                    if (buffer != null)
                        try {
                            buffer.close();
                        } catch (Throwable th) {
                            // ignore here
                        }
                }
            }
            return null;
        }
    }
}
