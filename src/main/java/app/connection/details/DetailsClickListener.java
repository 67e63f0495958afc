/*
 * Forwards a view click to the list screen's onPushButtonClick.
 */
package app.connection.details;

import android.view.View;

import de.talnolor.ui.planner.screen.ConnectionListScreen;

public class DetailsClickListener implements View.OnClickListener {
	public final ConnectionListScreen screen;

	public DetailsClickListener(ConnectionListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.onPushButtonClick();
	}
}
