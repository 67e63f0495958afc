/*
 * Implements both navigation and task listener callbacks by writing each callback's arguments to
 * the Android log under the tag "NavigationListener"; it holds no state.
 */
package navigation;

import android.util.Log;

import app.navigation3.NavigationEvent;
import app.navigation3.TaskListener;

public class NavigationListener implements app.navigation3.NavigationListener, TaskListener {
    @Override
    public void onProgress(int i, int i2) {
        Log.i("NavigationListener", "onConnectionIndexChanged: sectionIndex " + i + ", stopIndex " + i2);
    }

    @Override
    public void onStateChanged(TaskState taskState, String str) {
        Log.e("NavigationListener", "onNavigationError: errorType " + taskState + ", message " + str);
    }

    @Override
    public boolean onEvent(NavigationEvent navigationEvent) {
        Log.i("NavigationListener", "onNavigationStatusChanged " + navigationEvent);
        return true;
    }
}
