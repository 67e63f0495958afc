/*
 * Runs the screen's connection request again on click and disables the earlier and later buttons.
 */
package app.connection.details;

import android.content.Context;
import android.view.View;

import app.connection.request.TripRequest;
import app.timetable.TimetableLoader;
import app.timetable.TimetableRequestTask;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import history3.HistoryRegistry;
import history3.ResultItem;

public class SearchClickListener implements View.OnClickListener {
	public final ConnectionListScreen screen;

	public SearchClickListener(ConnectionListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		Context context = screen.getContext();
		TimetableLoader loader = new TimetableLoader(context);
		TripRequest request = screen.connectionRequest;
		ResultItem result = HistoryRegistry.findTrip(request);

		// A history entry with an update is fetched asynchronously by the loader; otherwise a
		// TimetableRequestTask runs the request on a new thread. Both report to a new
		// SearchCallback on the screen.
		if (result != null && result.getUpdate() != null) {
			loader.fetchAsync(result.getUpdate(), screen.new SearchCallback());
		} else {
			ConnectionListScreen.SearchCallback callback = screen.new SearchCallback();
			new Thread(new TimetableRequestTask(loader, context, request, callback)).start();
		}

		screen.earlierButton.setEnabled(false);
		screen.laterButton.setEnabled(false);
	}
}
