/*
 * Base for connection search controllers that notify RequestListener subscribers through the
 * inherited notifier. Subclasses implement the lifecycle hooks, while the inner broadcaster
 * forwards each event to every listener under a lock on the owning controller. ActionRequest and
 * its subclasses fix one RequestAction and report it as started, then completed, then finished,
 * passing the controller's current options list along.
 */
package app.connection.request;

import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.DateTime;
import app.journey2.RankedItem;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestNotifier;

public abstract class RequestController extends RequestNotifier<RequestListener> {

	/**
	 * Result list handed to listeners when an ActionRequest reports its start; it stays null until
	 * something assigns it.
	 */
	public ConnectionList options;

	/**
	 * Always true in this base class; subclasses may override it.
	 */
	public boolean isActive() {
		return true;
	}


	/**
	 * A controller with a single source cannot switch: it returns its source's state, which tells
	 * whether a search can run.
	 */
	public RequestError switchService(boolean switchToSecondary) {
		return getError();
	}

	public abstract void onStart();

	public abstract void onConnectionSelected(Connection connection);

	public abstract void onConnectionChanged(Connection connection, DateTime time);

	public abstract void onResultSelected(Connection connection, DateTime time, RankedItem channel);

	public abstract void onRefresh();

	public abstract void onSearchFinished();

	public abstract void runAction();

	public abstract void onCancel();

	public abstract void onReset();

	public abstract void scrollTo(Connection connection, int index, boolean down, int resultNumber);

	/**
	 * Forwards every call to the registered listeners while dispatching is allowed.
	 */
	public class RequestListenerBroadcaster extends Broadcaster implements RequestListener {


		@Override
		public void onActionStarted(RequestAction action, ConnectionList options) {
			// Locking the outer controller rather than the broadcaster serializes events from all
			// broadcasters of one controller, including the loop over its listeners.
			synchronized (RequestController.this) {
				if (canDispatch()) {
					for (RequestListener listener : listeners) {
						listener.onActionStarted(action, options);
					}
				}
			}
		}

		@Override
		public void onResultReceived(Connection connection, ConnectionList result) {
			synchronized (RequestController.this) {
				if (canDispatch()) {
					for (RequestListener listener : listeners) {
						listener.onResultReceived(connection, result);
					}
				}
			}
		}

		@Override
		public void onActionCompleted(RequestAction action) {
			synchronized (RequestController.this) {
				if (canDispatch()) {
					for (RequestListener listener : listeners) {
						listener.onActionCompleted(action);
					}
				}
			}
		}


		@Override
		public void onActionCancelled(RequestAction action) {
			synchronized (RequestController.this) {
				if (canDispatch()) {
					for (RequestListener listener : listeners) {
						listener.onActionCancelled(action);
					}
				}
			}
		}

		@Override
		public void onSearchCancelled() {
			synchronized (RequestController.this) {
				if (canDispatch()) {
					for (RequestListener listener : listeners) {
						listener.onSearchCancelled();
					}
				}
			}
		}
	}

	/**
	 * An action issued from the {@link RequestController}
	 */
	public class ActionRequest extends RequestListenerBroadcaster {

		public final RequestAction action;

		public ActionRequest() {
			// The no-argument form always reports a plain SEARCH.
			this.action = RequestAction.SEARCH;
		}

		public ActionRequest(RequestAction action) {
			this.action = action;
		}

		// Reports the start and the completion of the action to the listeners
		public void runAction() {
			// Order matters to listeners: the start, carrying the current options, precedes
			// completion, and the inherited onFinish closes the run.
			onActionStarted(action, options);
			onActionCompleted(action);
			onFinish();
		}

		// Reports that the action was cancelled, then its end, like runAction does.
		public void onCancelled() {
			onSearchCancelled();
			onFinish();
		}
	}

	public class ScrollRequest extends ActionRequest {
		public ScrollRequest(boolean up) {
			super(up ? RequestAction.SCROLL_DOWN : RequestAction.SCROLL_UP);
		}
	}

	public class SearchEdgeRequest extends ActionRequest {

		public SearchEdgeRequest(boolean first) {
			// true selects SEARCH_FIRST, false SEARCH_LAST.
			super(first ? RequestAction.SEARCH_FIRST : RequestAction.SEARCH_LAST);
		}
	}

	public class RefreshSingleRequest extends ActionRequest {
		public RefreshSingleRequest() {
			// Fixed action type; runAction reports REFRESH_SINGLE.
			super(RequestAction.REFRESH_SINGLE);
		}
	}

	public class PartialSearchRequest extends ActionRequest {
		public PartialSearchRequest() {
			// Fixed action type; runAction reports PARTIAL_SEARCH.
			super(RequestAction.PARTIAL_SEARCH);
		}
	}

}
