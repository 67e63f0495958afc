/*
 * Finds the current connection behind a push subscription or a reminder and reports it to a
 * Listener, as onResult or onNotFound. start builds a RequestController from the stored request
 * parameters. A repeating connection is first refreshed through onConnectionChanged, and if that
 * ends in an error a search runs instead. The search scans the results for a connection whose key
 * equals checksum. Each callback is removed before onResult, so later events skip the listener.
 */
package app.push3;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.request.RequestError;

import app.connection.request.EmptyRequestListener;
import app.connection.request.RequestController;
import app.connection.request.RequestListener.RequestAction;
import app.connection.request.RequestControllerFactory;
import app.connection.request.TripRequest;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.DateTime;
import notification.alert.PushReminderSettings;
import notification.push.PushAboActions;

public class ConnectionPushAboHandler {
	public class SearchCallback extends EmptyRequestListener {
		@Override
		public void onResult(RequestError error) {
			notifyListener();
		}

		@Override
		public void onActionStarted(RequestAction action, ConnectionList result) {
			// Any action other than SEARCH counts as not found.
			if (action != RequestAction.SEARCH) {
				notifyListener();
				return;
			}
			if (result != null && !TextUtils.isEmpty(checksum)) {
				for (int i = 0; i < result.getSize(); i++) {
					Connection connection = result.getConnectionAt(i);
					// Subscriptions compare the reconstruction key text and reminders the note,
					// matching how each constructor filled checksum.
					String key = useExtendedKey ? connection
							.getReconstructionKeyText() : connection.getNote();
					if (checksum.equals(key)) {
						// A match with no listener set is passed over, and the search then ends in
						// notifyListener, which does nothing without a listener.
						if (listener != null) {
							request.removeListener(searchCallback);
							listener.onResult(connection,
									new ConnectionWrapper(connection,
											ConnectionPushAboHandler.this.reqParams), request,
									abo);
							return;
						}
					}
				}
			}
			notifyListener();
		}
	}

	public class RefreshCallback extends EmptyRequestListener {
		@Override
		public void onResult(RequestError error) {
			// A failed refresh falls back to a search on the same controller.
			request.removeListener(callback);
			startSearch();
		}

		@Override
		public void onResultReceived(Connection c, ConnectionList list) {
			if (listener != null) {
				request.removeListener(callback);
				listener.onResult(c, new ConnectionWrapper(c,
						ConnectionPushAboHandler.this.reqParams), request, abo);
			}
		}
	}

	public interface Listener {
		void onResult(Connection connection, ConnectionList list,
				RequestController rc, JourneyMonitor monitor);

		void onNotFound();
	}

	public Context context;

	public final JourneyMonitor abo;

	public boolean useExtendedKey = true;

	public String checksum;

	public boolean isRepeating;

	public Connection connection;

	public TripRequest reqParams;

	public Listener listener;

	public RequestController request;

	public RefreshCallback callback;

	public SearchCallback searchCallback;

	public DateTime repeatUntil;

	public ConnectionPushAboHandler(Context context, ConnectionPushAbo abo) {
		this.context = context;
		this.abo = abo;
		connection = abo.getConnection();
		checksum = abo.getChecksumAnyDay();
		reqParams = abo.getReqParams();
		if (abo.isRepetitionSet()) {
			isRepeating = true;
			// repeatUntil is set only here; in every other case it stays null when passed to
			// onConnectionChanged.
			repeatUntil = new PushAboActions(abo, null).getDepartureTime();
		} else {
			// Without a set repetition, a connection counts as repeating only when it has a
			// non-empty reconstruction key.
			isRepeating = connection != null
					&& !TextUtils.isEmpty(connection.getReconstructionKey())
					? true
					: false;
		}
	}

	public ConnectionPushAboHandler(Context context, PushReminderSettings reminderSettings) {
		this.context = context;
		abo = null;
		// Reminders match results by note, so useExtendedKey is off and checksum is the
		// connection's note, or null without a connection.
		useExtendedKey = false;
		connection = reminderSettings.connection;
		reqParams = reminderSettings.request;
		checksum = connection != null ? connection.getNote() : null;
		isRepeating = connection != null
				&& !TextUtils.isEmpty(connection.getReconstructionKey())
				? true
				: false;
	}

	public final void notifyListener() {
		if (listener != null) {
			listener.onNotFound();
		}
	}

	public final void startSearch() {
		// An empty or null checksum cannot match, so not found is reported at once.
		if (!TextUtils.isEmpty(checksum)) {
			searchCallback = new SearchCallback();
			request.addListener(searchCallback);
			request.runAction();
		} else {
			notifyListener();
		}
	}

	public void start(Listener l) {
		listener = l;
		if (reqParams != null) {
			request = RequestControllerFactory.create(context, reqParams);
			if (request != null) {
				if (isRepeating) {
					callback = new RefreshCallback();
					request.addListener(callback);
					request.onConnectionChanged(connection, repeatUntil);
				} else {
					startSearch();
				}
			} else {
				notifyListener();
			}
		} else {
			notifyListener();
		}
	}
}
