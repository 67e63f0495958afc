/*
 * Keeps the activity and connection handed in at construction in public fields, for subclasses of
 * the shared list adapter base.
 */
package app.ui2;

import androidx.activity.ComponentActivity;

import app.journey2.Connection;

public abstract class ActivityListAdapter extends ListAdapterBase {
    public ComponentActivity activity;
    public Connection connection;

    public ActivityListAdapter(ComponentActivity activity, Connection connection) {
        this.activity = activity;
        this.connection = connection;
    }

    public interface Callback {
    }
}
