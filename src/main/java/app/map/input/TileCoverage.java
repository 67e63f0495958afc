/*
 * Holds the shared view transform (pinch scale and pivot, rotation, the matrix used to map taps)
 * and works out which tiles the rotated viewport covers. buildTiles projects the four screen
 * corners into world pixels, widens them by half a tile, rotates them about the view middle and
 * rasterises that outline into a boolean grid. The grid is filled and clamped to the world's tile
 * range. The result is cached until dirty is set again, and applyTransform replays scale and
 * rotation onto the canvas when drawing.
 */
package app.map.input;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.Scroller;

import app.map.projection.MapProjection;
import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import util.common.TripKey;

import java.util.ArrayList;
import java.util.List;

public class TileCoverage {
    /**
     * Cached result of buildTiles; null before the first build.
     */
    public List<TripKey> tiles;
    public float scale;
    public float pivotX;
    public float pivotY;
    public float rotation;
    /**
     * Starts true so the first buildTiles computes tiles; any change of center, zoom, size or
     * rotation needs it set again for new tiles.
     */
    public boolean dirty;
    public MapView mapView;
    public Scroller scroller;
    public Matrix matrix;
    /**
     * Set by buildTiles; while null, applyTransform skips rotation.
     */
    public Point rotationCenter;

    public TileCoverage(MapView m, Scroller s) {
        scale = 1.0f;
        pivotX = 0.0f;
        pivotY = 0.0f;
        rotation = 0.0f;
        dirty = true;
        matrix = new Matrix();
        mapView = m;
        scroller = s;
    }

    /** Returns the tiles covered by the rotated view, rebuilding them first when dirty */
    public List<TripKey> buildTiles(String providerId) {
        Point p;

        if (dirty) {
            MapProjection proj = mapView.projection;
            int zoom = proj.getZoom();
            // Half the world size in pixels; e.g. tileSize 256 at zoom 2 gives a 1024-pixel world
            // and 512. This local hides the scale field.
            int scale = (proj.tileSize << zoom) >> 1;

            GeoPoint center = mapView.getCenter();
            Rect visibleRect = mapView.getVisibleRect(null);

            p = proj.toPixel(center, null);
            p.offset(visibleRect.left, visibleRect.top);
            rotationCenter = p;

            Matrix matrix = new Matrix();
            // The points below are shifted by half the world plus the visible rect origin. The
            // later division by tileSize and clamp to 0 through 2^zoom - 1 treat the results as
            // world pixels from the top-left.
            matrix.setTranslate(visibleRect.left + scale, visibleRect.top + scale);

            Point topLeftPoint     = proj.toPixel(proj.toGeoPoint(0, 0), null);
            Point bottomLeftPoint  = proj.toPixel(proj.toGeoPoint(0, mapView.getHeight()), null);
            Point topRightPoint    = proj.toPixel(proj.toGeoPoint(mapView.getWidth(), 0), null);
            Point bottomRightPoint = proj.toPixel(
                proj.toGeoPoint(mapView.getWidth(), mapView.getHeight()),
                null
            );

            // Each corner moves half a tile outward, 128 px for 256-pixel tiles, so tiles cut by
            // the edge are kept.
            float offset = 0.5f * proj.tileSize;

            float[] tempCoords = new float[8];
            tempCoords[0] = (topLeftPoint.x - offset);
            tempCoords[1] = (topLeftPoint.y - offset);
            tempCoords[2] = (topRightPoint.x + offset);
            tempCoords[3] = (topRightPoint.y - offset);
            tempCoords[4] = (bottomRightPoint.x + offset);
            tempCoords[5] = (bottomRightPoint.y + offset);
            tempCoords[6] = (bottomLeftPoint.x - offset);
            tempCoords[7] = (bottomLeftPoint.y + offset);

            // mid point of the view, which the canvas rotates around; the corners above may be
            // clamped to the world's edge, so they do not give it
            float[] middleCoords = new float[2];
            middleCoords[0] = mapView.getWidth() / 2.f;
            middleCoords[1] = mapView.getHeight() / 2.f;

            matrix.mapPoints(tempCoords);
            matrix.mapPoints(middleCoords);

            Matrix rotationMatrix = new Matrix();
            // Rotates the outline by minus the rotation about the shifted middle, the reverse of
            // the canvas rotation in applyTransform.
            rotationMatrix.setRotate(-1.f * rotation, middleCoords[0], middleCoords[1]);
            rotationMatrix.mapPoints(tempCoords);

            // The int cast truncates, so e.g. 700 / 256 gives tile 2.
            Point p0 = new Point(
                (int) (tempCoords[0] / proj.tileSize),
                (int) (tempCoords[1] / proj.tileSize)
            );
            Point p1 = new Point(
                (int) (tempCoords[2] / proj.tileSize),
                (int) (tempCoords[3] / proj.tileSize)
            );
            Point p2 = new Point(
                (int) (tempCoords[4] / proj.tileSize),
                (int) (tempCoords[5] / proj.tileSize)
            );
            Point p3 = new Point(
                (int) (tempCoords[6] / proj.tileSize),
                (int) (tempCoords[7] / proj.tileSize)
            );

            // The grid spans the unclamped outline so that no edge is lost outside the world.
            int gridMinX = Math.min(Math.min(Math.min(p0.x, p1.x), p3.x), p2.x);
            int gridMinY = Math.min(Math.min(Math.min(p0.y, p1.y), p3.y), p2.y);
            int gridMaxX = Math.max(Math.max(Math.max(p0.x, p1.x), p3.x), p2.x);
            int gridMaxY = Math.max(Math.max(Math.max(p0.y, p1.y), p3.y), p2.y);
            int minX = Math.max(gridMinX, 0);
            // (tileSize << zoom) / tileSize is 2^zoom, so at zoom 2 indices are clamped to 0
            // through 3.
            int maxX = Math.min(gridMaxX, ((proj.tileSize << zoom) / proj.tileSize) - 1);
            int minY = Math.max(gridMinY, 0);
            int maxY = Math.min(gridMaxY, ((proj.tileSize << zoom) / proj.tileSize) - 1);

            // The grid is indexed [x][y] and has one spare column and row.
            boolean[][] tilePoints = new boolean[gridMaxX - gridMinX + 2][gridMaxY - gridMinY + 2];

            // Corners are marked first, then the edges p1-p0, p0-p3, p3-p2 and p2-p1, which close
            // the quadrilateral.
            markCell(tilePoints, p0.x, p0.y, gridMinX, gridMinY);
            markCell(tilePoints, p3.x, p3.y, gridMinX, gridMinY);
            markCell(tilePoints, p1.x, p1.y, gridMinX, gridMinY);
            markCell(tilePoints, p2.x, p2.y, gridMinX, gridMinY);

            drawLine(p1.x, p1.y, p0.x, p0.y, tilePoints, gridMinX, gridMinY);
            drawLine(p0.x, p0.y, p3.x, p3.y, tilePoints, gridMinX, gridMinY);
            drawLine(p3.x, p3.y, p2.x, p2.y, tilePoints, gridMinX, gridMinY);
            drawLine(p2.x, p2.y, p1.x, p1.y, tilePoints, gridMinX, gridMinY);

            // row walks the first index, x, and each fill runs along y.
            for (int row = 0; row < tilePoints.length; row++) {
                int start = 0;
                int end   = tilePoints[row].length - 1;

                // Find the first marked cell in this row
                while (start <= end && !tilePoints[row][start]) {
                    start++;
                }

                if (start > end) {
                    start = 0;  // No marked cells in this row: the whole row gets filled
                } else {
                    // Find the last marked cell in this row
                    while (!tilePoints[row][end]) {
                        end--;
                    }
                }

                // Fill in all cells between the first and last marked cells
                for (int x = start; x <= end; x++) {
                    tilePoints[row][x] = true;
                }
            }

            ArrayList<TripKey> visibleTiles = new ArrayList<>();

            // The clamped range lies inside the grid range, so x - gridMinX and y - gridMinY are
            // never negative.
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    if (tilePoints[x - gridMinX][y - gridMinY]) {
                        visibleTiles.add(new TripKey("", zoom, x, y));
                    }
                }
            }

            tiles = visibleTiles;
            dirty = false;
        }

        // With an empty providerId the cached list itself is returned and shared with the caller;
        // otherwise each key is rebuilt with providerId and its other three values.
        if (!providerId.isEmpty()) {
            ArrayList<TripKey> result = new ArrayList<>();

            for (int i = 0; i < tiles.size(); i++) {
                TripKey tk = tiles.get(i);

                result.add(new TripKey(providerId, tk.start, tk.end, tk.index));
            }

            return result;
        } else {
            return tiles;
        }
    }

    /**
     * With (0,0) to (2,1): dx 2, dy -1, err 1. (0,0) is marked; e2 2 > -1 gives x 1, err 0. (1,0)
     * is marked; e2 0 > -1 and 0 < 2 give (2,1), which is marked before the loop ends. A step can
     * move x and y together.
     */
    public final void drawLine(int x0, int y0, int x1, int y1, boolean[][] tilePoints, int minX, int minY) {

        // Bresenham line between two points, marking every cell it passes
        int dx = Math.abs(x1 - x0);
        int dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1; // sign for x
        int sy = y0 < y1 ? 1 : -1; // sign for y
        int err = dx + dy;         // error value

        while (true) {
            markCell(tilePoints, x0, y0, minX, minY);
            if (x0 == x1 && y0 == y1) {
                break;
            }
            int e2 = 2 * err;
            if (e2 > dy) {
                err += dy;
                x0 += sx;
            }
            if (e2 < dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    /**
     * Coordinates are shifted by the grid minimum, and cells outside the grid are ignored.
     */
    public final void markCell(boolean[][] tilePoints, int x, int y, int minX, int minY) {
        // Helper function to safely mark a cell as part of the polygon's boundary
        int newX = x - minX;
        int newY = y - minY;
        if (newX >= 0 && newY >= 0 && newX < tilePoints.length && newY < tilePoints[newX].length) {
            tilePoints[newX][newY] = true;
        }
    }

    /**
     * Scale comes before rotation, because canvas operations stack in call order.
     */
    public void applyTransform(Canvas canvas) {
        canvas.scale(scale, scale, pivotX, pivotY);
        if (rotationCenter != null) {
            canvas.rotate(rotation, rotationCenter.x, rotationCenter.y);
        }
    }
}
