/*
 * Serves map tiles for a region stored as a zip archive in the app's external tiles directory,
 * with an online fallback from the MAP_SERVER_HAITI setting. The constructor works out the maximum
 * zoom from the archive's top-level numeric folders. Paths and URLs move a requested tile three
 * zoom levels deeper and offset it, so a requested zoom z reads level z + 3.
 */
package app.maps.tiles;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;

import text.StringPad;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import util.common.TripKey;

public class HaitiLocalTileSource extends TileSource
{

	private static final String ROOT_STORAGE_PATH = "tiles";

	public String cacheName3;
	public String cacheDir;

	public String urlTemplate;

	public HaitiLocalTileSource(Context context, int tileSize, String cache3) throws IOException, ZipException
	{
		super(
				context,
				"HAITI_LOCAL",
				/* minZoom = */ 0,
				/* maxZoom = */ maxZoom(context, cache3),
				tileSize,
				".png");

		if (TextUtils.isEmpty(cache3))
		{
			throw new IllegalArgumentException("Cache can not be empty!");
		}
		this.cacheName3 = cache3;
		this.cacheDir = cacheFile(super.context, cache3).getAbsolutePath();
		// Null when the setting is absent, which makes getTileUrl return null.
		this.urlTemplate = MainConfig.instance.settings.getString("MAP_SERVER_HAITI", null);
	}

	/**
	 * Counts directory entries whose name has no separator, or only a trailing one, and is all
	 * digits. For example "12/" counts, while "12/5/" and "a/" do not. The result is the highest
	 * level minus 3, or 0 if none was found, so folders 3 to 15 give 12.
	 */
	private static int maxZoom(Context context, String cache)
			throws IOException, ZipException
	{
		final File zipFile = cacheFile(context, cache);

		final List<Integer> zoomLevels = new LinkedList<>();
		ZipFile zCache = null;
		try
		{
			zCache = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> zipFileEnum = zCache.entries();
			while (zipFileEnum.hasMoreElements())
			{
				ZipEntry zE = zipFileEnum.nextElement();
				final String name = zE.getName();
				final int posSep = name.indexOf(File.separator);
				if (zE.isDirectory()
						&& (posSep == -1 || posSep == name.length() - 1))
				{
					// it is probably a zoom level
					final String numberLikeString = name.replace(File.separator, "");
					if (TextUtils.isDigitsOnly(numberLikeString))
					{
						zoomLevels.add(Integer.valueOf(numberLikeString));
					}
				}

			}
		}
		catch (IOException e)
		{
			// a read error ends the scan; the zoom levels found so far are used
		}
		finally
		{
			// Close errors are swallowed so they cannot replace the computed result.
			try
			{
				if (zCache != null)
				{
					zCache.close();
				}
			}
			catch (Throwable t)
			{
			}
		}

		return zoomLevels.isEmpty() ? 0 : (Collections.max(zoomLevels) - 3);
	}

	public static File cacheFile(Context context, String cache)
	{
		return new File(context.getExternalFilesDir(ROOT_STORAGE_PATH), StringPad.concat(cache, ".zip"));
	}

	@Override
	public String getCacheName()
	{
		return cacheName3;
	}

	@Override
	public String getOfflineUrl()
	{
		// The offline location is the absolute path of the zip archive itself.
		return cacheDir;
	}

	@Override
	public String getTilePath(TripKey tileKey)
	{
		// shift the tile to the upper-left space outside of the map proper
		long localX = tileKey.end + 4 * (long) java.lang.Math.pow(2, tileKey.start); // 3 zoom
		long localY = tileKey.index + 3 * (long) java.lang.Math.pow(2, tileKey.start); // level
		// Builds cache/zoom/x/y plus extension, e.g. name/5/17/13.png.
		return (cacheName3 + File.separator + (tileKey.start + 3) + File.separator + localX + File.separator + localY +
				fileExtension);
	}

	@Override
	public String getTileUrl(TripKey tileKey)
	{
		if (urlTemplate != null)
		{

			// shift the tile to the upper-left space outside of the map proper
			int localZ = tileKey.start + 3;
			long localX = tileKey.end + 4 * (long) Math.pow(2, tileKey.start);
			long localY = tileKey.index + 3 * (long) Math.pow(2, tileKey.start);

			// In this branch the template holds no "${", so it is used whole as a base and
			// extended with cache, zoom, x and y segments.
			if (!urlTemplate.contains("${"))
			{
				return new StringBuffer()
					.append(
							urlTemplate == null ? null :
									(urlTemplate.contains("${") ? urlTemplate.substring(0, urlTemplate.indexOf("${")) :
											urlTemplate))
					.append(File.separator).append(cacheName3)
					.append(File.separator).append(localZ)
					.append(File.separator).append(localX)
					.append(File.separator).append(localY).append(fileExtension)
					.toString();
			}
			else
			{
				// Placeholders are replaced literally, with ${scale} always 1 here; any other
				// ${...} token is left in place.
				return urlTemplate
					.replace("${x}", "" + localX)
					.replace("${y}", "" + localY)
					.replace("${z}", "" + localZ)
					.replace("${cache}", cacheName3)
					.replace("${scale}", "1");
			}
		}
		else
		{
			return null;
		}
	}
}
