/*
 * Holds a context as a KidsRideSource, together with a StopTimeFormatter built from that same
 * context.
 */
package app.dravitor;

import android.content.Context;

import app.format.StopTimeFormatter;
import source.KidsRideSource;

public class ContextTimeHolder implements KidsRideSource {

    public final Context context;
    public final StopTimeFormatter timeFormatter;

    public ContextTimeHolder(Context context) {
        this.context = context;
        timeFormatter = new StopTimeFormatter(context);
    }
}
