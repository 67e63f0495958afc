/*
 * A balloon variant that draws its own rotated icon and an optional info drawer beneath the
 * marker, then runs InfoBalloon's drawing. setIcon is overridden to replace the rotated icon,
 * leaving the base icon set at construction untouched.
 */
package map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;

public class IconInfoBalloon extends InfoBalloon {
    public LiveMapMarkerInfoBelowDrawer infoDrawer;
    public Bitmap rotatedIcon;

    public IconInfoBalloon(Context context, GeoPoint position, String text, Bitmap icon, Bitmap rotatedIcon) {
        super(context, position, text, icon);
        this.rotatedIcon = rotatedIcon;
    }

    @Override
    public void draw(Canvas c, MapView mapView, boolean shadow) {
        Point screenPosition = mapView.projection.toPixels(position, null);
        if (rotatedIcon != null) {
            // Places the icon so its anchor fraction lands on the marker point, then rotates it
            // about that point by the marker's rotation in degrees.
            float x = screenPosition.x - (anchorX * rotatedIcon.getWidth());
            float y = screenPosition.y - (anchorY * rotatedIcon.getHeight());
            this.matrix.setTranslate(x, y);
            this.matrix.postRotate(rotation, screenPosition.x, screenPosition.y);
            c.drawBitmap(rotatedIcon, matrix, iconPaint);
        }

        if (infoDrawer != null) {
            float mapRotation = mapView.camera.rotation;

            // The marker rotation, the map rotation and a fixed 45 are summed and passed to the
            // drawer, which returns the vertical offset to use below the marker.
            float headingWithDefaultOffset = rotation + mapRotation + 45;

            Point screenOffset = new Point(0, infoDrawer.getOffsetBelowMarker(headingWithDefaultOffset));

            // Translating to the marker and undoing the map rotation lets the drawer draw at (0,
            // offset) relative to the marker. save and restore keep this transform from affecting
            // the base drawing that follows.
            c.save();
            c.translate(screenPosition.x, screenPosition.y);
            c.rotate(-mapRotation);
            infoDrawer.draw(c, screenOffset);
            c.restore();
        }

        // InfoBalloon then draws the base icon, if any, counter-rotated against the camera.
        super.draw(c, mapView, shadow);
    }

    @Override
    public void setIcon(Bitmap icon) {
        this.rotatedIcon = icon;
    }

    @Override
    public void setInfoDrawer(LiveMapMarkerInfoBelowDrawer infoDrawer) {
        this.infoDrawer = infoDrawer;
    }
}
