/*
 * Runnable that replaces a LocationListAdapter's location list with the given one and calls
 * notifyDataSetChanged so attached lists redraw.
 */
package app.ui2;

import java.util.List;

public class SetLocationsTask implements Runnable {
    public final LocationListAdapter adapter;
    public final List newLocations;

    public SetLocationsTask(LocationListAdapter adapter, List newLocations) {
        this.adapter = adapter;
        this.newLocations = newLocations;
    }

    @Override
    public void run() {
        adapter.locations = newLocations;
        adapter.notifyDataSetChanged();
    }
}
