package app.map.projection;

import android.graphics.Point;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;

/**
 * Web Mercator projection of a {@link MapView}. The world is a square of tileSize << zoom pixels.
 * Two pixel spaces are used:
 * <ul>
 *     <li>screen pixels: view coordinates, 0,0 is the top left corner of the view;</li>
 *     <li>scroll pixels: offset from the middle of the world, which is what the view's scroll
 *     position holds, so scrolling to a point's scroll pixels centres it.</li>
 * </ul>
 * A new projection is made whenever the view's tile source changes, as the tile size is read from
 * the source here.
 */
public class MapProjection {

    /** Tile size used before the view has a tile source. */
    public static final int DEFAULT_TILE_SIZE = 256;
    /** Latitudes beyond this limit are cut off by the square Mercator world. */
    public static final double MAX_LATITUDE = 85.05112878;
    public static final double EARTH_RADIUS = 6378137.0;

    /**
     * A long press on the map, at a geographic position.
     */
    public static class LongPressEvent {
        public final GeoPoint position;

        public LongPressEvent(GeoPoint position) {
            this.position = position;
        }
    }

    public final MapView mapView;
    /** Edge length of a tile in pixels. */
    public final int tileSize;
    /** Edge length of the world at zoom level 0 in pixels: one tile. */
    public final int baseSize;

    public MapProjection(MapView mapView) {
        this.mapView = mapView;
        int size = DEFAULT_TILE_SIZE;
        if (mapView.tileProvider != null && mapView.tileProvider.tileSource != null) {
            size = mapView.tileProvider.tileSource.getTileSize();
        }
        this.tileSize = size;
        this.baseSize = size;
    }

    /** The zoom level the view is drawn at. */
    public int getZoom() {
        return mapView.zoom;
    }

    /** Absolute x on the world at zoom, 0 at longitude -180. */
    public double lonToPixelX(double longitude, int zoom) {
        return (longitude + 180.0) / 360.0 * ((long) tileSize << zoom);
    }

    /** Absolute y on the world at zoom, 0 at the northern edge. */
    public double latToPixelY(double latitude, int zoom) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return y * ((long) tileSize << zoom);
    }

    public double pixelXToLon(double x, int zoom) {
        return x / ((long) tileSize << zoom) * 360.0 - 180.0;
    }

    public double pixelYToLat(double y, int zoom) {
        double n = Math.PI - 2.0 * Math.PI * y / ((long) tileSize << zoom);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /**
     * @return the scroll pixels of the point at zoom, in reuse if it is not null
     */
    public Point geoToPixel(GeoPoint point, Point reuse, int zoom) {
        Point out = reuse != null ? reuse : new Point();
        double half = ((long) tileSize << zoom) / 2.0;
        out.set((int) Math.round(lonToPixelX(point.getLongitude(), zoom) - half),
                (int) Math.round(latToPixelY(point.getLatitude(), zoom) - half));
        return out;
    }

    /** Same as {@link #geoToPixel(GeoPoint, Point, int)}. */
    public Point toPixelAtZoom(GeoPoint point, Point reuse, int zoom) {
        return geoToPixel(point, reuse, zoom);
    }

    /**
     * @return the position at the screen pixels x/y, with the view's scroll position taken as
     * pixels at zoom
     */
    public GeoPoint pixelToGeo(float x, float y, int zoom) {
        double half = ((long) tileSize << zoom) / 2.0;
        double worldX = x - mapView.getWidth() / 2.0 + mapView.getScrollX() + half;
        double worldY = y - mapView.getHeight() / 2.0 + mapView.getScrollY() + half;
        return new GeoPoint(pixelYToLat(worldY, zoom), pixelXToLon(worldX, zoom));
    }

    public GeoPoint toGeoPoint(float x, float y, int zoom) {
        return pixelToGeo(x, y, zoom);
    }

    public GeoPoint toGeoPointAtZoom(float x, float y, int zoom) {
        return pixelToGeo(x, y, zoom);
    }

    /** The position at the screen pixels x/y at the current zoom. */
    public GeoPoint toGeoPoint(float x, float y) {
        return pixelToGeo(x, y, getZoom());
    }

    public GeoPoint fromPixels(float x, float y) {
        return pixelToGeo(x, y, getZoom());
    }

    /**
     * @return the screen pixels of the point at the current zoom, in reuse if it is not null
     */
    public Point toPixels(GeoPoint point, Point reuse) {
        Point out = geoToPixel(point, reuse, getZoom());
        out.offset(mapView.getWidth() / 2 - mapView.getScrollX(),
                mapView.getHeight() / 2 - mapView.getScrollY());
        return out;
    }

    /** Same as {@link #toPixels(GeoPoint, Point)}. */
    public Point toPixel(GeoPoint point, Point reuse) {
        return toPixels(point, reuse);
    }

    /**
     * @return how many pixels the distance covers at the current zoom, at the latitude of the
     * view's centre
     */
    public float metersToPixels(float meters) {
        GeoPoint center = mapView.getCenter();
        double latitude = center != null ? center.getLatitude() : 0;
        double metersPerPixel = Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * EARTH_RADIUS
                / ((long) tileSize << getZoom());
        return (float) (meters / metersPerPixel);
    }
}
