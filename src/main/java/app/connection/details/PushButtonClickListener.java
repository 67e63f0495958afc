/*
 * On click, cancels the list screen's search and its task while it is running or pending, then
 * hides the progress view.
 */
package app.connection.details;

import android.view.View;

import de.talnolor.ui.planner.screen.ConnectionListScreen;

public class PushButtonClickListener implements View.OnClickListener {
	public final ConnectionListScreen screen;

	public PushButtonClickListener(ConnectionListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		if (screen.getRunningSearch() != null) {
			// The lock on the search object keeps the check and the cancel together; an idle
			// search returns early and leaves the progress view as it is.
			synchronized (screen.getRunningSearch()) {
				if (screen.getRunningSearch().isRunning() || screen.getRunningSearch().isPending()) {
					screen.getRunningSearch().setCancelled(true);
					screen.getRunningSearch().task.cancel();
				} else {
					return;
				}
			}

			screen.progressView.setVisibility(View.GONE);
		}
	}
}
