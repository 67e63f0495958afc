/*
 * Feature subclass that passes null for all three Feature constructor arguments and always prints
 * a fixed text with null style fields.
 */
package app.kml;

import com.google.maps.android.data.Feature;

public class Placemark extends Feature {

    @Override
    public String toString() {
        return "Placemark{\n" +
                " style id=null,\n" +
                " inline style=null\n" +
                "}\n";
    }

    protected Placemark() {
        super(null, null, null);
    }
}
