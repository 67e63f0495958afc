/*
 * Merges the connection lists of several request ids into one sorted result for a single group
 * configuration. putResult stores a list per id, and every change goes through rebuild. rebuild
 * recomputes from scratch the items, the id behind each item, the boundary connections and the
 * flags inherited from ConnectionResult. Lists are visited in key order, only sort groups of the
 * current sortType from the group matching the configuration id are used, and an item already
 * taken from an earlier id is skipped.
 */
package app.connections;

import de.talnolor.data.TalnolorDataTypes;
import app.connection.request.TripRequest;
import app.format.ListOrderComparator;
import app.journey2.Connection;
import app.journey2.ConnectionGroupSource;
import app.journey2.ConnectionList;
import app.journey2.ConnectionSortGroup;
import app.journey2.ConnectionTime;
import app.journey2.DateTime;
import app.journey2.ItemGroup;
import app.journey2.MessageHolder;
import app.model.ConnectionResult;
import app.sort.ConnectionComparators;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Verfügt über mehrere Ergebnislisten aus einzelnen Anfragediensten und kann diese kombiniert in
 * verschiedenen Sortierungen darstellen.
 */
public class ConnectionGroupResult extends ConnectionResult implements ItemGroup {

	/**
	 * Keys are sorted by a ListOrderComparator over the configured request ids; rebuild visits the
	 * lists in this key order.
	 */
	public final SortedMap<String, ConnectionList> resultsByRequestId;
	/**
	 * Maps a connection's note to the id whose list supplied it; rebuilt together with items.
	 */
	public final Map<String, String> requestIdByItem = new HashMap<>();
	/**
	 * The merged items, re-sorted with ConnectionComparators.DEFAULT after each rebuild.
	 */
	public final List<ConnectionTime> items = new ArrayList<>();
	public final ConnectionGroupConfiguration configuration;

	/**
	 * Id of the list that supplied previousConnection, as the next field is for nextConnection;
	 * rebuild does not clear them, but they are read only while the matching boundary is set.
	 */
	public String lastConnectionRequestId = null;
	public String lastFinalRequestId = null;
	/**
	 * Chooses which sort groups rebuild takes items from.
	 */
	public TalnolorDataTypes.ConnectionSortType sortType;

	public ConnectionGroupResult(TripRequest tripRequest, ConnectionGroupConfiguration definition,
								 TalnolorDataTypes.ConnectionSortType sortType) {
		super(tripRequest);

		this.configuration = definition;

		this.dateInfo = new DateTime();

		this.sortType = sortType;

		this.resultsByRequestId = new TreeMap<>(new ListOrderComparator(definition.getRequestIds()));

	}

	public final app.journey2.ConnectionGroup findGroupOf(ConnectionList connectionList) {
		// Only a ConnectionGroupSource can contribute items; for other lists rebuild skips item
		// collection.
		if (!(connectionList instanceof ConnectionGroupSource)) {
			return null;
		}

		ConnectionGroupSource parent = (ConnectionGroupSource) connectionList;

		// Returns the first group whose id equals the configuration id, or null if none does.
		for (app.journey2.ConnectionGroup group : parent.getGroups()) {
			if (group.getId().equals(configuration.getId())) {
				return group;
			}
		}

		return null;
	}

	@Override
	public Connection getConnectionAt(int index) {
		// The index refers to the sorted merged items; an index out of range throws
		// IndexOutOfBoundsException.
		return items.get(index).connection;
	}

	@Override
	public synchronized void sortBy(TalnolorDataTypes.ConnectionSortType type) {
		// An unchanged type skips the rebuild.
		if (sortType == type) {
			return;
		}

		sortType = type;

		rebuild();
	}

	/**
	 * Returns a new list of the stored lists, in key order.
	 */
	@Override
	public List<? extends MessageHolder> getChildren() {
		return new ArrayList<>(resultsByRequestId.values());
	}

	@Override
	public boolean isSorted() {
		return complete && configuration.isScrollable();
	}

	@Override
	public boolean isExpanded(Connection connection) {
		boolean result = false;
		// Every list is asked without stopping at the first hit, and any hit rebuilds the merged
		// items.
		for (ConnectionList list : resultsByRequestId.values()) {
			if (list.isExpanded(connection)) {
				result = true;
			}
		}
		if (result) {
			rebuild();
		}
		return result;
	}

	@Override
	public String getConnectionLabel(Connection connection) {
		// Boundary connections are checked first, then the item map; the result is null when the
		// note is unknown.
		String id = connection.getNote();

		if (previousConnection != null
				&& Objects.equals(id, previousConnection.getNote())) {
			return lastConnectionRequestId;
		}

		if (nextConnection != null
				&& Objects.equals(id, nextConnection.getNote())) {
			return lastFinalRequestId;
		}

		return requestIdByItem.get(id);
	}

	public void putResult(String id, ConnectionList list) {
		resultsByRequestId.put(id, list);

		// Anfragevariante verwerfen, wenn das Ergebnis von einem anderen Suchlauf stammt
		if (!id.equals(options.requestVariant)) {
			// The request variant survives only when the new list belongs to that same id.
			options.requestVariant = null;
		}

		rebuild();
	}

	@Override
	public boolean isComplete() {
		return cancelled && configuration.isScrollable();
	}

	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	public boolean containsId(String requestId) {
		if (requestId == null) {
			return isComplete() || isSorted();
		}

		ConnectionList result = resultsByRequestId.get(requestId);

		return result != null && (result.isComplete() || result.isSorted());
	}

	public final void rebuild() {
		// Everything derived is reset first, so a rebuild with no lists leaves an empty result
		// with no boundaries.
		items.clear();
		requestIdByItem.clear();
		previousConnection = null;
		nextConnection = null;
		cancelled = false;
		complete = false;
		for (String requestId : resultsByRequestId.keySet()) {
			ConnectionList current = resultsByRequestId.get(requestId);

			if (current == null) {
				continue;
			}

			loaded &= current.isEmpty();

			// The first list's request is taken, and a later list whose request reports an error
			// replaces it.
			if (request == null || (current.getRequest() != null && current.getRequest().isError())) {
				request = current.getRequest();
			}

			app.journey2.ConnectionGroup myGroup = findGroupOf(current);

			if (myGroup == null) {
				continue;
			}

			for (ConnectionSortGroup sortGroup : myGroup.getItems()) {
				// Sort groups of other types are skipped, so changing sortType can change which
				// items appear.
				if (sortGroup.getSortType() != sortType) {
					continue;
				}
				for (ConnectionTime item : sortGroup.getEntries()) {
					String id = item.connection.getNote();

					// For duplicate notes, the first occurrence wins, which is the earliest id in
					// key order.
					if (requestIdByItem.containsKey(id)) {
						continue;
					}

					items.add(item);
					requestIdByItem.put(id, requestId);
				}
			}

			// These flags are ORed over all lists, including lists that contributed no items.
			cancelled |= current.isComplete();
			complete |= current.isSorted();

			// Boundaries come only from configured ids, and later ids overwrite earlier ones: if A
			// and B both have a first connection, previousConnection comes from B.
			if (!configuration.getRequestIds().contains(requestId)) {
				continue;
			}

			if (current.getFirstConnection() != null) {
				previousConnection = current.getFirstConnection();
				lastConnectionRequestId = requestId;
			}

			if (current.getLastConnection() != null) {
				nextConnection = current.getLastConnection();
				lastFinalRequestId = requestId;
			}
		}

		// Any merged item clears request, so request stays set only when nothing was merged.
		if (!items.isEmpty()) {
			request = null;
		}

		// Sorting always uses the fixed default comparator; sortType only selects which sort
		// groups are read.
		Collections.sort(items, ConnectionComparators.DEFAULT);

	}

}
