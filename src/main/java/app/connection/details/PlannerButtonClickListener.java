/*
 * Click handler that restarts the list screen's search; searchRequest is read at click time, so
 * the screen's latest request is used.
 */
package app.connection.details;

import android.view.View;

import de.talnolor.ui.planner.screen.ConnectionListScreen;

public class PlannerButtonClickListener implements View.OnClickListener {
    public final ConnectionListScreen screen;

    public PlannerButtonClickListener(ConnectionListScreen connectionGroupHelper) {
        this.screen = connectionGroupHelper;
    }

    @Override
    public void onClick(View v) {
        this.screen.startSearch(this.screen.searchRequest);
    }
}
