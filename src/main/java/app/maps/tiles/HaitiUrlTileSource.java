/*
 * Builds download URLs for online region tiles from a template, under a cache folder nested below
 * the base name. Tiles use the same shifted coordinates as the local region source. On
 * high-density screens the tiles double in size when the template offers a scale placeholder.
 */
package app.maps.tiles;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import util.common.TripKey;

public class HaitiUrlTileSource extends TileSource
{
	public String cacheName2;
	public String urlTemplate;
	public boolean scaled;

	public HaitiUrlTileSource(Context context, int minZoom, int maxZoom, int tileSize, String cache2,
			String urlTemplate)
	{
		super(context, "HAITI", minZoom, maxZoom, tileSize, ".png");

		if (TextUtils.isEmpty(cache2))
		{
			throw new IllegalArgumentException("Cache can not be empty!");
		}

		this.cacheName2 = cache2;
		this.urlTemplate = urlTemplate;
		// Needs density 2 or more and a "${scale}" token, so a plain base URL never gives
		// 512-pixel tiles.
		this.scaled = context.getResources().getDisplayMetrics().density >= 2 && this.urlTemplate != null &&
				this.urlTemplate.contains("${scale}");
	}

	@Override
	public String getCacheName()
	{
		// Nests the region name below the upper-cased base, e.g. HAITI/name.
		return super.getCacheName() + File.separator + cacheName2;
	}

	@Override
	public int getTileSize()
	{
		return scaled ? 512 : 256;
	}

	@Override
	public String getTileUrl(TripKey tileKey)
	{
		// shift the tile to the upper-left space outside of the map proper
		int localZ = tileKey.start + 3;
		long localX = tileKey.end + 4 * (long) Math.pow(2, tileKey.start);
		long localY = tileKey.index + 3 * (long) Math.pow(2, tileKey.start);

		if (urlTemplate == null)
		{
			return null;
		}

		if (!urlTemplate.contains("${"))
		{
			return new StringBuffer()
				.append(urlTemplate.contains("${") ? urlTemplate.substring(0, urlTemplate.indexOf("${")) : urlTemplate)
				.append(File.separator).append(cacheName2)
				.append(File.separator).append(localZ)
				.append(File.separator).append(localX)
				.append(File.separator).append(localY).append(fileExtension)
				.toString();
		}
		else
		{
			return urlTemplate
				.replace("${x}", "" + localX)
				.replace("${y}", "" + localY)
				.replace("${z}", "" + localZ)
				.replace("${cache}", cacheName2)
				.replace("${scale}", scaled ? "2" : "1");
		}
	}
}
