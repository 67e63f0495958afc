/*
 * Combines several request entries into one group controller. The constructor subscribes a
 * GroupRequestListener to every entry. Actions such as search, refresh or scroll become a
 * BackgroundTask over the request ids, and the entries' callbacks flow back through that listener
 * into applyResult, onRequestFailed and finishIfReady. One action's shared state is state (the
 * running action, NOP when idle), pendingIds, completedIds and lastRequestResult; the action ends
 * when pendingIds is empty, and state then returns to NOP. Each entry's partial results are merged
 * into a ConnectionGroupResult and announced to listener as they arrive.
 */
package app.connections;

import de.talnolor.data.TalnolorDataTypes;
import android.util.Log;

import app.connection.request.EmptyRequestListener;
import app.connection.request.RequestController;
import app.connection.request.RequestListener;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.ConnectionSortGroup;
import app.journey2.DateTime;
import app.journey2.RankedItem;
import app.widget.TaggedRunnable;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.utils.AppUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Dienst, der für eine Gruppe von Suchläufen eine Anfrageoperation durchführt und die Ergebnisse
 * mittels {@link ConnectionGroupResult} zusammenführt.
 */
public class ConnectionGroup extends RequestController {

	/**
	 * Supplies the configured request ids that every group-wide action covers and whose errors the
	 * group accepts.
	 */
	public final ConnectionGroupConfiguration configuration;
	/**
	 * Decided once in the constructor and passed to each ConnectionGroupResult this group creates.
	 */
	public final TalnolorDataTypes.ConnectionSortType sortType;

	/**
	 * Entries by request id; this can hold more ids than the configuration, because the
	 * constructor copies the whole map it is given.
	 */
	public Map<String, RequestEntry> connections = new HashMap<>();
	/**
	 * Ids the running action still waits for; finishIfReady reports only once this set is empty.
	 */
	public Set<String> pendingIds = new HashSet<>();
	/**
	 * Per configured id, whether the entry completed since the last resetCompleted;
	 * onRequestFailed treats the action as done for all ids when every value is true.
	 */
	public Map<String, Boolean> completedIds = new HashMap<>();

	public RequestListenerBroadcaster listener = new RequestListenerBroadcaster() {
	};

	/**
	 * The running action, NOP when idle; the dispatch task sets it and finishIfReady resets it.
	 */
	public RequestListener.RequestAction state = RequestListener.RequestAction.NOP;

	/**
	 * Null until the first valid result is merged; startAction and countResults need it non-null.
	 */
	public ConnectionGroupResult result;

	/**
	 * First outcome of the current action: an error, or a NONE code once a non-empty list is
	 * applied.
	 */
	public RequestError lastRequestResult;
	/**
	 * Request id found by the last startAction, reused when a later connection cannot be mapped.
	 */
	public String lastRequestId;

	/**
	 * Erzeugt einen Gruppenabfragedienst für ein Abfragegruppen-Objekt und eine Liste von
	 * Suchläufen.
	 *
	 * @param configuration Konfiguration der Gruppe
	 * @param sortType Art der Sortierung
	 * @param connectionMap Suchläufe nach ID
	 */
	public ConnectionGroup(ConnectionGroupConfiguration configuration, TalnolorDataTypes.ConnectionSortType sortType,
						   Map<String, RequestEntry> connectionMap) {
		this.configuration = configuration;
		// The sort type falls back from the argument to the configuration's initial sort mode and
		// then to TIME_AUTO.
		if (sortType != null) {
			this.sortType = sortType;
		} else if (configuration.getInitialSortMode() != null) {
			this.sortType = configuration.getInitialSortMode().getType();
		} else {
			this.sortType = TalnolorDataTypes.ConnectionSortType.TIME_AUTO;
		}

		// The map is copied, so later additions to the caller's map do not reach this group, while
		// the entry objects themselves are shared.
		connections = new HashMap<>(connectionMap);

		// Each entry gets its own listener that carries its id, so every callback can be
		// attributed to that id.
		for (String id : connections.keySet()) {
			RequestEntry connection = connections.get(id);
			connection.addListener(new GroupRequestListener(id));
		}

		// Starts with every configured id marked incomplete.
		resetCompleted();
	}

	/**
	 * Führt eine neue Abfrage (auf dem UI-Thread) durch und speichert die zugehörige ID für
	 * Ergebnis-Matching
	 *
	 * @param action zu startende Operation
	 * @param params Abfrageparameter
	 */
	public final void startAction(RequestListener.RequestAction action, RefreshParams params) {
		// Maps the connection back to the request id that produced it; this requires result to be
		// non-null.
		String id = result.getConnectionLabel(params.connection);
		if (id != null) {
			lastRequestId = id;
		}
		// When the connection is unknown, the id remembered from an earlier call is used; if none
		// was ever found, no action starts.
		if (lastRequestId != null) {
			List<String> ids = Collections.singletonList(lastRequestId);
			// Single-id actions use the same dispatch task as group actions, with params carrying
			// the connection data the entry needs.
			AppUtils.runOnUiThread(new BackgroundTask(this, action, ids, params));
		}
	}

	@Override
	public void onDestroy() {
		AppUtils.runOnUiThread(new TaggedRunnable(this));
	}

	/**
	 * The group counts as active once any result has been merged.
	 */
	@Override
	public boolean isActive() {
		return result != null;
	}

	@Override
	public void onStart() {
		// A full refresh starts only when there is already a result to refresh.
		if (result != null) {
			startRequests(RequestListener.RequestAction.REFRESH_ALL);
		}
	}

	@Override
	public void onConnectionSelected(Connection connection) {
		onConnectionChanged(connection, null);
	}

	@Override
	public void onConnectionChanged(Connection connection, DateTime time) {
		RefreshParams params = new RefreshParams();
		params.connection = connection;
		params.time = time;
		startAction(RequestListener.RequestAction.REFRESH_SINGLE, params);
	}

	@Override
	public void onResultSelected(Connection connection, DateTime time, RankedItem rankedItem) {
		 // The time and the ranked item are ignored; only the connection is refreshed, with no
		 // time.
		 Log.e("NotYetImplemented", "refreshConnection(Connection, MyCalendar, DataView)" +
		 " not yet implemented for this ConnectionRequestService-implementation! Instead executing refreshConnection(Connection, MyCalendar).");
		onConnectionChanged(connection, null);
	}

	@Override
	public void onRefresh() {
		// Scrolling down needs a scrollable configuration and a result whose isComplete holds.
		if (configuration.isScrollable()) {
			ConnectionGroupResult result = this.result;
			if (result != null && result.isComplete()) {
				startRequests(RequestListener.RequestAction.SCROLL_DOWN);
			}
		}
	}

	@Override
	public void onSearchFinished() {
		if (configuration.isScrollable()) {
			ConnectionGroupResult result = this.result;
			// Scrolling up likewise waits until the merged result reports isSorted.
			if (result != null && result.isSorted()) {
				startRequests(RequestListener.RequestAction.SCROLL_UP);
			}
		}
	}

	@Override
	public void runAction() {
		startRequests(RequestListener.RequestAction.SEARCH);
	}

	@Override
	public void onCancel() {
		// SEARCH_FIRST is requested only while the merged result has no previous boundary
		// connection; onReset is the mirror case for the next boundary.
		if (result != null && result.previousConnection == null) {
			startRequests(RequestListener.RequestAction.SEARCH_FIRST);
		}
	}

	@Override
	public void onReset() {
		if (result != null && result.nextConnection == null) {
			startRequests(RequestListener.RequestAction.SEARCH_LAST);
		}
	}

	@Override
	public void scrollTo(Connection connection, int start, boolean ascending, int count) {
		// Only the connection and the scroll fields are set; time stays null.
		RefreshParams params = new RefreshParams();
		params.connection = connection;
		params.start = start;
		params.ascending = ascending;
		params.count = count;
		startAction(RequestListener.RequestAction.PARTIAL_SEARCH, params);
	}

	/**
	 * Übernimmt das Ergebnis der übergebenen Suchlauf-ID in das Gruppenergebnis.
	 * Enthält es keine verwertbaren Verbindungen, wird stattdessen ein Fehler für die
	 * Suchlauf-ID gemeldet.
	 *
	 * @param state Anfrageaktion
	 * @param requestId zugeordnete Suchlauf-ID
	 * @param connectionList Ergebnis
	 */
	public final void applyResult(RequestListener.RequestAction state, String requestId, ConnectionList connectionList) {
		ConnectionGroupResult result = this.result;
		if (result == null) {
			// A new result is stored in this.result only if the list proves valid, so an invalid
			// first list leaves the group without a result.
			result = new ConnectionGroupResult(connectionList.getFilter(), configuration, sortType);
		}

		// A list is valid at once when its id is configured and it has a first or last boundary
		// connection.
		boolean orderEntry = result.configuration.getRequestIds().contains(requestId);
		boolean validEntry = true;

		if (connectionList.getFirstConnection() == null && connectionList.getLastConnection() == null || !orderEntry) {
			// Otherwise an empty list is rejected. A non-empty one is valid only if it provides a
			// group for this configuration with at least one entry, or, when it provides no such
			// group, if its id is configured. Example: an unconfigured id with three connections
			// and no matching group is rejected, and onRequestFailed then ignores it.
			if (connectionList.getSize() == 0) {
				validEntry = false;
			} else {
				app.journey2.ConnectionGroup groupOfList = result.findGroupOf(connectionList);
				if (groupOfList != null) {
					boolean groupEmpty = true;
					for (ConnectionSortGroup group : groupOfList.getItems()) {
						if (group.getEntries().iterator().hasNext()) {
							groupEmpty = false;
							break;
						}
					}
					orderEntry = !groupEmpty;
				}
				validEntry = orderEntry;
			}
		}

		if (!validEntry) {
			// An unusable list is reported as an empty trip-search result for its id, which can
			// end the action through onRequestFailed.
			onRequestFailed(requestId, new RequestError(RequestError.ErrorCode.TRIPSEARCH_EMPTY_RESULT, null));
		} else {
			this.result = result;

			countResults();

			// Merging rebuilds the combined items, so the listeners below see the updated list.
			this.result.putResult(requestId, connectionList);

			// A non-empty list overwrites any earlier outcome with code NONE; because
			// onRequestFailed fills only an empty outcome, errors after this point are not kept.
			if (connectionList.getSize() > 0) {
				lastRequestResult = new RequestError(RequestError.ErrorCode.NONE, null);
			}

			countResults();

			configuration.getId();
			connectionList.getSize();
			// Listeners receive the whole merged result, not the single list.
			listener.onActionStarted(state, this.result);
		}
	}

	/**
	 * Schließt die laufende Aktion ab, sobald keine Suchläufe mehr ausstehen.
	 * Liegt ein Abfragefehler vor, wird dieser gemeldet, ansonsten der Abschluss der Aktion.
	 */
	public final void finishIfReady() {
		// While ids remain pending, the action is not over and nothing is reported.
		if (!pendingIds.isEmpty()) {
			configuration.getId();
			pendingIds.size();
			return;
		}

		new StringBuilder().append(configuration.getId()).append(": finish ").append(state);
		// The action is read before state is reset, so the completion report names the action that
		// ended.
		RequestListener.RequestAction requestAction = this.state;
		RequestError error = this.lastRequestResult;
		// Only an outcome whose isError holds is reported through onResult; a null or non-error
		// outcome ends in onActionCompleted.
		if (error != null && error.isError()) {
			listener.onResult(this.lastRequestResult);
		} else {
			listener.onActionCompleted(requestAction);
		}
		// Back to idle; later entry callbacks then match only entries whose own state is NOP.
		this.state = RequestListener.RequestAction.NOP;
	}

	/**
	 * Counts the merged items plus one for each boundary connection present, so 5 items with both
	 * boundaries give 7; result must be non-null.
	 */
	public final int countResults() {
		int count = result.getSize();
		if (result.previousConnection != null) {
			count++;
		}
		if (result.nextConnection != null) {
			count++;
		}
		return count;
	}

	/**
	 * Behandelt einen Fehler für eine einzelne Suchlauf-ID.
	 * Sind alle Suchläufe abgeschlossen oder passt der Zustand des Suchlaufs zur laufenden Aktion,
	 * wird ein vorhandenes Ergebnis übernommen und die Aktion gegebenenfalls abgeschlossen.
	 *
	 * @param id  ID des betroffenen Suchlaufs
	 * @param error aufgetretener Fehler
	 */
	public final void onRequestFailed(String id, RequestError error) {
		// Errors for ids outside the configuration are ignored.
		if (!configuration.getRequestIds().contains(id)) {
			return;
		}

		// Only ids registered by resetCompleted are tracked; other ids are not added.
		if (completedIds.containsKey(id)) {
			completedIds.put(id, true);
		}

		boolean completed = true;

		// completed stays true only if every tracked value is true, and it also stays true when
		// nothing is tracked.
		for (Boolean done : completedIds.values()) {
			completed = completed && done != null && done;
		}

		RequestEntry connection = connections.get(id);

		// The failure counts for the action once all ids are complete or the entry's state matches
		// the running action; otherwise the id stays pending.
		if (completed || matchesAction(connection.getState(), state)) {

			configuration.getId();

			// Whatever list the entry still holds is merged, so earlier results stay visible after
			// a failure.
			if (connection.connectionList != null) {
				ConnectionGroupResult result = this.result;
				if (result == null) {
					result = new ConnectionGroupResult(connection.connectionList.getFilter(), configuration, sortType);
				}

				this.result = result;

				result.putResult(id, connection.connectionList);
			}

			// Only the first outcome of the action is kept; the dispatch task clears it when the
			// action starts.
			if (lastRequestResult == null) {
				lastRequestResult = error;
			}

			configuration.getId();
			Objects.toString(state);
			// If this was the last pending id, finishIfReady reports the outcome.
			pendingIds.remove(id);
			finishIfReady();
		}
	}

	/**
	 * Equal actions match, and SEARCH and REFRESH_ALL also match each other in either order.
	 * Example: an entry refreshing all answers a group search, while SEARCH_FIRST matches only
	 * itself.
	 */
	public final boolean matchesAction(RequestListener.RequestAction a, RequestListener.RequestAction b) {
		if (a == b) {
			return true;
		}
		switch (a) {
			case SEARCH:
				return b == RequestListener.RequestAction.REFRESH_ALL;
			case REFRESH_ALL:
				return b == RequestListener.RequestAction.SEARCH;
		}
		return false;
	}

	/**
	 * Sets every configured id to false; keys outside the configuration are neither added nor
	 * removed.
	 */
	public final void resetCompleted() {
		for (String requestId : configuration.getRequestIds()) {
			completedIds.put(requestId, false);
		}
	}

	/**
	 * Startet eine allgemeine Anfrage und sammelt das Ergebnis für die zugehörigen Suchläufe ein.
	 *
	 * @param action auszuführende Aktion
	 */
	public final void startRequests(RequestListener.RequestAction action) {
		// Flags are reset before dispatch so that completions from a previous action do not count
		// for this one.
		resetCompleted();

		List<String> requestIds = configuration.getRequestIds();
		// Group-wide actions pass null params, so only actions that do not read refreshParams
		// should come through here.
		AppUtils.runOnUiThread(new BackgroundTask(this, action, requestIds, null));
	}

	/**
	 * The group reports errors through listener, not through getError.
	 */
	@Override
	public RequestError getError() {
		return null;
	}

	/**
	 * Reagiert auf die Änderungen in den Anfrageläufen der Gruppe und leitet die Ereignisse an
	 * den Gruppendienst weiter.
	 */
	public class GroupRequestListener extends EmptyRequestListener {

		/**
		 * Id of the watched entry; every callback below acts on this id.
		 */
		public final String requestId;

		public GroupRequestListener(String requestId) {
			this.requestId = requestId;
		}

		@Override
		public void onFinish() {
			// Compares the entry's own state with the group action, so a finish from an unrelated
			// action is ignored.
			boolean matches = matchesAction(connections.get(requestId).getState(), state);

			if (matches) {
				configuration.getId();
				pendingIds.remove(requestId);
				// When the last pending id leaves here, only listener.onFinish fires;
				// finishIfReady is not called on this path, so state stays as it is.
				if (pendingIds.isEmpty()) {
					listener.onFinish();
				}
			}
		}

		@Override
		public void onResult(RequestError error) {
			onRequestFailed(requestId, error);
		}

		/**
		 * Every result the entry starts goes through applyResult for validation and merging.
		 */
		@Override
		public void onActionStarted(RequestListener.RequestAction state, ConnectionList connections) {
			applyResult(state, requestId, connections);
		}

		@Override
		public void onResultReceived(Connection connection, ConnectionList connections) {

			// matches is computed first because both the forwarding and the pending removal below
			// depend on it.
			boolean matches = matchesAction(ConnectionGroup.this.connections.get(requestId).getState(), state);

			if (result != null) {
				// isExpanded also rebuilds the merged items when any list expanded the connection,
				// so listeners get the updated result.
				if (result.isExpanded(connection)) {
					configuration.getId();
					connection.getNote();
					listener.onResultReceived(connection, result);
				} else if (matches){
					configuration.getId();
					connection.getNote();
					listener.onResultReceived(connection, null);
				}
			}

			// Only a callback that belongs to the running action removes the id from pending.
			if (!matches) {
				return;
			}

			configuration.getId();
			Objects.toString(state);
			pendingIds.remove(requestId);
			finishIfReady();
		}

		@Override
		public void onActionCompleted(RequestListener.RequestAction state) {
			// Completion is recorded even when the reported action does not match the running one.
			if (completedIds.containsKey(requestId)) {
				completedIds.put(requestId, true);
			}
			// Unlike onFinish, this compares the reported action, not the entry's current state,
			// with the group action.
			boolean matches = matchesAction(state, ConnectionGroup.this.state);

			if (!matches) {
				return;
			}

			configuration.getId();
			Objects.toString(state);
			pendingIds.remove(requestId);
			finishIfReady();
		}

	}

	/**
	 * Mutable arguments for single-connection actions: connection for the id lookup, time for a
	 * changed connection, and start, ascending and count for a partial search.
	 */
	public static class RefreshParams {

		public Connection connection;
		public DateTime time;
		public int start;
		public boolean ascending;
		public int count;

	}

}
