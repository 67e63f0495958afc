package app.util2;

import android.content.Context;

import de.talnolor.data.ExportType;
import de.talnolor.data.Location;

import app.journey2.Connection;
import app.journey2.DateTime;

/**
 * Holds either a journey or a location with its time; each constructor leaves the other fields
 * null. title and text are filled before export() runs.
 */
public abstract class ExportItem {

    public final Connection journey;
    public final Location location;
    public final DateTime time;

    public String title;
    public String text;

    public ExportItem(Connection journey) {
        this.journey = journey;
        this.location = null;
        this.time = null;
    }

    public ExportItem(Location location, DateTime time) {
        this.journey = null;
        this.location = location;
        this.time = time;
    }

    public abstract ExportType getType();

    /**
     * Opens the export intent or does something with the text of the export item
     * @param context the context which is used to perform UI operations. Can be the activity context.
     */
    public abstract void export(Context context);
}
