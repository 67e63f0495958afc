/*
 * Holds a ConnectionListScreen for sort mode callbacks; the constructor only stores it.
 */
package app.connection.details;

import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.ui.view.ConnectionSortOptionsLayout;

public class SortOptionListener implements ConnectionSortOptionsLayout.SortOptionsAdapter.SortModeListener {
	public final ConnectionListScreen screen;

	public SortOptionListener(ConnectionListScreen screen) {
		this.screen = screen;
	}
}
