/*
 * Shows the camera state as debug text in a TextView, replacing the whole text on every change.
 * Each line holds the configuration name, the center, then zoom, bearing and tilt separated by
 * tabs, then the bounds points joined by commas.
 */
package app.map4;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.events.CameraEvent;

import kotlin.text.StringsKt;

public final class MapEventDebugObserver<T> implements Observer {

    public final TextView textView;
    public final String configName;

    @Override
    public void onChanged(Object obj) {

        TextView textView = this.textView;
        // The observed value must be a CameraEvent; any other value makes this cast throw.
        CameraEvent event = (CameraEvent) obj;

        StringBuilder text = (new StringBuilder()).append("ConfigName= ").append(this.configName).append('\n').append("Center= ");
        text = text.append(event.getCenter()).append('\n').append("Zoom= ").append(event.getZoom()).append('\t').append("Bearing= ").append(event.getBearing()).append('\t').append("Tilt= ").append(event.getTilt()).append('\n').append("Bounds= ");
        GeoPoint[] bounds = event.getBounds();
        CharSequence separator = ", ";
        StringBuilder buffer = new StringBuilder();
        buffer.append((CharSequence) "");

        int count = 0;
        for (GeoPoint point : bounds) {
            ++count;
            // The separator goes before every point after the first, so two points give "p1, p2",
            // and an empty bounds array leaves the bounds line empty.
            if (count > 1) {
                buffer.append(separator);
            }

            StringsKt.appendElement(buffer, point, null);
        }

        buffer.append((CharSequence) "");

        String boundsText = buffer.toString();
        textView.setText(text.append(boundsText).toString());
    }

    public MapEventDebugObserver(TextView textView, String configName) {
        this.textView = textView;
        this.configName = configName;
    }
}
