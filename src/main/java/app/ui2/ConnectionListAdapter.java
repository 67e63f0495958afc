/*
 * Shows trip overview rows for a ConnectionList, with an optional first connection before the
 * regular ones and an optional last connection after them. getItemType sorts each row into first,
 * regular or last, and getView and getConnection use that type to choose the connection behind the
 * row. Every row view comes from createConnectionView, which also hands the view the longest
 * duration and highest stop count of the whole list. The header is an empty-state view driven by
 * setTitle.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.connection.request.TripRequest;
import app.format.ThreadPools;
import app.format.ViewUtils;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.DateTime;
import app.journey3.HciUtils;
import app.velnono.ActionTask;
import app.garteno.TariffListener;
import de.talnolor.android.R;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.utils.AppUtils;

/**
 * The adaptor for connection lists / short overviews of multiple trips.
 */
public class ConnectionListAdapter extends TitleAdapter {

	public final boolean intervalPushEnabled;
	public final TariffListener tariffListener;
	public final EmptyAdapterView emptyView;

	public ConnectionListAdapter(Context context,
			ConnectionList connections, boolean intervalPushEnabled , TariffListener tariffListener) {
		super(context, null);
		this.connections = connections;
		this.intervalPushEnabled = intervalPushEnabled;
		this.tariffListener = tariffListener;
		this.emptyView = new EmptyAdapterView(context);
		this.emptyView.setProgressMode(false);
	}

	@Override
	public int getCount() {
		// Anzahl verbindungen + letzte und ersten trip.
		if (connections == null)
			return 0;

		// Example: a first and a last connection plus five regular ones make seven rows: row 0 is
		// first, rows 1 to 5 are regular, and row 6 is last.
		int count = 0;
		if (connections.getFirstConnection() != null)
			++count;
		if (connections.getLastConnection() != null)
			++count;

		return count + connections.getSize();
	}

	@Override
	public View getHeaderView(ViewGroup parent) {
		return emptyView;
	}

	@Override
	public View getView(int position, ViewGroup parent) {
		final ConnectionView view;

		// 0: regular connection, 1: first connection, 2: last connection
		switch (androidx.constraintlayout.motion.widget.EnumInts.ordinal(getItemType(position))) {
		case 1:
			view = createConnectionView(connections.getFirstConnection(), null);
			view.setDateVisible(false);
			view.setFirstConnectionDate();
			break;
		case 0:
			// Row positions include the first connection but list indices do not, so row 1 maps to
			// connection 0.
			if (connections.getFirstConnection() != null) {
				--position;
			}

			view = createConnectionView(connections.getConnectionAt(position), parent);
			// The date shows on the first regular row and wherever the day differs from the row
			// above.
			view.setDateVisible(
					position == 0
							|| getDateKey(position) != getDateKey(position - 1)
				);
			// Counts the connections across the whole list that share this row's day, rescanning
			// the list for every row.
			int dateKey = getDateKey(position);
			int j = 0;
			for (int i = 0; i < connections.getSize(); ++i) {
				if (getDateKey(i) == dateKey) {
					++j;
				}
			}
			view.setDateText(j);

			// The hint shows only on the first two regular rows, and only for a sotRequest whose
			// first connection has the id MASTERCON-0.
			view.setSotHintVisible(
					connections.getFilter() != null
					&& connections.getFilter().sotRequest
					&& connections.getSize() != 0
					&& "MASTERCON-0".equals(connections.getConnectionAt(0).getId())
					&& position < 2);

			view.setPushButtonVisible(pushEnabled, clickListener);
			// Each regular row built while push is enabled starts its own ActionTask on the shared
			// executor.
			if(pushEnabled) {
				ActionTask at = new ActionTask(view);
				ThreadPools.executor.execute(at);
			}


			return view;

		case 2:
			view = createConnectionView(connections.getLastConnection(), null);
			view.setDateVisible(false);
			view.setLastConnectionDate();
			break;
		default: return null;
		}

		return view;
	}

	@Override
	public void setTitle(final CharSequence title) {
		// A null title counts as empty, which hides the header; the change is posted to the UI
		// thread.
		final CharSequence text = title == null ? "" : title;
		AppUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				emptyView.setText(text);
				emptyView.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
			}
		});
	}

	public final ConnectionView createConnectionView(Connection connection,
			ViewGroup parent) {
		// First and last rows pass a null parent; attachToRoot is false either way, so the caller
		// attaches the view.
		final ConnectionView view = (ConnectionView) LayoutInflater.from(context)
				.inflate(R.layout.haf_connection_view, parent, false);
		ViewUtils.setClickableBackground(view);

		TripRequest filter = connections.getFilter();

		String trackingKeyTalnolor16TimestampPushed = intervalPushEnabled ? "IntervalPushOverviewConnectionInfo" : null;
		view.setTariffButtonClickListener(tariffListener);

		// maximum duration and stop count over all connections
		int maxTotalDuration = 0;
		// These maxima are recomputed for each view created, so building one row walks the whole
		// list twice.
		ConnectionList cons = this.connections;
		for (int i = 0; i < cons.getSize(); ++i) {
			maxTotalDuration = Math.max(maxTotalDuration, HciUtils.getTotalDurationMinutes(
					cons.getConnectionAt(i)));
		}
		if (cons.getFirstConnection() != null) {
			maxTotalDuration = Math.max(maxTotalDuration, HciUtils.getTotalDurationMinutes(
					cons.getFirstConnection()));
		}
		if (cons.getLastConnection() != null) {
			maxTotalDuration = Math.max(maxTotalDuration, HciUtils.getTotalDurationMinutes(
					cons.getLastConnection()));
		}
		int maxEdges = 0;
		for (int i = 0; i < cons.getSize(); ++i) {
			maxEdges = Math.max(maxEdges, HciUtils.countVisibleStops(cons.getConnectionAt(i)));
		}
		if (cons.getFirstConnection() != null) {
			maxEdges = Math.max(maxEdges, HciUtils.countVisibleStops(cons.getFirstConnection()));
		}
		if (cons.getLastConnection() != null) {
			maxEdges = Math.max(maxEdges, HciUtils.countVisibleStops(cons.getLastConnection()));
		}

		// The fifth argument is true only when a filter exists and it has sotRequest set or a
		// reconstruction key.
		view.setConnection(filter, connection, maxTotalDuration, maxEdges,
				filter != null && (filter.sotRequest || filter.reconstructionKey != null),
				false,
				"ConnectionOverviewConnection", "ConnectionOverviewConnectionInfo",
				trackingKeyTalnolor16TimestampPushed
				);
		return view;
	}

	/**
	 * Combines the notice's day count with the departure stop's departure time and returns the day
	 * count of the result; takes list indices, not row positions.
	 */
	public final int getDateKey(int position) {
		Connection conn = connections.getConnectionAt(position);
		return new DateTime(conn.getNotice().toDayCount(), conn.getDepartureStop().getDepartureTime()).toDayCount();
	}

	public Connection getConnection(int position) {
		ConnectionList cons = this.connections;
		switch (androidx.constraintlayout.motion.widget.EnumInts.ordinal(getItemType(position))) {
		case 1:
			return cons.getFirstConnection();
		case 0:
			int fc = cons.getFirstConnection() != null ? 1 : 0;
			return cons.getConnectionAt(position - fc);
		case 2:
			return cons.getLastConnection();
		default:
			return null;
		}
	}

	/**
	 * getView and getConnection both map these values through EnumInts.ordinal. Row 0 is checked first, so
	 * it is never reported as the last row.
	 */
	public int getItemType(int position) {
		// Reports 2 for the first row, 3 for the last row, and 1 for regular rows.
		if (connections.getFirstConnection() != null) {
			if (position == 0) return 2;
		}
		if (connections.getLastConnection() != null) {
			if (position == getCount() - 1)
				return 3;
		}
		return 1;
	}
}
