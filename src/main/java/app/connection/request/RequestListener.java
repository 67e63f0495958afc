package app.connection.request;

import app.journey2.Connection;
import app.journey2.ConnectionList;

/**
 * Adds action callbacks to the general request listener; ActionRequest reports the start of an
 * action before its completion.
 */
public interface RequestListener extends app.request.RequestListener {
	void onActionStarted(RequestAction action, ConnectionList plan);

	void onResultReceived(Connection connection, ConnectionList plan);

	void onActionCompleted(RequestAction action);

	void onActionCancelled(RequestAction action);

	/**
	 * The running search was cancelled before it gave a result. Listeners that show no
	 * cancellation need not override it.
	 */
	default void onSearchCancelled() {
	}

	enum RequestAction {
		SEARCH, REFRESH_ALL, REFRESH_SINGLE, SCROLL_UP, SCROLL_DOWN, SEARCH_FIRST, SEARCH_LAST, PARTIAL_SEARCH, NOP
	}

}
