/*
 * Holds a ConnectionListScreen and a click listener for the matrix view's cell callback; the
 * constructor only stores the two.
 */
package app.connection.details;

import android.view.View;

import de.talnolor.ui.planner.matrix.MatrixView;
import de.talnolor.ui.planner.screen.ConnectionListScreen;

public class MatrixCellListener implements MatrixView.OnCellListener {
	public final ConnectionListScreen screen;
	public final View.OnClickListener listener;

	public MatrixCellListener(ConnectionListScreen screen, View.OnClickListener listener) {
		this.screen = screen;
		this.listener = listener;
	}
}
