/*
 * Common base for lookup tasks, holding the callback, point, context and request type that each
 * subclass's run uses.
 */
package location.lookup;

import android.content.Context;

import de.talnolor.data.GeoPoint;

public abstract class LocationTask implements Runnable {
    public final LocationCallback callback;
    public final GeoPoint point;
    public final Context context;
    public final int requestType;

    public LocationTask(LocationCallback callback, GeoPoint point, Context context, int requestType) {
        this.callback = callback;
        this.point = point;
        // Storing the application context keeps a task that runs on its own thread from holding on
        // to the passed context, such as an Activity.
        this.context = context.getApplicationContext();
        this.requestType = requestType;
    }
}
