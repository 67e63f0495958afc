package app.kml;

import kml.KmlFeature;

/**
 * Placemark feature whose toString prints fixed text and never reads any fields.
 */
public class Placemark extends KmlFeature {

    @Override
    public String toString() {
        // Always prints both style fields as null, whatever the feature holds.
        return "Placemark{\n" +
                " style id=null,\n" +
                " inline style=null\n" +
                "}\n";
    }

    protected Placemark() {
        super(null, null, null);
    }
}
