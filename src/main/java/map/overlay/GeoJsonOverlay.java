/*
 * Renders a MapGeometry's GeoJSON with its fill and stroke styling. The JSON is decoded once in
 * the constructor, and a decoding failure leaves an empty FeatureCollection, which draws nothing.
 * On every draw, each feature or geometry is projected into fresh screen Paths, collected in a
 * PathBundle. Polygons and points go into the fillable list and lines into the stroke-only list.
 * Fills are painted first, then outlines over the fillable paths, then the lines, so strokes sit
 * on top of fills.
 */
package map.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.Log;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.MapGeometry;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.utils.GraphicUtils;
import geojson.Feature2;
import geojson.FeatureCollection;
import geojson.GeoJson;
import geojson.Geometry;
import geojson.GeometryCollection;
import geojson.LineString;
import geojson.MultiLineString;
import geojson.MultiPoint;
import geojson.MultiPolygon;
import geojson.Polygon;
import kotlin.collections.EmptyList;
import kotlinx.serialization.SerializationException;
import app.map.projection.MapProjection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GeoJsonOverlay extends Overlay {

    public final GeoJson geoJson;

    public final MapGeometry geometry;

    public final Paint fillPaint;
    public final Paint strokePaint;

    public GeoJsonOverlay(MapGeometry geometry) {
        super();
        this.geometry = geometry;
        GeoJson geoJson;
        try {
            // Only SerializationException is caught here; the geometry's GeoJSON is re-serialised
            // to text and decoded with the lenient GeoJsonConfig settings.
            geoJson = GeoJsonConfig.json.decodeFromString(
                    GeoJson.serializer(),
                    geometry.getGeoJson().toString()
            );
        } catch (SerializationException e) {
            Log.e("GeoJson", "invalid geojson", e);
            geoJson = new FeatureCollection(EmptyList.INSTANCE);
        }
        this.geoJson = geoJson;

        final Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        Number fillColorN = this.geometry.getFillColor();
        // Without a fill color the fill stays 0, which equals Color.TRANSPARENT, and draw then
        // skips all fills. Opacity is only applied when a color is present.
        int fillColor = 0;
        if (fillColorN != null) {
            fillColor = fillColorN.intValue();
            Number fillOpacity = this.geometry.getFillOpacity();
            if (fillOpacity != null) {
                fillColor = GraphicUtils.withAlpha(fillColor, fillOpacity.doubleValue());
            }
        }
        fillPaint.setColor(fillColor);
        this.fillPaint = fillPaint;

        final Paint strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        Integer strokeWidthN = this.geometry.getStrokeWidth();
        // A width of 10 is used when the geometry gives none.
        float strokeWidth = 10f;
        if (strokeWidthN != null) {
            strokeWidth = strokeWidthN;
        }
        strokePaint.setStrokeWidth(strokeWidth);
        Number strokeColorN = this.geometry.getStrokeColor();
        // Stroke color defaults to black. As with the fill, opacity is only applied together with
        // an explicit color.
        int strokeColor = Color.BLACK;
        if (strokeColorN != null) {
            strokeColor = strokeColorN.intValue();
            Number strokeOpacity = this.geometry.getStrokeOpacity();
            if (strokeOpacity != null) {
                strokeColor = GraphicUtils.withAlpha(strokeColor, strokeOpacity.doubleValue());
            }
        }
        strokePaint.setColor(strokeColor);
        this.strokePaint = strokePaint;
    }

    /**
     * Shared target for every toPixels call here; each projected point is consumed before the next
     * projection reuses it.
     */
    public final Point scratchPoint = new Point();

    /**
     * Adds one open subpath to the given path: a moveTo at the first coordinate, then a lineTo for
     * each later one. The list must not be empty, since get(0) would throw; both callers check a
     * minimum size first.
     */
    public final void appendLine(
            MapProjection projection, Path path,
            List<? extends GeoPoint> coordinates
    ) {
        final GeoPoint start = coordinates.get(0);
        {
            final Point startPoint = projection.toPixels(start, scratchPoint);
            path.moveTo(startPoint.x, startPoint.y);
        }
        // Starts after the first coordinate, which the moveTo already used.
        final Iterator<? extends GeoPoint> iter = coordinates.listIterator(1);
        while (iter.hasNext()) {
            final GeoPoint point = iter.next();
            final Point scratch = projection.toPixels(point, scratchPoint);
            path.lineTo(scratch.x, scratch.y);
        }
    }

    /**
     * Dispatches on the geometry type. GeometryCollection recurses into its members, and types not
     * listed add nothing.
     */
    public final void addGeometry(
            PathBundle bundle,
            Geometry geometry,
            MapProjection projection
    ) {
        if (geometry instanceof Polygon) {
            addPolygon(bundle, ((Polygon) geometry).coordinates, projection);
        } else if (geometry instanceof MultiPolygon) {
            // Each polygon of a MultiPolygon gets its own Path, so even-odd filling only cancels
            // rings within one polygon.
            List<List<List<GeoPoint>>> coordinates = ((MultiPolygon) geometry).coordinates;
            for (List<List<GeoPoint>> c : coordinates) {
                addPolygon(bundle, c, projection);
            }
        } else if (geometry instanceof GeometryCollection) {
            List<Geometry> c = ((GeometryCollection) geometry).geometries;
            for (Geometry g : c) {
                addGeometry(bundle, g, projection);
            }
        } else if (geometry instanceof LineString) {
            LineString line = (LineString) geometry;
            List<GeoPoint> coordinates = line.coordinates;
            // a line needs at least two points
            if (coordinates.size() < 2) {
                return;
            }
            final List<Path> paths = bundle.strokeOnlyPaths;
            final Path path = new Path();
            appendLine(projection, path, coordinates);
            paths.add(path);
        } else if (geometry instanceof MultiLineString) {
            // All lines of a MultiLineString share one Path as separate subpaths. The path is
            // added even when every line is skipped, leaving it empty.
            final List<Path> paths = bundle.strokeOnlyPaths;
            final Path p = new Path();
            List<List<GeoPoint>> coords = ((MultiLineString) geometry).coordinates;
            for (List<GeoPoint> line : coords) {
                // a line needs at least two points
                if (line.size() < 2) {
                    continue;
                }
                appendLine(projection, p, line);
            }
            paths.add(p);
        } else if (geometry instanceof geojson.Point) {
            final List<Path> paths = bundle.fillablePaths;
            final Path path = new Path();
            final GeoPoint coords = ((geojson.Point) geometry).coordinates;
            final Point point = projection.toPixels(coords, scratchPoint);
            // A Point becomes a circle of radius 5 in the fillable list, so it gets both the fill
            // and an outline.
            path.addCircle(point.x, point.y, 5f, Path.Direction.CW);
            paths.add(path);
        } else if (geometry instanceof MultiPoint) {
            final List<Path> paths = bundle.fillablePaths;
            final Path path = new Path();
            final List<GeoPoint> coords = ((MultiPoint) geometry).coordinates;
            for (GeoPoint p : coords) {
                final Point scratchPoint = projection.toPixels(p, this.scratchPoint);
                path.addCircle(scratchPoint.x, scratchPoint.y, 5f, Path.Direction.CW);
            }
            paths.add(path);
        }
    }

    /**
     * Builds one Path per polygon from its rings, each appended and closed. EVEN_ODD filling
     * leaves the area covered by an inner ring unfilled inside the outer ring. Rings under four
     * positions are dropped, matching the GeoJSON minimum for a closed linear ring.
     */
    public final void addPolygon(
            PathBundle bundle,
            List<? extends List<? extends GeoPoint>> coordinates,
            MapProjection projection
    ) {
        final List<Path> paths = bundle.fillablePaths; // polys can have a fill

        final Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        for (List<? extends GeoPoint> shell : coordinates) {
            // rings with fewer than four positions are skipped
            if (shell.size() < 4) {
                continue;
            }

            appendLine(projection, path, shell);
            path.close();
        }
        paths.add(path);
    }

    /**
     * Output of one draw pass: paths to outline only, and paths that may also be filled.
     */
    public static final class PathBundle {
        public final List<Path> strokeOnlyPaths;

        public final List<Path> fillablePaths;

        public PathBundle(
                List<Path> strokeOnlyPaths,
                List<Path> fillablePaths
        ) {
            this.strokeOnlyPaths = strokeOnlyPaths;
            this.fillablePaths = fillablePaths;
        }

        public PathBundle() {
            this(new ArrayList<>(), new ArrayList<>());
        }
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        final MapProjection proj = mapView.projection;
        PathBundle bundle = new PathBundle();
        // A single feature, a feature collection and a bare geometry are all accepted; features
        // without a geometry are skipped.
        if (geoJson instanceof Feature2) {
            Geometry geometry = ((Feature2) geoJson).geometry;
            if (geometry != null) {
                addGeometry(bundle, geometry, proj);
            }
        } else if (geoJson instanceof FeatureCollection) {
            List<Feature2> features = ((FeatureCollection) geoJson).features;
            for (Feature2 f : features) {
                Geometry geometry = f.geometry;
                if (geometry != null) {
                    addGeometry(bundle, geometry, proj);
                }
            }
        } else if (geoJson instanceof Geometry) {
            addGeometry(bundle, ((Geometry) geoJson), proj);
        }
        // draw in this order:
        //  1. All fill layers
        //  2. All stroke layers
        if (fillPaint.getColor() != Color.TRANSPARENT) {
            // only fill if there's a visible fill color
            for (Path poly : bundle.fillablePaths) {
                canvas.drawPath(poly, fillPaint);
            }
        }
        // Fillable paths are stroked too, which outlines polygons and point circles after their
        // fill.
        for (Path path : bundle.fillablePaths) {
            canvas.drawPath(path, this.strokePaint);
        }
        for (Path path : bundle.strokeOnlyPaths) {
            canvas.drawPath(path, this.strokePaint);
        }
    }
}
