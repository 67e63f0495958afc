/*
 * Produces a fixed white placeholder tile saying that no provider is activated, using a single
 * loader thread. Both zoom limits are zero, so the provider only covers zoom level 0.
 */
package app.tiles2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import app.maps.tiles.TileSource;
import app.tiles.TileLoadListener;
import util.common.TripKey;

public class PlaceholderTileProvider extends TileProvider {

    public PlaceholderTileProvider(Context context, TileSource tileSource,
            TileLoadListener listener) {
        super(context, 1, listener, tileSource);
    }

    @Override
    public Runnable createLoader() {
        return new PlaceholderTileLoader(context);
    }

    @Override
    public int getMinimumZoomLevel() {
        return 0;
    }

    @Override
    public int getMaximumZoomLevel() {
        return 0;
    }

    public class PlaceholderTileLoader extends TileLoader {

        public PlaceholderTileLoader(Context context) {
            super(context);
        }

        @Override
        public BitmapDrawable loadTile(TripKey tile) {
            // The tile size follows the source when one is set, otherwise the tile is 256 pixels
            // square.
            int size = tileSource != null ? tileSource.getTileSize() : 256;

            Bitmap bitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            Paint paint = new Paint();
            paint.setTextSize(40);
            // The text positions are fixed pixel offsets, so on a 256-pixel tile the two lines sit
            // near the upper left at heights 83 and 133.
            canvas.drawText("no provider", 25, 83, paint);
            canvas.drawText("activated", 50, 133, paint);

            return new BitmapDrawable(context.getResources(), bitmap);
        }

    }

}
