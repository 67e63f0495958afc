package app.connections;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;

import app.connection.request.EmptyRequestListener;
import app.connection.request.RequestController;
import app.connection.request.RequestListener;
import app.connection.request.TripRequest;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.RequestNotifier;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.connection.groups.RequestConfiguration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Verwaltet die zu einer Suchverbindungsgruppe gehörenden Anfragedienste.
 */
public class ConnectionGroupRequests extends RequestNotifier<ConnectionGroupRequests.GroupListener> {

	/**
	 * Zwischenspeicher der generierten Anfragedienste
	 */
	public final Map<String, RequestEntry> requestServices = new HashMap<>();

	/**
	 * Zwischenspeicher der generierten Gruppendienste
	 */
	public final Map<String, ConnectionGroup> groupServices = new HashMap<>();

	public final ConnectionGroupConfigurations configurations;

	public final Set<String> autosendIds = new HashSet<>();

	public final PendingRequests pendingTracker = new PendingRequests();

	/**
	 * Erstellt ein Verbindungsgruppe
	 *
	 * @param context Anwendungskontext
	 * @param tripRequest Objekt zur Suchanfrage
	 * @param configurations Konfiguration der Gruppen
	 * @param sortType Sortierungsmethode
	 */
	public ConnectionGroupRequests(Context context, TripRequest tripRequest, ConnectionGroupConfigurations configurations,
								   TalnolorDataTypes.ConnectionSortType sortType) {

		this.configurations = configurations;

		// One entry per configured request, shared by all groups: every group gets the whole map.
		for (RequestConfiguration requestConfig : configurations.getRequests()) {
			RequestEntry entry = new RequestEntry(context, tripRequest, requestConfig);
			requestServices.put(requestConfig.getId(), entry);
			// Each entry also reports to pendingTracker, which tracks running entries across all
			// groups.
			entry.addListener(pendingTracker.new PendingRequestListener(requestConfig.getId()));
			if (requestConfig.isAutosend()) {
				autosendIds.add(requestConfig.getId());
			}
		}

		for (ConnectionGroupConfiguration groupConfig : this.configurations.getGroups()) {
			groupServices.put(groupConfig.getId(), new ConnectionGroup(groupConfig, sortType, requestServices));
		}
	}

	/**
	 * The group requests run no request of their own; errors are reported by the single entries.
	 */
	@Override
	public RequestError getError() {
		return null;
	}

	@Override
	public void onDestroy() {
		// Only the request entries are destroyed here; the group services are not.
		for (RequestController service : requestServices.values()) {
			service.onDestroy();
		}
	}

	/**
	 * Cancels the running task of every request entry.
	 */
	public void cancelAll() {
		// The entries run their requests on their own controllers, so those are the ones cancelled.
		for (RequestEntry entry : requestServices.values()) {
			entry.service.flushCache();
		}
	}

	/**
	 * Set of running request ids. onRequestsStarted fires when the first id is added to an empty
	 * set, and onAllRequestsDone fires whenever a removal leaves the set empty.
	 */
	public class PendingRequests {

		public final Set<String> ids = new HashSet<>();

		private ConnectionGroupRequests outerInstance() {
			return ConnectionGroupRequests.this;
		}

		public class PendingRequestListener extends EmptyRequestListener {

			public final String requestId;

			public PendingRequestListener(String requestId) {
				this.requestId = requestId;
			}

			@Override
			public void onFinish() {
				removeRequest(PendingRequests.this, requestId);
			}

			@Override
			public void onResult(RequestError error) {
				removeRequest(PendingRequests.this, requestId);
			}

			@Override
			public void onActionCompleted(RequestListener.RequestAction state) {
				removeRequest(PendingRequests.this, requestId);
			}

			/**
			 * A cancelled-action event is what marks the id as running here.
			 */
			@Override
			public void onActionCancelled(RequestListener.RequestAction state) {
				PendingRequests requests = PendingRequests.this;
				String requestId = this.requestId;
				// The check and the change happen under one lock on this tracker, and listeners
				// are called while it is held.
				synchronized (requests) {
					if (requests.ids.isEmpty()) {
						for (GroupListener listener : requests.outerInstance().listeners) {
							listener.onRequestsStarted();
						}
					}
					requests.ids.add(requestId);
				}
			}

		}

		/**
		 * Runs on finish, error and completion alike. Removing an id that is not in the set does
		 * not fire onAllRequestsDone.
		 */
		public static void removeRequest(PendingRequests requests, String requestId) {
			synchronized (requests) {
				if (requests.ids.remove(requestId) && requests.ids.isEmpty()) {
					for (GroupListener listener : requests.outerInstance().listeners) {
						listener.onAllRequestsDone();
					}
				}
			}
		}

	}

	public interface GroupListener extends app.request.RequestListener {

		void onAllRequestsDone();

		void onRequestsStarted();

		void onGroupChanged(ConnectionGroupConfiguration configuration);

	}

}
