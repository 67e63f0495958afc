package app.connection.request;

import app.journey2.Connection;
import app.journey2.ConnectionList;
import de.talnolor.data.request.RequestError;

/**
 * A listener that ignores all events.
 */
public class EmptyRequestListener implements RequestListener {

	/**
	 * Fits wherever a listener is required but no reaction is wanted; subclasses can override just
	 * the callbacks they need.
	 */
	@Override
	public void onStart2() {
		// Do nothing
	}

	@Override
	public void onResult(RequestError result) {
		// Do nothing
	}

	@Override
	public void onActionStarted(RequestAction action, ConnectionList options) {
		// Do nothing
	}

	@Override
	public void onResultReceived(Connection connection, ConnectionList result) {
		// Do nothing
	}

	@Override
	public void onActionCompleted(RequestAction action) {
		// Do nothing
	}

	@Override
	public void onActionCancelled(RequestAction action) {
		// Do nothing
	}

	@Override
	public void onFinish() {
		// Do nothing
	}
}
