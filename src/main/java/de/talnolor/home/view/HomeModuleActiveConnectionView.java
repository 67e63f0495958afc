/*
 * Shows on the home screen one connection, taken from the active history or else from the stored
 * connections, and starts in an empty state with a "none" message. onConfirm picks the connection.
 * If the device is online and a request controller can be created, it registers an
 * ActiveConnectionListener, starts a request and posts a header update and a loading state.
 * Otherwise it posts an update at once, but only when presenter is set. The listener writes
 * received results back into the active history or the stored connections, then posts a refresh
 * through refreshConnection.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.config.AppEnvironment;
import app.home.FavoriteConnectionPagerAdapter;
import history3.ActiveHistory;
import history3.HistoryConnection;
import history3.HistoryItem;
import history3.HistoryManager;
import history3.SortedFilteredStore;
import history3.StoredConnectionsCache;
import app.home.screen.ActiveConnectionLoading;
import app.home.screen.ActiveConnectionUpdate;
import app.home.screen.ConfirmCallback;
import app.home.screen.ConnectionHeaderUpdate;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.connection.request.EmptyRequestListener;
import app.connection.request.RequestController;
import app.connection.request.RequestControllerFactory;
import app.connection.request.TripRequest;

import de.talnolor.android.R;
import de.talnolor.data.request.RequestError;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;

public class HomeModuleActiveConnectionView extends HomeModuleView implements ConfirmCallback {
    public LinearLayout contentLayout;
    public ProgressBar loadingIndicator;
    public ConnectionOverviewHeaderView headerView;
    public ConnectionView connectionView;
    public FrameLayout noContentLayout;
    public TextView errorText;

    /**
     * Gates every ActiveConnectionUpdate: while it is null, onConfirm and refreshConnection post
     * no update, so the module stays in its previous state.
     */
    public AppEnvironment presenter;

    public HomeModuleActiveConnectionView(Context context) {
        super(context);
        inflateLayout(R.layout.haf_view_home_module_active_connection);

        contentLayout = findViewById(de.talnolor.common.R.id.home_module_favorite_connections_content);
        loadingIndicator = findViewById(de.talnolor.common.R.id.favorite_connection_content_loading);
        headerView = findViewById(de.talnolor.common.R.id.favorite_connection_header);
        // The constructor leaves the module in its empty state: connection view hidden, no-content
        // layout and "none" message shown. Each lookup is null-checked, so a layout without one of
        // these ids is tolerated.
        if (headerView != null) {
            headerView.favoriteEnabled = false;
        }
        connectionView = findViewById(de.talnolor.common.R.id.favorite_connection_content);
        if (connectionView != null) {
            connectionView.setVisibility(GONE);
        }
        noContentLayout = findViewById(de.talnolor.common.R.id.favorite_connection_layout_no_content);
        if (noContentLayout != null) {
            noContentLayout.setVisibility(VISIBLE);
        }
        errorText = findViewById(de.talnolor.common.R.id.favorite_connection_content_text_error);
        if (errorText != null) {
            errorText.setText(de.talnolor.common.R.string.haf_home_module_activeconnection_none);
            errorText.setVisibility(VISIBLE);
        }
    }

    /**
     * The trip runs from the departure stop's location to the arrival stop's location, at the
     * departure time on the day given by the connection's notice.
     */
    public static TripRequest createRequest(HomeModuleActiveConnectionView view, Connection connection) {
        DateTime time = new DateTime(connection.getNotice().toDayCount(), connection.getDepartureStop().getDepartureTime());
        return new TripRequest(connection.getDepartureStop().getLocation(), connection.getArrivalStop().getLocation(), time);
    }

    /**
     * Posting to the view queues the update on the view's message queue, so request callbacks can
     * call this from any thread.
     */
    public static void refreshConnection(final HomeModuleActiveConnectionView view, final Connection connection) {
        if (view.presenter != null) {
            view.post(new ActiveConnectionUpdate(view, connection));
        }
    }

    @Override
    public void onConfirm() {
        Connection connection = null;
        boolean refresh = false;
        // An entry in the active history always takes precedence; the stored connections are
        // scanned only when the history is empty.
        HistoryItem<Connection> activeConnection = HistoryManager.getActiveHistory().first();
        if (activeConnection == null) {
            // take the first stored connection that is not marked and departs
            // no later than 240 minutes from now
            final SortedFilteredStore stored = (SortedFilteredStore) HistoryManager.getConnections();
            // Items are checked in store order and the first that qualifies wins.
            for (Object item : stored.getItems()) {
                HistoryConnection storedConnection = (HistoryConnection) item;
                if (storedConnection.isStored()) continue;
                // The time window compares minute values. For example, with now = 600 and a
                // departure of 800, 600 + 240 = 840 >= 800 and the item is taken. A departure of
                // 900 is skipped. A departure already in the past also passes the check.
                int now = new DateTime().getMinutes();
                Connection data = storedConnection.getData();
                DateTime time = new DateTime(data.getNotice().toDayCount(), ConnectionUtils.effectiveTime(data.getDepartureStop(),
                            true));
                if (now + 240 >= time.getMinutes()) {
                    connection = storedConnection.getData();
                    break;
                }
            }
        } else {
            // take the connection that is the active history first
            connection = activeConnection.getData();
        }

        // request an update of the connection if possible

        if (connection != null && AppUtils.isDeviceOnline(getContext())) {
            // Reached only with a connection and an online device. If the factory returns null,
            // refresh stays false and the fallback branch below runs.
            RequestController controller = RequestControllerFactory.create(getContext(), null);
            if (controller != null) {
                // The listener is added before onConnectionSelected starts the request, so its
                // callbacks reach this view.
                controller.addListener(new ActiveConnectionListener(connection));
                controller.onConnectionSelected(connection);
                refresh = true;
            }
        }
        // On the refresh path the final ActiveConnectionUpdate comes later from the listener.
        // Otherwise it is posted now, possibly with a null connection when nothing qualified.
        if (refresh) {
            post(new ConnectionHeaderUpdate(this, connection));
            post(new ActiveConnectionLoading(this));
        } else {
            if (presenter != null) {
                post(new ActiveConnectionUpdate(this, connection));
            }
        }
    }

    @Override
    public void setActive(boolean active) { }

    /**
     * Each callback ends in refreshConnection, so the module is redrawn whether the request
     * starts, fails or returns a result.
     */
    public class ActiveConnectionListener extends EmptyRequestListener {
        public final Connection connection;

        public ActiveConnectionListener(Connection connection) {
            this.connection = connection;
        }

        @Override
        public void onStart2() {
            // At request start, and on error below, the connection passed in is shown, not a new
            // result.
            refreshConnection(HomeModuleActiveConnectionView.this, connection);
        }

        @Override
        public void onResult(RequestError requestError) {
            refreshConnection(HomeModuleActiveConnectionView.this, connection);
        }

        @Override
        public void onResultReceived(Connection c, ConnectionList list) {
            ActiveHistory activeHistory = HistoryManager.getActiveHistory();
            // the connection belongs to the active history: update its entry

            Object match = activeHistory.find(c);
            // Any value that is not a HistoryConnection, including null, falls through to the
            // stored-connection branch.
            if (match instanceof HistoryConnection) {
                // The update keeps the request of the active-history entry that matches the
                // received connection.
                HistoryConnection connection = (HistoryConnection) match;
                activeHistory.update(new StoredConnectionsCache.ConnectionUpdate(
                    connection.getSection(), c, new DateTime()
                ));
            }
            // otherwise replace it if it is a stored connection

            else {
                // A stored copy is removed and then added again with the current time, which
                // replaces the old entry with the received data.
                if (HistoryManager.isConnectionStored(c)) {
                    HistoryManager.removeConnection(c, true);
                    HistoryManager.addConnection(c, new DateTime());
                }
            }
            // Shows the received connection, even when neither branch above changed any history.
            refreshConnection(HomeModuleActiveConnectionView.this, c);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Runs only when the width goes from zero to non-zero, i.e. the first layout pass; later
        // resizes keep the height set here.
        if (contentLayout != null && w != 0 && oldw == 0) {
            // setting the height of the content
            // to the measured page height for the first layout pass
            ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
            lp.height = FavoriteConnectionPagerAdapter.calculatePageHeight(getContext(), w);
            contentLayout.setLayoutParams(lp);
        }
    }
}
