/*
 * Serves tiles from entries of a local zip archive on a pool sized by TILES_THREADS_ZIP (default
 * 4). The archive path is the source's offline URL or, when that is null, a path looked up in
 * OfflineMapRegistry. openZip opens it under the provider's monitor. Loaders reopen a missing
 * archive on demand, map each tile key to an entry name and decode the entry's bytes through the
 * source. Changing the source closes the old archive and opens the new one.
 */
package app.tiles2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.format.StreamUtils;
import app.map2.OfflineMapRegistry;
import app.maps.tiles.TileSource;
import app.tiles.TileLoadListener;
import util.common.TripKey;

public class ZipTileProvider extends TileProvider {

	public ZipFile zipFile = null;
	public String zipPath = null;

	public ZipTileProvider(Context context, TileSource tileSource, TileLoadListener listener) {
		super(context, MainConfig.instance.settings.getInt("TILES_THREADS_ZIP",4), listener, tileSource);

		String path = tileSource.getOfflineUrl();
		if(path == null) {
			// Only the last path component of the cache name is used for the registry lookup here.
			path = OfflineMapRegistry.getInstance().getTilePath((new File(tileSource.getCacheName()).getName()), context);
		}

		zipPath = path;

		// A failure to open is not fatal: zipPath stays set, so loaders retry openZip for each
		// tile.
		openZip(path);
	}

	@Override
	public Runnable createLoader() {
		return new ZipTileLoader(context);
	}

	@Override
	public void setTileSource(TileSource tileSource) {
	    
		super.setTileSource(tileSource);
		
		String path;
		
		if(tileSource.getOfflineUrl()!=null)
			path = tileSource.getOfflineUrl();
		
		else path = OfflineMapRegistry.getInstance().getTilePath(tileSource.getCacheName(), context);

		// The swap happens under the same monitor that loaders use for their reopen check.
		synchronized (this) {
			zipPath = path;
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					// ignore here
				}
				// The field is cleared before reopening so that, if the new path fails to open,
				// loaders see no archive and retry from zipPath.
				zipFile = null;
			}
			openZip(path);
		}
	}

	public class ZipTileLoader extends TileLoader {

		public ZipTileLoader(Context context) {
			super(context);
		}

		@Override
		public BitmapDrawable loadTile(TripKey tile) {
			// abort if no layer is set
			if (tileSource == null || (zipFile == null && TextUtils.isEmpty(zipPath))) {
				return null;
			}

			synchronized (ZipTileProvider.this) {
				if(zipFile == null && !TextUtils.isEmpty(zipPath)) {
					if(!openZip(zipPath)) {
						return null;
					}
				}
			}

			InputStream stream = null;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			String path = tileSource.getTilePath(tile);
			// For example, a tile path "cache/5/3/4" with cache name "cache" becomes "/5/3/4",
			// then "5/3/4" once the separator is stripped; every occurrence of the cache name is
			// removed.
			path = path.replace(tileSource.getCacheName(), "");

			// strip a leading separator to get the entry name inside the zip
			String seperator = File.separator;
			final String temp = path;
			// replaceFirst treats the separator as a regular expression; "/" matches literally.
			final String temp2 = (temp.startsWith(seperator) ? temp.replaceFirst(seperator, "") : temp);


			try {

				ZipEntry entry = zipFile.getEntry(temp2);
				// A tile that is absent from the archive yields null, which the base loader
				// reports as failed.
				if (entry == null) {
					return null;
				}


				stream = zipFile.getInputStream(entry);
				StreamUtils.copy(stream, buffer);
				ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer.toByteArray());

				return tileSource.decodeStream(inputStream);
			} catch (Exception e) {
				e.getMessage();
				return null;
			} finally {
				if (stream != null)
					try {
						stream.close();
					} catch (Throwable th) {
						// ignore here
					}

                try {
                    buffer.close();
                } catch (Throwable th) {
                    // ignore here
                }
			}
		}
	}

	/**
	 * Returns true only when the path names an existing regular file that opens as a zip; on
	 * failure the current zipFile is left as it was.
	 */
	public final synchronized boolean openZip(String path) {

		boolean result = false;
		
		if(!TextUtils.isEmpty(path)) {

			File file = new File(path);
			if(file.exists() && file.isFile()) {
				try {
					zipFile = new ZipFile(file);
					return true;
				}
				catch(IOException e) {
					e.getMessage();
				}
				catch (Exception ex) {
					
				}
			}
		}

		return result;
	}
}
