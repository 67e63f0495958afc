/*
 * Supplies OSM tile URLs from the MAP_SERVER_OSM setting, resolving the template once here and
 * filling in coordinates per tile.
 */
package app.maps.tiles;

import android.content.Context;

import app.dataloader.UrlBuilder;

import de.talnolor.app.MainConfig;

import app.journey3.HciUtils;

import util.common.TripKey;

public class OsmTileSource extends TileSource
{
	public final String urlTemplate;
	public final int tileSize2;

	public OsmTileSource(Context context, int minZoom, int maxZoom)
	{
		super(context, "OSM", minZoom, maxZoom, 256, ".png");
		String osmUrl = MainConfig.instance.settings.getString("MAP_SERVER_OSM", null);
		String osmRetinaUrl = MainConfig.instance.settings.getString("MAP_SERVER_OSM_RETINA", null);
		// Retina needs density 2 or more and either a scalable standard URL or a separate retina
		// URL. The retina URL replaces the standard one only in that mode. Without a standard URL
		// the template stays null.
		boolean retina = context.getResources().getDisplayMetrics().density >= 2 &&
				(osmUrl != null && osmUrl.contains("${scale}") || osmRetinaUrl != null);
		this.tileSize2 = retina ? 512 : 256;
		this.urlTemplate = osmUrl == null ? null : UrlBuilder.resolveUrl(context,
				HciUtils.withScale(retina && osmRetinaUrl != null ? osmRetinaUrl : osmUrl, retina));
	}

	@Override
	public int getTileSize()
	{
		return tileSize2;
	}

	@Override
	public String getTileUrl(TripKey tileKey)
	{
		return HciUtils.replaceXyzValues(urlTemplate, tileKey.end, tileKey.index, tileKey.start);
	}
}
