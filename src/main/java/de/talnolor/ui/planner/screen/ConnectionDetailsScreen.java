/*
 * Shows one trip connection in detail: a header, which is either a single view or a swipeable
 * pager over the connection list, plus section rows, message lists above and below, quick-action
 * buttons, tariff views and an optional map that takes the list's place in the same container. The
 * builder supplies the connection, its list and a request controller. onCreate creates the
 * adapters, view models and menu actions, and onCreateView inflates the layout once and wires the
 * listeners and tariff LiveData observers. Switching connections from the pager goes through
 * setConnection, which refreshes tariffs, adapters, subscription state and the map. Refresh
 * results come back through DetailsNavigator, and push, save, share, calendar, map and navigation
 * each have a click-listener inner class.
 */
package de.talnolor.ui.planner.screen;

import app.journey.JourneyDetailsScreen;
import app.journey.ShareDialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import app.push5.AboRepository;
import app.alerts.ConnectionAlertScheduler;
import app.ui2.ActivityListAdapter;
import app.ui2.BaseViewModel;
import app.ui2.ConnectionDetailsAdapter;
import app.ui2.ConnectionDetailsPagerAdapter;
import app.ui2.TextAttributeAdapter;
import app.ui2.ViewListAdapter;
import app.map4.DismissClickListener;
import app.binding.MapViewModelListener;
import app.binding.ToolbarDialogFragment;
import app.binding.TabletMapAccessKt;
import app.location.screen.BindingObserver;
import app.util2.CalendarExport;
import app.util2.LocationParser;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.config.AppConfig;
import app.config.ScreenEventHandler;
import app.config.ScreenCallback;
import app.config.ScreenSupplier;
import app.config.SubscriptionResultListener;
import app.connection.details.ConfirmDialogListener;
import app.connection.details.ConnectionRefreshTask;
import app.connection.details.DetailsActionTask;
import app.connection.details.DetailsLoadTask;
import app.connection.details.DetailsNavigationRunnable;
import app.connection.details.DetailsStateCallback;
import app.connection.details.DetailsUpdateTask;
import app.connection.details.LinkButtonBinder;
import app.connection.details.QuickactionListener;
import app.connection.details.PushSetupRunnable;
import app.connection.details.TariffAdapterObserver;
import app.connection.details.TariffUpdateCallback;
import app.journey3.TalnolorConnection;
import app.databinding.ViewBindings;
import app.dataloader.HttpConnection;
import hci.DialogClickListener;
import app.navigation2.NavigationHelper;
import history3.HistoryConnection;
import history3.HistoryItem;
import history3.HistoryManager;
import history3.SortedFilteredStore;
import app.map.util.LiveDataEventsKt;
import app.map.marker.MapViewState;
import app.maps.ZoomMode;
import app.ui.details.MessageDetailClickListener;
import app.messages.MessageMappingRegistry;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.GisSection;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import app.journey2.SectionAttribute;
import app.navigation3.NavigationEvent;
import app.navigation3.NavigationListener;
import app.navigation3.NavigationManager;
import navigation.map.NavigateMapScreen;
import kotlin.Pair;
import app.model.PropertyList;
import app.model.RestrictedProperty;
import app.model.TripValidity;
import notification.push.AboViewModel;
import notification.push.AlertEditViewModel;
import notification.alert.PushAboFactory;
import app.push3.AboCallback;
import app.push3.AboSubscribeTask;
import push.PushIntervalScreen;
import app.connection.request.EmptyRequestListener;
import app.connection.request.RequestController;
import app.connection.request.TripRequest;
import app.core.TaskWorker;
import ellalix.EllaLixManager;
import app.contacts.FlyoutCloseListener;
import app.sot.SotViewBinder;
import app.sot.SotViewBinderAlt;
import app.velnono.ActionTask;
import app.garteno.TariffListFragment;
import tariff.overview.TariffOverviewViewModel;
import app.widget.ActionRunnable;
import app.widget.CancelListener;
import app.format.AsyncTaskUtils;
import app.format.ErrorMessages;
import app.format.PushAboTexts;
import app.format.TransitTextFormat;
import app.format.ThreadPools;
import app.format.ToastUtils;
import app.format.TrackingHelper;
import app.format.ViewUtils;
import ui.CursorUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.data.request.RequestError;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.LocationScreenFactory;
import de.talnolor.location.LocationTab;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.navigation.NavigationManagerProvider;
import de.talnolor.tariff.TariffLinks;
import de.talnolor.tariff.TariffUpdateTask;
import de.talnolor.tariff.TariffUtil;
import de.talnolor.tracking.Webbug;
import de.talnolor.trm.TrmScreen;
import de.talnolor.ui.view.CirclePageIndicator;
import de.talnolor.ui.view.ConnectionDetailsHeaderView;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.view.QuickactionView;
import de.talnolor.utils.AppUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * As a MapViewModelListener the screen is asked to put its connection on a map (handleMapAction)
 * and is told when the map's view model changes. All state lives in public fields that the inner
 * listener classes and the helper tasks constructed with this screen read and write.
 */
public class ConnectionDetailsScreen extends ToolbarDialogFragment implements MapViewModelListener {

    /**
     * Registered with LocalBroadcastManager in onResume for the UI update action, and unregistered
     * in onPause and again in onDestroyView. Each broadcast it receives reruns
     * updateSubscriptionState.
     */
    public NotificationReceiver notificationReceiver;
    /**
     * Set by the constructor and replaced through setConnection, which keeps the adapters,
     * tariffs, subscription state and map in step. A plain assignment would skip all of that.
     */
    public Connection connection;
    /**
     * Taken from AppUtils.isRtl in onCreate. It mirrors the mapping between connection indices and
     * head pager pages, both in headerPageOf and in onPageScrolled.
     */
    public boolean rtl;
    /**
     * Inflated only on the first onCreateView and kept afterwards. Later calls detach it from its
     * old parent and return the same tree, so the views found by id stay the same objects.
     */
    public ViewGroup rootView;
    public ViewGroup connectionContainer;
    public SwipeRefreshLayout swipeRefresh;
    public ConnectionView headView;
    public ViewPager headPager;
    public CirclePageIndicator headPagerIndicator;

    /**
     * Set true when the list's fade-out ends and false when a fade-in ends. updateMapAction uses
     * it to pick between the map and list menu items, and onCreateView shows the map again,
     * without animation, while it is true.
     */
    public boolean mapShown;
    /**
     * True while an animated switch to the map runs. It is cleared 300 ms after a fade animation
     * ends and on onPause. It is volatile because it is written from posted runnables and
     * animation callbacks.
     */
    public volatile boolean transitioning;
    public MapScreen mapScreen;
    public MapViewModel mapViewModel;
    /**
     * The map content that updateMapState added for the current connection. It is invalidated
     * before a replacement is added and when the observed map screen is destroyed, so old routes
     * do not stay on the map.
     */
    public MapViewState mapState;

    public final RequestController requestController;
    /**
     * Created in onCreate only when a request controller exists. It is added to the controller in
     * onCreateView and removed in both onDestroyView and onDestroy.
     */
    public DetailsNavigator requestListener;

    /**
     * From the builder. onCreate calls refreshConnection once when this is true and the device is
     * online.
     */
    public boolean autoRefresh;

    /**
     * Answers the quick-action view's visibility questions. It is built anew in onCreateView and
     * passed to updateButtons whenever tariff loading changes.
     */
    public QuickactionButtonState buttonState;
    /**
     * Mirrors the last canNavigate result written by NavigationEventListener alongside the
     * navigate button state.
     */
    public boolean navigateEnabled;
    public CustomListView connectionListView;
    public ConnectionDetailsAdapter connectionAdapter;
    public BaseViewModel<Connection> headerAdapter;
    public BaseViewModel<Connection> footerAdapter;
    public ConnectionDetailsPagerAdapter pagerAdapter;
    public CustomListView upperMessageList;
    public CustomListView lowerMessageList;
    public ProgressBar tariffProgress;
    public TextView offlineText;
    /**
     * Shows the offline hint even while the device is online, e.g. for a connection from offline
     * data. Starts false.
     */
    public boolean showOfflineHint;
    /**
     * The compact header of the connection; while it is null, or the config turns the compact
     * header off, the full head view is filled instead.
     */
    public ConnectionDetailsHeaderView compactHeader;
    public SotViewBinder sotBinder;

    public AboViewModel aboViewModel;
    public AlertEditViewModel alertViewModel;
    public String scopeName;

    /**
     * Null when the connection is shown on its own. Without it there is no head pager, no trip
     * request and no list label for subscriptions.
     */
    public ConnectionList connectionList;
    public ConnectionChangeListener connectionCallback;
    public JourneyMonitor journeyMonitor;
    /**
     * Built in the constructor from the list's filter, and null when there is no list or no
     * filter. canSetCommuterAlert depends on it, and it is handed to tariff links, abo factories
     * and navigation.
     */
    public final TripRequest tripRequest;

    /**
     * Despite its name this is a DateTime. onCreate takes it from the list's getLocations or from
     * a stored history item's time, and storeConnection passes it to HistoryManager.addConnection.
     */
    public DateTime requestLocations;
    public QuickactionView quickactions;
    public View alternativesButton;

    public TariffOverviewViewModel tariffViewModel;
    public View stickyContainer;

    /**
     * A journey the user opened before all of its stops were loaded. While it is set,
     * handleJourneySelection does not start another refresh, and onResultReceived looks for the
     * matching journey in the refreshed connection.
     */
    public JourneyWithSections partialJourney = null;
    /** True while new connection data is awaited; cleared when a result is shown. */
    public boolean loading;

    /**
     * Attached to a map screen's lifecycle by showMap and startNavigation. When that screen is
     * destroyed it invalidates this screen's map content, clears the selection, focus request and
     * flyout in the map view model, and then removes itself so it runs once per screen.
     */
    public final LifecycleObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (mapViewModel != null) {
                    if (mapState != null) {
                        mapState.invalidate();
                    }
                    mapViewModel.select(null);
                    LiveDataEventsKt.postValueOnUiThread(mapViewModel.focusRequest, null);
                    mapViewModel.showFlyout(null);
                }
                ((LifecycleRegistry) source.getLifecycle()).removeObserver(this);
            }
        }
    };

    /**
     * Copies the builder's settings. tripRequest is derived last because it depends on
     * connectionList having been assigned first. isReady is set here, so the screen counts as
     * ready before any view exists.
     */
    public ConnectionDetailsScreen(ConnectionDetailsBuilder builder) {
        connection = builder.connection;
        connectionList = builder.connectionList;
        requestController = builder.requestController;
        journeyMonitor = builder.journeyMonitor;
        usesScreenNavigation = builder.usesScreenNavigation;
        setTitle(de.talnolor.common.R.string.haf_title_conn_details);
        isReady = true;
        hideHeaderPager = builder.hideHeader;
        autoRefresh = builder.autoRefresh;

        tripRequest = connectionList != null && connectionList.getFilter() != null ? new TripRequest(connectionList.getFilter()) : null;
    }

    @Override
    public TaskWorker getNavigationView() {
        return new TaskWorker(TrmScreen.CONNECTION_DETAILS);
    }

    @Override
    public boolean hasTabLayout() {
        // Checks the map screen while the map is shown and this screen otherwise. A
        // NavigateMapScreen means no tab layout; anything else means the tab layout is shown.
        // showMap applies the same rule through CursorUtils.applyTabLayout.
        return !(mapShown && mapScreen != null ? mapScreen instanceof NavigateMapScreen : ((Object) this) instanceof NavigateMapScreen);
    }

    /**
     * If the builder supplied a monitor and the repository's removeById reports true for its id,
     * that monitor is returned. Otherwise the repository is searched by the current connection,
     * which may yield null.
     */
    public final JourneyMonitor resolveJourneyMonitor() {
        AboRepository store = AboRepository.getInstance();
        JourneyMonitor monitor = journeyMonitor;
        return monitor != null && store.removeById(monitor.getId()) ? journeyMonitor : store.findByConnection(connection);
    }

    /**
     * A label paired with an action. toString returns the label, so any display that renders items
     * through toString shows the label.
     */
    public static class ActionItem {
        public final String label;
        public final Runnable action;

        public ActionItem(String s, Runnable r) {
            this.label = s;
            this.action = r;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Set together with subscriptionDisabled by the subscription state logic. When it is non-null,
     * showConnectionAlert first asks the user to confirm with a text built from this channel.
     */
    public String subscriptionChannel = null;
    public boolean subscriptionDisabled = false;
    /**
     * Names of the sections a subscription covers when not all of them can be subscribed, or
     * null. Set with the subscription hint; a subscription then asks for confirmation first.
     */
    public String subscriptionSections;


    /**
     * Decides between three outcomes. If subscriptions are disabled, only an information dialog
     * appears. If a channel is known, a confirm dialog appears, and its OK button hands over to
     * ConfirmDialogListener. Otherwise subscribeInterval opens the interval setup at once.
     */
    public static void showConnectionAlert(final ConnectionDetailsScreen screen) {
        if (screen.subscriptionDisabled) {
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(screen.requireContext());
            dlgBuilder.setTitle(de.talnolor.common.R.string.haf_pushdialog_set_connection_alert);
            dlgBuilder.setMessage(de.talnolor.common.R.string.haf_connection_subscription_disabled);
            dlgBuilder.setPositiveButton(de.talnolor.android.R.string.haf_ok, DismissClickListener.CLOSE_DETAILS_SECOND);
            dlgBuilder.show();
        } else if (screen.subscriptionChannel != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(screen.requireContext());
            builder.setTitle(de.talnolor.common.R.string.haf_pushdialog_set_connection_alert);
            builder.setMessage(TransitTextFormat.subscriptionText(screen.requireContext(), screen.subscriptionChannel));
            builder.setPositiveButton(de.talnolor.android.R.string.haf_ok, new ConfirmDialogListener(screen, 0));
            builder.setNegativeButton(de.talnolor.android.R.string.haf_cancel, DialogClickListener.DISMISS_CONNECTION);
            builder.show();
        } else {
            screen.subscribeInterval();
        }
    }

    //==============================================================================================
    //                      layout update methods
    //==============================================================================================

    /**
     * Updates the head pager or the single head view to show the current connection.
     */
    public final void updateHeader() {
        // With the swipe header configured, the indicator is shown only when a list exists.
        // INVISIBLE rather than GONE keeps its space in the layout. Without the config, the
        // indicator is hidden.
        if (headPagerIndicator != null && AppConfig.instance.isDetailsSwipeHeader()) {
            headPagerIndicator.setVisibility(connectionList != null ? View.VISIBLE : View.INVISIBLE);
        } else {
            ViewUtils.setVisible(headPagerIndicator, false);
        }
        // The pager is used only with a list, the swipe-header config and no hideHeader request
        // from the builder. Otherwise the single headView shows the connection and the pager is
        // hidden.
        if (connectionList != null && AppConfig.instance.isDetailsSwipeHeader() && !hideHeaderPager) {
            // The pager adapter is created once and reused. Each later call only gives it the
            // current list and notifies it. headPager can be null when the layout has no pager.
            if (pagerAdapter == null) {
                pagerAdapter = new ConnectionDetailsPagerAdapter(requireContext());
                if (headPager != null) {
                    headPager.setAdapter(pagerAdapter);
                }
            }

            pagerAdapter.setDetails(connectionList);
            pagerAdapter.notifyDataSetChanged();

            // Finds the current connection's page by identity (==). The loop has no break, so the
            // last match wins. If the connection is not in the list, the index stays 0.
            int pos = 0;
            for (int i = 0; i < connectionList.getSize(); i++) {
                if (connection == connectionList.getConnectionAt(i)) {
                    pos = i;
                }
            }
            if (headPager != null) {
                headPager.setCurrentItem(headerPageOf(pos));
                headPager.addOnPageChangeListener(new HeadPageChangeListener());
                headPager.setVisibility(View.VISIBLE);
            }
            if (headPagerIndicator != null) {
                headPagerIndicator.setVisibility(View.VISIBLE);
                headPagerIndicator.setViewPager(headPager);
            }
            if (headView != null) {
                headView.setVisibility(View.GONE);
            }
        } else {
            if (headPager != null) {
                headPager.setVisibility(View.GONE);
            }
            if (headView != null) {
                // On the single-header path the view is filled straight from the trip request and
                // the connection, using the header info key shown here.
                headView.setConnection(
                        tripRequest,
                        connection,
                        -1, -1,
                        false,
                        true,
                        null,
                        "ConnectionDetailsHeaderInfo",
                        null);
                headView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The head pager's page of a connection index. rtl mirrors the index. Example with 5
     * connections and index 1: rtl gives page 3 and non-rtl page 1. For a sorted list with an
     * earlier page, page 0 holds the "earlier" entry, which moves every connection page up by one.
     */
    private int headerPageOf(int index) {
        if (rtl) {
            index = connectionList.getSize() - 1 - index;
        }
        if (connectionList.isSorted() && AppConfig.instance.isDetailsSwipeHeaderScroll()) {
            index++;
        }
        return index;
    }

    /**
     * swipe refresh listener.
     */
    public class HeadRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            refreshConnection();
        }
    }

    public class ConnectionItemClickListener implements CustomListView.OnItemClickListener {

        @Override
        public void onItemClick(ViewGroup v, View itemView, int position) {
            Object tag = itemView == null ? null : itemView.getTag();
            if (tag instanceof JourneyWithSections) {
                JourneyWithSections journey = (JourneyWithSections) tag;
                handleJourneySelection(ConnectionDetailsScreen.this, journey);
            } else if (tag instanceof GisSection) {
                GisSection gis = (GisSection) tag;

                MapScreen mapScreen = MapScreen.newInstance("default");
                mapViewModel = MapViewModel.forScreen(requireActivity(), mapScreen);

                updateMapState(connection);

                // A moving GIS section with route points is framed by all of its points.
                // Otherwise, for example a stationary section or an empty point list, the map
                // frames just the departure and arrival stop points.
                if (gis.isMoving() && !gis.getResult().getPoints().isEmpty()) {
                    GeoPoint[] points = gis.getResult().getPoints().toArray(new GeoPoint[0]);
                    mapViewModel.zoomToPosition(new ZoomPositionBuilder().setBounds(points));
                } else {
                    mapViewModel.zoomToPosition(new ZoomPositionBuilder().setBounds(gis.getDepartureStop().getLocation().getPoint(), gis.getArrivalStop().getLocation().getPoint()));
                }
                // A fresh default map screen and its view model are created for this click, and
                // the connection is added to it through updateMapState before the screen is shown.
                ViewNavigator viewNavigator = getViewNavigator();

                ((ScreenNavigation) viewNavigator).showViewAt(mapScreen, 7);
            } else if (tag instanceof Stop) {
                Stop stop = (Stop) tag;
                Location location = stop.getLocation();

                // get mainmast
                if (AppConfig.instance.getBoolean("MAIN_MAST_SUPPORT", false)
                        && location.getMainMast() != null) {
                    location = location.getMainMast();
                }

                // The location screen opens on its info tab. When the config allows it, a stop's
                // main mast location is used instead of the stop itself.
                Context context = requireContext();
                LocationScreen.TabSelection tabSelection = new LocationScreen.TabSelection(null, LocationTab.INFO);
                DateTime time = null;
                // A time of -1 means none. The arrival time wins over the departure time. With
                // neither, the time is "now" only when REQUEST_NOW_SETS_NOW_MODE is false; with
                // the default of true it stays null.
                if (stop.getArrivalTime() > -1) {
                    time = new DateTime(connection.getNotice().toDayCount(), stop.getArrivalTime());
                } else if (stop.getDepartureTime() > -1) {
                    time = new DateTime(connection.getNotice().toDayCount(), stop.getDepartureTime());
                } else if (!AppConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                    time = new DateTime();
                }
                LocationScreen locationScreen = LocationScreenFactory.createForLocation(context, tabSelection, location, time);
                ((ScreenNavigation) getViewNavigator()).showViewAt(locationScreen, 7);
            }
        }
    }

    /**
     * Switches the shown connection when the head pager is scrolled and loads more connections
     * when the first or last page is reached.
     */
    public class HeadPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (connectionList == null) {
                return;
            }
            // Only settled positions count. While the user drags, the pixel offset is non-zero and
            // nothing happens, so each swipe acts at most once it comes to rest.
            if (positionOffsetPixels == 0) {
                int pos = position;
                // Undoes headerPageOf's shift. Example with a sorted list, swipe scroll on and 5
                // connections: pages 0 to 6 map to pos -1 to 5, so page 0 gives -1 (before the
                // first) and page 6 gives 5 (after the last).
                if (connectionList.isSorted() && AppConfig.instance.isDetailsSwipeHeaderScroll()) {
                    pos--;
                }
                // The edge positions ask the controller for more results. Which call is made at
                // which edge flips with rtl, so the same visual side triggers the same request in
                // both directions.
                if (pos == -1) {
                    if (requestController != null) {
                        if (rtl) {
                            requestController.onRefresh();
                        } else {
                            requestController.onSearchFinished();
                        }
                    }
                } else if (pos == connectionList.getSize()) {
                    if (requestController != null) {
                        if (rtl) {
                            requestController.onSearchFinished();
                        } else {
                            requestController.onRefresh();
                        }
                    }
                } else {
                    // When rtl, the page list is reversed.
                    int connIndex = connectionList.getSize() - 1 - pos;
                    // Example with 5 connections and pos 1: non-rtl shows index 1, rtl shows index
                    // 3. setConnection is skipped when the same object is already shown, so a
                    // resettle on the current page does no work.
                    Connection conn = connectionList.getConnectionAt(rtl ? connIndex : pos);
                    if (connection != conn) {
                        setConnection(conn);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    public static void showMessage(ConnectionDetailsScreen screen, CharSequence msg) {
        // The update task is posted before the toast. The toast appears only while the screen is
        // visible, so messages that arrive in the background are dropped.
        AppUtils.runOnUiThread(new DetailsUpdateTask(screen, false, 0));
        if (screen.isVisible()) {
            ToastUtils.showShortToast(screen.getContext(), msg);
        }
    }

    public class TariffOverviewClickListener implements View.OnClickListener {

        public TariffOverviewClickListener(String event, String extra) {
        }

        @Override
        public void onClick(View view) {
            Webbug.trackEvent("tariff-overview-pressed");
            TariffListFragment tariffListFragment = new TariffListFragment(connection, tripRequest);
            ViewNavigator viewNavigator = getViewNavigator();

            ((ScreenNavigation) viewNavigator).showViewAt(tariffListFragment, 7);
        }
    }

    public class PushClickListener implements View.OnClickListener {
        public final ConnectionDetailsScreen screen = ConnectionDetailsScreen.this;

        @Override
        public void onClick(View v) {
            Webbug.trackEvent("push-pressed");
            // The config picks the flow. With new push activation, a details action task runs on
            // the thread pool; otherwise an async supplier and callback pair runs through
            // AsyncTaskUtils.
            if (AppConfig.instance.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false)) {
                ThreadPools.executor.execute(new DetailsActionTask(ConnectionDetailsScreen.this, 5));
            } else {
                AsyncTaskUtils.executeAsync(new ScreenSupplier(ConnectionDetailsScreen.this), new ScreenCallback(this));
            }
        }
    }

    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Webbug.trackEvent("share-pressed");
            shareConnection();
        }
    }

    public class CalendarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Webbug.trackEvent("calendar-pressed");
            LocationParser.startExport(requireContext(), new CalendarExport(connection));
        }
    }

    public class MapClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Webbug.trackEvent("map-pressed");
            showMap(true);
        }

    }

    public class NavigateClickListener implements View.OnClickListener {

        public final NavigationManager navigationManager;

        public NavigateClickListener(NavigationManager navigationManager) {
            this.navigationManager = navigationManager;
        }


        @Override
        public void onClick(View view) {
            Webbug.trackEvent("navigate-pressed");
            ConnectionDetailsScreen screen = ConnectionDetailsScreen.this;
            NavigationManager manager = navigationManager;
            // Does nothing for a connection that is already marked as arrived. If navigation can
            // resume, the navigation map opens. If the manager has started but canNavigate is
            // false, a stop dialog is shown. Otherwise a load task starts navigation in the
            // background.
            if (NavigationHelper.isArrived(screen.connection)) {
                return;
            }

            if (screen.canNavigate(manager)) {
                screen.openNavigationMap();
            } else if (manager.started) {
                NavigationHelper.showStopDialog(screen.getContext(), true, new DetailsStateCallback(screen, manager));
            } else {
                ThreadPools.executor.execute(new DetailsLoadTask(screen, manager, 0));
            }
        }
    }

    /**
     * With screen navigation the app returns to its root screen. Otherwise a navigation map is
     * pushed whose start/stop button stays visible and whose details action acts as back, using
     * the navigation map view model scope.
     */
    public final void openNavigationMap() {
        if (usesScreenNavigation) {
            ViewNavigator viewNavigator = getViewNavigator();
            ((ScreenNavigation) viewNavigator).navigateToRoot();
        } else {
            ViewNavigator viewNavigator = getViewNavigator();
            NavigateMapScreen navigateMapScreen = new NavigateMapScreen();
            Bundle arguments = MapScreen.createArguments("default");
            arguments.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false);
            arguments.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true);
            arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope");
            navigateMapScreen.setArguments(arguments);
            ((ScreenNavigation) viewNavigator).showViewAt(navigateMapScreen, 7);
        }
    }

    public class TariffBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Does nothing until the tariff view model has a selected link. The link is given the
            // connection and trip request before it is opened.
            ExternalLink tariffLink = tariffViewModel.getSelectedLink();
            if (tariffLink != null) {
                tariffLink.setConnection(connection, tripRequest);
                TariffLinks.openLink(requireActivity(), tariffLink, getViewNavigator(), "tariffcontent-bar-pressed");
            }
        }
    }

    /**
     * Null links are ignored. This is the same flow as the tariff bar, but it is tracked under a
     * different event name.
     */
    public final void openTariffLink(ExternalLink link) {
        if (link != null) {
            link.setConnection(connection, tripRequest);
            TariffLinks.openLink(requireActivity(), link, getViewNavigator(), "tariffcontent-pressed");
        }
    }

    public NavigationEventListener navigationListener;


    public class NavigationEventListener implements NavigationListener {

        public NavigationManager manager;

        @Override
        public boolean onEvent(NavigationEvent event) {
            // events are told apart by their position in the enum
            int ordinal = event.ordinal();
            // Events with ordinal 0 or 3 only refresh the navigate button. Ordinal 18 also runs a
            // details action task first. Every other event returns true at once without touching
            // the button.
            if (ordinal != 0 && ordinal != 3) {
                if (ordinal != 18) {
                    return true;
                }
                ThreadPools.executor.execute(new DetailsActionTask(ConnectionDetailsScreen.this, 6));
            }
            boolean navigateEnabled = canNavigate(manager);
            quickactions.setNavigateButtonState(navigateEnabled);
            ConnectionDetailsScreen.this.navigateEnabled = navigateEnabled;
            return true;
        }

        @Override
        public void onProgress(int type, int totalSeconds) {
            // nothing to do
        }
    }

    /**
     * All three must hold: background navigation is configured, the connection is in the active
     * history, and the manager has started. navigationManager must be non-null.
     */
    public final boolean canNavigate(NavigationManager navigationManager) {
        return AppConfig.instance.isBackgroundNavigation() && HistoryManager.getActiveHistory().find(connection) != null && navigationManager.started;
    }

    public class ConnectionDetailsScreenHolder implements View.OnClickListener {
        public final ConnectionDetailsScreen screen = ConnectionDetailsScreen.this;

        @Override
        public void onClick(View view) {
            // Toggles storage. A stored connection is removed, and the snackbar's undo action gets
            // this holder. An unstored one is saved, either through a dialog task or directly,
            // unless its arrival lies beyond the expiration window; in that case only a toast
            // appears, although the saved event is still tracked.
            if (HistoryManager.isConnectionStored(connection)) {
                Webbug.trackEvent("mytrips-deleted");
                HistoryManager.removeConnection(connection, true);
                quickactions.setSaveButtonState(false);
                Snackbar snackbar = CommonUtils.createSnackbar(connectionContainer, de.talnolor.common.R.string.haf_toast_connection_erased, Snackbar.LENGTH_LONG);
                snackbar.setAction(de.talnolor.common.R.string.haf_undo, new FlyoutCloseListener(this));
                snackbar.show();
            } else if (!isReminderExpired(connection)) {
                Webbug.trackEvent("mytrips-saved");
                if (AppConfig.instance.getBoolean("STORED_CONNECTIONS_SHOW_DIALOG", false)) {
                    ThreadPools.executor.execute(new ActionTask(this));
                } else if (!HistoryManager.isConnectionStored(connection)) {
                    storeConnection();
                }
            } else {
                Webbug.trackEvent("mytrips-saved");
                ToastUtils.showToastResource(getContext(), de.talnolor.common.R.string.haf_toast_connection_not_stored_expired, Toast.LENGTH_SHORT);
            }
        }

        /**
         * Stores the connection with requestLocations, marks the save button as active and
         * confirms with a short snackbar.
         */
        public final void storeConnection() {
            HistoryManager.addConnection(connection, requestLocations);
            quickactions.setSaveButtonState(true);
            CommonUtils.createSnackbar(connectionContainer, de.talnolor.common.R.string.haf_toast_connection_stored, Snackbar.LENGTH_SHORT).show();
        }

        /**
         * After the save options were chosen: the connection is stored if it is not yet, and the
         * subscription state is shown anew.
         */
        public final void refresh() {
            // The stored check keeps a connection from being added twice to history when refresh
            // follows an earlier store.
            if (!HistoryManager.isConnectionStored(connection)) {
                storeConnection();
            }
            updateSubscriptionState();
        }
    }

    public class AlternativesClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The list screen is shown empty first. The refresh task is queued until the screen is
            // attached, with a trip request copied for reconstructing this connection, so the
            // request can run once the screen exists.
            ConnectionListScreen listScreen = new ConnectionListScreen(null, true);
            listScreen.prepareForAlternatives();
            ((ScreenNavigation) getViewNavigator()).showViewAt(listScreen, 7);
            TripRequest copy = TripRequest.copyForReconstruction(tripRequest, connection);
            listScreen.postWhenAttached(new ConnectionRefreshTask(listScreen, copy, 0));
        }
    }

    public class DetailsNavigator extends EmptyRequestListener {
        public final ConnectionDetailsScreen screen = ConnectionDetailsScreen.this;

        @Override
        public void onSearchCancelled() {
            showMessage(ConnectionDetailsScreen.this, requireContext().getString(de.talnolor.common.R.string.haf_search_cancelled));
        }

        @Override
        public void onActionCancelled(RequestAction action) {
            AppUtils.runOnUiThread(new DetailsUpdateTask(ConnectionDetailsScreen.this, true, 0));
        }

        @Override
        public void onResultReceived(Connection referenceConnection, ConnectionList connList) {
            // The new list is applied on the UI thread. If a partial journey is pending, the
            // current connection's sections are searched for a journey with the same departure
            // station number and departure time. The first match is passed to
            // handleJourneySelection; with no match, null is passed, which returns at once and
            // leaves partialJourney set.
            AppUtils.runOnUiThread(new ActionRunnable(this, connList, referenceConnection));

            if (partialJourney != null) {
                Stop partialStop = partialJourney.getDepartureStop();
                JourneyWithSections refJourney = null;
                for (int i = 0; i < connection.getSectionCount(); i++) {
                    if (connection.getSection(i) instanceof JourneyWithSections) {
                        JourneyWithSections journey = (JourneyWithSections) connection.getSection(i);
                        if (journey.getDepartureStop().getLocation().getStationNumber() == (partialStop.getLocation().getStationNumber())
                                && journey.getDepartureStop().getDepartureTime() == partialStop.getDepartureTime()) {
                            refJourney = journey;
                            break;
                        }

                    }
                }
                handleJourneySelection(ConnectionDetailsScreen.this, refJourney);
            }
        }

        @Override
        public void onActionCompleted(RequestAction action) {
            AppUtils.runOnUiThread(new DetailsUpdateTask(ConnectionDetailsScreen.this, false, 0));
        }

        @Override
        public void onResult(RequestError error) {
            showMessage(ConnectionDetailsScreen.this, ErrorMessages.describeLocation(getContext(), error));
        }

        @Override
        public void onActionStarted(RequestAction action, ConnectionList connList) {
            // Only action ordinals 3 and 4 post a navigation runnable, with modes 0 and 1
            // respectively. All other actions are ignored here.
            switch (action.ordinal()) {
                case 3:
                    AppUtils.runOnUiThread(new DetailsNavigationRunnable(this, 0));
                    break;
                case 4:
                    AppUtils.runOnUiThread(new DetailsNavigationRunnable(this, 1));
                    break;
            }
        }

        /**
         * The pager adapter gets the current list before the connection and page change, so the
         * page index is valid in the new list. The list must be non-null.
         */
        public final void showConnectionAt(int pos) {
            if (pagerAdapter != null) {
                pagerAdapter.setDetails(connectionList);
                pagerAdapter.notifyDataSetChanged();
            }
            setConnection(connectionList.getConnectionAt(pos));
            // The pager jumps without animation.
            if (headPager != null) {
                headPager.setCurrentItem(headerPageOf(pos), false);
            }
        }

        /**
         * Returns the index of the current connection by identity. When it is absent, the given
         * pos comes back unchanged; when it appears twice, the last index wins.
         */
        public final int findConnectionIndex(int pos) {
            for (int i = 0; i < connectionList.getSize(); i++) {
                if (connectionList.getConnectionAt(i) == connection) {
                    pos = i;
                }
            }
            return pos;
        }
    }

    public class ActivityListCallback implements ActivityListAdapter.Callback {
        public final ConnectionDetailsScreen screen = ConnectionDetailsScreen.this;
    }


    //==============================================================================================
    //                               connection action handlers
    //==============================================================================================


    /** Whether the connection has a push subscription or a reminder. */
    public final boolean isAlerted(Connection conn) {
        return AboRepository.getInstance().existsForConnection(conn)
                || ConnectionAlertScheduler.getInstance(requireContext()).hasAlert(conn);
    }

    /** Whether the device has no network connection. */
    public final boolean isOffline() {
        return !AppUtils.isDeviceOnline(requireContext());
    }

    /**
     * Reminders are about boarding, changing and leaving a ride, so a connection without any ride
     * has none to offer.
     */
    public final boolean isReminderUnavailable() {
        return ConnectionUtils.firstRideIndex(connection) < 0;
    }

    /**
     * A commuter alert is an interval subscription built from this screen's request, so it needs
     * one.
     */
    public final boolean canSetCommuterAlert() {
        return tripRequest != null;
    }

    /**
     * Compares minute values. Example: arrival at minute 600 and the default of 120 give 720, so a
     * connection counts as expired from minute 721 on. Arrival and expiration are measured from
     * the connection's arrival stop only.
     */
    public final boolean isReminderExpired(Connection conn) {
        // Timestamp now
        DateTime now = new DateTime();
        // Timestamp last event
        DateTime last = new DateTime(conn.getNotice().toDayCount(), conn.getArrivalStop().getArrivalTime());
        // Reminder expiration time in minutes
        int reminderExpTime = MainConfig.instance.settings.getInt("CONNECTION_EXPIRATION_TIME", 120);
        // Return true if last + reminderExpTime < now
        return last.getMinutes() + reminderExpTime < now.getMinutes();
    }

    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSubscriptionState();
        }
    }


    public final boolean isSingleModeConnection() {
        // True only for connections whose GIS type is walk-only, bike-only or car-only.
        return connection.getGisType() == TalnolorDataTypes.ConnectionGisType.WALKONLY
                || connection.getGisType() == TalnolorDataTypes.ConnectionGisType.BIKEONLY
                || connection.getGisType() == TalnolorDataTypes.ConnectionGisType.CARONLY;
    }

    public final boolean isPushHiddenForIv() {
        // Push is hidden only if the config asks for it and the connection is single-mode, as
        // defined above.
        return AppConfig.instance.getBoolean("PUSH_HIDE_FOR_IV_CONNECTIONS", false)
                && isSingleModeConnection();
    }

    @Override
    public boolean handleMapAction(MapViewModel model) {
        // Returns false without a connection. Otherwise any previously added content is
        // invalidated before the new content is added with animated zoom and flyout commands are
        // allowed, so one pending state exists at a time.
        if (connection == null) {
            return false;
        }
        if (pendingMapState != null) {
            pendingMapState.invalidate();
        }
        pendingMapState = model.addConnection(connection, ZoomMode.ZOOM_ANIMATED);
        model.setFlyoutCommandAllowed(true);
        return true;
    }

    public final void updateMapAction() {
        // The map and list menu items are mutually exclusive. When the map is showing, the list
        // item appears (not on tablets). When it is not, the map item appears only with
        // DETAILS_MAP_COMMAND and not on tablets. Both fields must already exist, which onCreate
        // ensures.
        if (mapShown) {
            listMenuAction.setVisible(!AppUtils.isTablet);
            mapMenuAction.setVisible(false);
        } else {
            mapMenuAction.setVisible(AppConfig.instance.getBoolean("DETAILS_MAP_COMMAND", false) && !AppUtils.isTablet);
            listMenuAction.setVisible(false);
        }
    }

    /**
     * The old state is always invalidated. New content is added only when a map view model exists,
     * and it zooms with animation except on a navigation map, where zoom mode is NONE.
     */
    public final void updateMapState(Connection selectedConnection) {
        if (mapState != null) {
            mapState.invalidate();
        }
        if (mapViewModel != null) {
            ZoomMode zoomMode = mapScreen instanceof NavigateMapScreen ? ZoomMode.NONE : ZoomMode.ZOOM_ANIMATED;
            mapState = mapViewModel.addConnection(selectedConnection, zoomMode);
        }
    }

    public final void shareConnection() {
        Context context = requireContext();
        Connection conn = connection;
        // The share dialog gets the arrival stop's location and its arrival time on the
        // connection's day. When ShareDialog yields no dialog, nothing is shown.
        Location location = conn.getArrivalStop().getLocation();
        DateTime arrival = new DateTime(conn.getNotice().toDayCount(), conn.getArrivalStop().getArrivalTime());
        Dialog dialog = new ShareDialog(context, conn, location, arrival).dialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    public final void setConnection(Connection conn) {
        // Order matters. Tariffs restart first, then the adapter is rebound: it gets the new
        // connection, progress data, and an emptied row list for buildViews. Then the header and
        // footer lists, subscription state, tablet map, external listener and, if a map screen
        // exists, the map content follow.
        connection = conn;
        updateTariffState();
        ConnectionDetailsAdapter adapter = connectionAdapter;
        adapter.connection = conn;
        adapter.lineBuilder.loadProgressData(conn);
        adapter.rows.clear();
        adapter.buildViews(adapter.rows);
        connectionAdapter.notifyChanged();
        headerAdapter.setData(conn);
        headerAdapter.notifyChanged();
        footerAdapter.setData(conn);
        footerAdapter.notifyChanged();
        updateSubscriptionState();
        TabletMapAccessKt.requireTabletMapHost(this).refresh();
        if (connectionCallback != null) {
            connectionCallback.onConnectionChanged(connection);
        }
        if (mapScreen != null) {
            updateMapState(conn);
        }
    }


    public final void subscribeInterval() {
        // The channel is the list's label for the connection, or null without a list. A non-null
        // abo is loaded into the shared view model before the interval screen opens with the same
        // scopeName; a null abo shows the missing-data error instead.
        String channel = connectionList == null ? null : connectionList.getConnectionLabel(connection);
        IntervalPushAbo abo = PushAboFactory.createIntervalAbo(requireContext(), connection, tripRequest, false, channel);
        if (abo != null) {
            aboViewModel.loadAbo(abo, true);
            PushIntervalScreen screen = PushIntervalScreen.newInstance(scopeName, null);
            ((ScreenNavigation) getViewNavigator()).showViewAt(screen, 7);
        } else {
            PushAboTexts.showMissingDataError(getContext(), false);
        }
    }

    public final void subscribeConnection(String channel) {
        ConnectionPushAbo abo = null;
        // Checks in order: subscriptions disabled (dialog), expired connection (toast), then,
        // without a channel, an abo must be creatable. With a channel, abo stays null and only the
        // channel goes to the runnable on the thread pool.
        if (subscriptionDisabled) {
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(requireContext());
            dlgBuilder.setTitle(de.talnolor.common.R.string.haf_pushdialog_set_connection_alert);
            dlgBuilder.setMessage(de.talnolor.common.R.string.haf_connection_subscription_disabled);
            dlgBuilder.setPositiveButton(de.talnolor.android.R.string.haf_ok, DismissClickListener.CLOSE_DETAILS);
            dlgBuilder.show();
            return;
        }

        if (isReminderExpired(connection)) {
            ToastUtils.showToastResource(getContext(), de.talnolor.common.R.string.haf_navigation_reminder_expiration_message, Toast.LENGTH_SHORT);
            return;
        }

        if (channel == null) {
            abo = PushAboFactory.createConnectionAbo(getContext(), connection, tripRequest, true);
            if (abo == null) {
                PushAboTexts.showMissingDataError(getContext(), false);
                return;
            }
        }

        ThreadPools.executor.execute(new ActionRunnable(this, abo, channel));
    }

    public final void saveConnection() {
        // The progress dialog's cancel listener gets the same HttpConnection that the subscribe
        // task uses. If no abo can be built, the error shows and no subscription starts.
        final Context ctx = getContext();
        final HttpConnection conn = new HttpConnection(ctx);
        final ProgressDialog progressDialog = new ProgressDialog(getContext());

        progressDialog.setOnCancelListener(new CancelListener(conn, 3));
        final JourneyMonitor abo = PushAboFactory.createConnectionAbo(getContext(), connection, tripRequest, true);
        if (abo == null) {
            PushAboTexts.showMissingDataError(getContext(), false);
            return;
        }

        new AboSubscribeTask(getContext(), conn).subscribe(abo, new DetailsLoader(progressDialog, abo));
    }

    /** Progress and result of the subscription started by saveConnection. */
    public class DetailsLoader implements AboCallback {
        public final ConnectionDetailsScreen screen = ConnectionDetailsScreen.this;
        public final ProgressDialog progressDialog;
        public final JourneyMonitor abo;

        public DetailsLoader(ProgressDialog progressDialog, JourneyMonitor abo) {
            this.progressDialog = progressDialog;
            this.abo = abo;
        }

        @Override
        public void showError(CharSequence errorMsg) {
            // Each callback hands its work to runOnUiThread, so the progress dialog and error text
            // change on the UI thread whichever thread calls back. onFinished also tracks the
            // subscription event.
            AppUtils.runOnUiThread(new ActionRunnable(this, progressDialog, errorMsg));
        }

        @Override
        public void onStarted() {
            AppUtils.runOnUiThread(new PushSetupRunnable(this, progressDialog, 0));
        }

        @Override
        public void onFinished() {
            AppUtils.runOnUiThread(new PushSetupRunnable(this, progressDialog, 1));
            TrackingHelper.trackSubscriptionEvent(1, abo);
        }
    }

    public final void setSubscriptionState(View v, String text, int icon) {
        View tvMessage;
        // On the first call the stub is still present and is inflated into the message view.
        // ViewStub.inflate removes the stub, so later calls find the message view by its own id.
        // If neither exists, nothing is shown.
        if (v.findViewById(de.talnolor.common.R.id.stub_subscription_state_message) != null) {
            ViewStub stub = v.findViewById(de.talnolor.common.R.id.stub_subscription_state_message);
            tvMessage = stub.inflate();
        } else {
            tvMessage = v.findViewById(de.talnolor.common.R.id.subscription_state_message);
        }
        if (tvMessage != null) {
            ((ImageView) tvMessage.findViewById(de.talnolor.android.R.id.attribute_icon)).setImageResource(icon);
            ((TextView) tvMessage.findViewById(de.talnolor.android.R.id.attribute_text)).setText(text);
            tvMessage.setVisibility(View.VISIBLE);
        }
    }

    //==============================================================================================
    //                           Special menus
    //==============================================================================================

    public final void showMap(boolean animated) {
        // The map screen is created once and then reused. The view model must be fetched before
        // updateMapState, which adds content only when a view model exists. The lifecycle observer
        // clears map selections when that screen is destroyed.
        if (mapScreen == null) {
            mapScreen = createMapScreen(null, title);
        }
        mapViewModel = MapViewModel.forScreen(requireActivity(), mapScreen);
        mapScreen.getLifecycle().addObserver(lifecycleObserver);
        updateMapState(connection);
        mapScreen.nestedFragment = this;

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (animated) {
            ft.setCustomAnimations(de.talnolor.android.R.anim.haf_fade_in, de.talnolor.android.R.anim.haf_fade_out);
        }
        // The map replaces whatever child fragment holds the detail container, fading when
        // animated. The list then fades out or is hidden at once, and the sticky tariff bar
        // follows only if it is visible.
        ft.replace(de.talnolor.common.R.id.fragment_connection_detail, mapScreen);
        ft.commit();

        if (connectionContainer != null) {
            if (animated) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), de.talnolor.android.R.anim.haf_fade_out);
                animation.setAnimationListener(new FadeOutListener(connectionContainer));
                connectionContainer.startAnimation(animation);
            } else {
                connectionContainer.setVisibility(View.GONE);
            }
            if (stickyContainer != null && stickyContainer.getVisibility() == View.VISIBLE) {
                if (animated) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), de.talnolor.android.R.anim.haf_fade_out);
                    animation.setAnimationListener(new StickyHideListener(false));
                    stickyContainer.startAnimation(animation);
                } else {
                    ViewUtils.setVisible(stickyContainer, false);
                }
            }
        }
        CursorUtils.applyTabLayout(requireActivity(), !(mapScreen instanceof NavigateMapScreen));
        // transitioning stays true only for animated switches. FadeOutListener clears it later; a
        // non-animated switch leaves it false.
        transitioning = animated;
        Webbug.trackScreen(requireActivity(), "map", new Webbug.Parameter("type", "tripdetails"));
    }

    public class FadeOutListener implements Animation.AnimationListener {

        public final ViewGroup view;

        public FadeOutListener(ViewGroup view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation ani) {
        }

        @Override
        public void onAnimationEnd(Animation ani) {
            // Hides the faded view and only then marks the map as shown and swaps the menu items.
            // The delayed reset keeps transitioning true for 300 ms after the animation, and the
            // runnable removes itself from the handler.
            view.setVisibility(View.GONE);
            mapShown = true;
            updateMapAction();

            // clear the transition flag after a short delay
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transitioning = false;
                    handler.removeCallbacks(this);
                }
            }, 300L);
        }

        @Override
        public void onAnimationRepeat(Animation ani) {
        }
    }


    public class FadeInListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation ani) {
        }

        @Override
        public void onAnimationEnd(Animation ani) {
            // The reverse of FadeOutListener: when the fade-in ends, it marks the map hidden,
            // swaps the menu items back and clears transitioning after the same 300 ms delay.
            mapShown = false;
            updateMapAction();

            // clear the transition flag after a short delay
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transitioning = false;
                    handler.removeCallbacks(this);
                }
            }, 300L);
        }

        @Override
        public void onAnimationRepeat(Animation ani) {
        }
    }

    //==============================================================================================
    //                               fragment event handlers
    //==============================================================================================


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to a key derived from this fragment. When arguments exist, their scopeName
        // replaces it, which gives null if that key is absent.
        scopeName = scoping.CursorUtils.viewModelScopeKey(this);
        {
            Bundle args = getArguments();
            if (args != null) {
                scopeName = args.getString("ScopedViewModels.scopeName");
            }
        }
        // The abo model is scoped to the activity under scopeName, and subscribeInterval passes
        // the same scopeName to PushIntervalScreen after loading an abo into it. The alert and
        // tariff models are scoped to this fragment only.
        aboViewModel = scoping.CursorUtils.viewModelProvider(requireActivity(), this, scopeName).get(AboViewModel.class);
        alertViewModel = scoping.CursorUtils.viewModelProvider(this).get(AlertEditViewModel.class);
        tariffViewModel = scoping.CursorUtils.viewModelProvider(this).get(TariffOverviewViewModel.class);

        // Subscription completion results published under this key reach this screen through
        // SubscriptionResultListener.
        FragmentResultManager.instance.registerListener("connDetailSubscriptionComplete", this, new SubscriptionResultListener(this));

        rtl = AppUtils.isRtl(requireContext());

        // The adapters need the connection and the tablet map host, so they are built here, before
        // any view exists. The header and footer lists use the message mapping groups for details
        // header and footer.
        connectionAdapter = new ConnectionDetailsAdapter(requireActivity(), TabletMapAccessKt.requireTabletMapHost(this), getViewNavigator(), connection);
        MessageMappingRegistry messageRegistry = MessageMappingRegistry.getInstance(getContext());
        headerAdapter = new ViewListAdapter<>(getContext(), messageRegistry.groups.get("ConnectionDetailsHeader"), connection);
        footerAdapter = new ViewListAdapter<>(getContext(), messageRegistry.groups.get("ConnectionDetailsFooter"), connection);
        // Without a controller there is no request listener and no adapter callbacks, so refresh
        // and paging requests from the list do nothing.
        if (requestController != null) {
            requestListener = new DetailsNavigator();
            connectionAdapter.callbacks = new ScreenEventHandler(requestController);

        }
        if (connectionList != null) {
            requestLocations = connectionList.getLocations();
        } else if (HistoryManager.isConnectionStored(connection)) {
            HistoryItem stored = ((SortedFilteredStore) HistoryManager.getConnections()).find(connection);
            requestLocations = stored instanceof HistoryConnection ? ((HistoryConnection) stored).getTime() : null;
        }
        notificationReceiver = new NotificationReceiver();

        // The refresh menu item exists only if the config allows button refresh, refresh is
        // enabled, and a controller exists to serve it.
        if (AppConfig.instance.isHybridOrButtonRefresh() && isRefreshEnabled() && requestController != null) {
            addMenuAction(new RefreshMenuAction(10, new DetailsActionTask(this, 0)));
        }

        if (AppConfig.instance.getBoolean("DETAILS_EXPORT_COMMAND", false)) {
            addMenuItem(de.talnolor.common.R.string.haf_details_export, de.talnolor.android.R.drawable.haf_action_share, 5,
                    new DetailsActionTask(this, 1));
        }
        // Both map menu items are created before updateMapAction, which sets their visibility;
        // onStart later enables the map item.
        mapMenuAction = addMenuItem(de.talnolor.common.R.string.haf_show_map, de.talnolor.common.R.drawable.haf_action_map, 5,
                new DetailsActionTask(this, 2));
        listMenuAction = addMenuItem(de.talnolor.common.R.string.haf_show_list, de.talnolor.android.R.drawable.haf_action_connection, 5,
                new DetailsActionTask(this, 3));
        updateMapAction();

        if (autoRefresh && AppUtils.isDeviceOnline(requireContext())) {
            refreshConnection();
        }
    }

    public final boolean isConnectionInList() {
        // The list is searched by the connection's label, not by identity. Without a list the
        // result is false.
        return connectionList != null && connectionList.containsId(connectionList.getConnectionLabel(connection));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        buttonState = new QuickactionButtonState();
        // The first call inflates the layout and looks up views. A second call after the view was
        // destroyed reuses rootView, which must first leave its old parent before it can be
        // attached again.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_connection_details, container, false);

            connectionContainer = rootView.findViewById(de.talnolor.common.R.id.view_connection_detail_container);
            // The container doubles as the pull-to-refresh view only when the layout makes it a
            // SwipeRefreshLayout; otherwise swipeRefresh is null and refresh gestures are not
            // wired.
            swipeRefresh = connectionContainer instanceof SwipeRefreshLayout ? (SwipeRefreshLayout) connectionContainer : null;
            headView = rootView.findViewById(de.talnolor.common.R.id.connection_detail_head);
            headView.setWalkInfoVisible(false);

            connectionListView = rootView.findViewById(de.talnolor.common.R.id.list_connection);
            upperMessageList = rootView.findViewById(de.talnolor.android.R.id.rt_upper_message_list);
            lowerMessageList = rootView.findViewById(de.talnolor.common.R.id.rt_lower_message_list);
            quickactions = rootView.findViewById(de.talnolor.common.R.id.connection_detail_navigation_quickactions);
            tariffProgress = rootView.findViewById(de.talnolor.common.R.id.progress_load_tariffs);

            CustomListView legendList = rootView.findViewById(de.talnolor.common.R.id.connection_detail_legend_list);
            if (legendList != null) {

                ConnectionDetailsAdapter adapter = connectionAdapter;
                // Collects the high-priority attributes of every product line in expandable rows.
                // The LinkedHashMap keeps one entry per attribute id in first-seen order; a later
                // duplicate replaces the value but keeps the position.
                Map<String, SectionAttribute> featureMap = new LinkedHashMap<>();
                for (View view : adapter.rows) {
                    if (!(view instanceof ExpandView)) {
                        continue;
                    }
                    ExpandView expandView = (ExpandView) view;
                    ViewGroup contentView = expandView.contentGroup;

                    if (!(contentView instanceof ProductLineView)) {
                        continue;
                    }
                    ProductLineView productLineView = (ProductLineView) contentView;

                    for (JourneyProperty<SectionAttribute> item : productLineView.highPrioAttributes) {
                        featureMap.put(item.getItem().getId(), item.getItem());
                    }
                }
                PropertyList items = new PropertyList<RestrictedProperty<SectionAttribute>>();
                for (SectionAttribute attribute : featureMap.values()) {
                    // Each legend attribute gets a validity of -1, -1 and null before the adapter
                    // shows it. An empty legend hides the list.
                    TripValidity validity = new TripValidity(-1, -1, null);
                    RestrictedProperty<SectionAttribute> item = new RestrictedProperty<>(attribute, validity);
                    items.properties.add(item);
                }
                if (items.size() == 0) {
                    legendList.setVisibility(View.GONE);
                } else {
                    legendList.setAdapter(new TextAttributeAdapter(getContext(), items, null));
                }
            }
            View sotHintLayout = rootView.findViewById(de.talnolor.common.R.id.sot_hint_layout);
            // The SOT hint binds to the connection list, which may be null for a single
            // connection.
            sotBinder = new SotViewBinderAlt(sotHintLayout);
            sotBinder.setSot(connectionList);

            offlineText = rootView.findViewById(de.talnolor.common.R.id.text_offline);

            alternativesButton = rootView.findViewById(de.talnolor.common.R.id.button_show_alternatives);
            if (alternativesButton != null) {
                alternativesButton.setOnClickListener(new AlternativesClickListener());
            }
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // Run on every view creation so tariff state and the progress bar match the current
        // connection. The pager views are looked up again each time before updateHeader uses them.
        updateTariffState();
        this.headPager = rootView.findViewById(de.talnolor.common.R.id.connection_detail_head_pager);
        this.headPagerIndicator = rootView.findViewById(de.talnolor.common.R.id.connection_detail_head_pager_indicator);
        updateHeader();
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new HeadRefreshListener());
            HciUtils.applySwipeRefreshColors(swipeRefresh);
        }

        this.buttonState = new QuickactionButtonState();

        connectionAdapter.listener2 = new ActivityListCallback();
        connectionListView.setAdapter(connectionAdapter);
        connectionListView.setOnItemClickListener(new ConnectionItemClickListener());
        if (upperMessageList != null) {
            upperMessageList.setAdapter(headerAdapter);
            upperMessageList.setOnItemClickListener(new MessageDetailClickListener(getContext()));
        }
        if (lowerMessageList != null) {
            lowerMessageList.setAdapter(footerAdapter);
            lowerMessageList.setOnItemClickListener(new MessageDetailClickListener(getContext()));
        }
        if (quickactions != null) {
            quickactions.updateButtons(buttonState);
            quickactions.setPushListener(new PushClickListener());
            quickactions.setExportListener(new ShareClickListener());
            quickactions.setCalendarListener(new CalendarClickListener());
            quickactions.setMapListener(new MapClickListener());
            quickactions.setSaveListener(new ConnectionDetailsScreenHolder());

            quickactions.setExtContentTariffsListener(new TariffBarClickListener());
        }
        // If the map was showing when the view was torn down, it is restored at once without
        // animation.
        if (mapShown) {
            showMap(false);
        }
        if (requestController != null) {
            requestController.addListener(requestListener);
        }

        stickyContainer = rootView.findViewById(de.talnolor.common.R.id.button_external_content_sticky_container);
        Button stickyExtContentButton = rootView.findViewById(de.talnolor.common.R.id.button_external_content_sticky);
        Button extContentButton = rootView.findViewById(de.talnolor.android.R.id.button_external_content);
        Button tariffButton = rootView.findViewById(de.talnolor.common.R.id.button_show_tariff_list);
        RecyclerView tariffList = rootView.findViewById(de.talnolor.common.R.id.list_overview_tariff);
        RecyclerView tariffInfoList = rootView.findViewById(de.talnolor.common.R.id.list_tariff_infobox_groups);
        TextView tariffNote = rootView.findViewById(de.talnolor.common.R.id.text_note);

        LifecycleOwner lco = getViewLifecycleOwner();

        // The version number decides whether the tariff button opens the overview list directly or
        // follows the view model's primary link.
        if (AppUtils.getVersionNumber() < 1.5) {
            tariffButton.setOnClickListener(new TariffOverviewClickListener("tariff-overview-pressed", null));
        } else {
            tariffViewModel.getPrimaryLink().observe(lco, new LinkButtonBinder(this, tariffButton, 0));
        }
        tariffViewModel.secondaryLink.observe(lco, new LinkButtonBinder(this, extContentButton, 1));
        tariffViewModel.getResolvedLink().observe(lco, new LinkButtonBinder(this, stickyExtContentButton, 2));

        // Visibility and texts follow tariff LiveData for the view's lifecycle, so they stop
        // updating when the view is destroyed and restart with the next view.
        ViewBindings.bindVisibleOrGone(stickyContainer, lco, tariffViewModel.getResolvedLinkAvailable());
        ViewBindings.bindVisibleOrGone(extContentButton, lco, tariffViewModel.getSecondaryLinkEnabled());
        ViewBindings.bindVisibleOrGone(tariffButton, lco, tariffViewModel.getShowFooterButton());
        ViewBindings.bindVisibleOrGone(tariffList, lco, tariffViewModel.getShowEmptyState());
        ViewBindings.bindVisibleOrGone(tariffInfoList, lco, tariffViewModel.getShowOverview());
        ViewBindings.bindText(stickyExtContentButton, lco, tariffViewModel.getResolvedLinkText());
        ViewBindings.bindText(extContentButton, lco, tariffViewModel.getPrimaryLinkText());
        ViewBindings.bindText(tariffButton, lco, tariffViewModel.getFooterButtonText());
        tariffViewModel.getSelectedTariff().observe(lco, new TariffAdapterObserver(this, tariffList, 0));
        // In the simple tariff layout the overview list gets a transparent background.
        if (MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
            tariffList.setBackgroundColor(requireContext().getColor(de.talnolor.common.R.color.haf_transparent));
        }
        tariffViewModel.getTariffs().observe(lco, new TariffAdapterObserver(this, tariffInfoList, 1));
        if (tariffNote != null) {
            tariffViewModel.isTariffLoading().observe(lco, new BindingObserver(this, tariffNote));
        }

        return rootView;
    }

    @Override
    public void onMapViewModelChanged(MapViewModel model) {
        // The pending content added through handleMapAction is invalidated, and a new model gets
        // its focus request and flyout cleared.
        if (pendingMapState != null) {
            pendingMapState.invalidate();
        }
        if (model != null) {
            LiveDataEventsKt.postValueOnUiThread(model.focusRequest, null);
            model.showFlyout(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mapScreen is dropped here, so the next showMap after recreation builds a fresh one. The
        // request listener is removed again in case onDestroyView did not run.
        mapScreen = null;
        if (requestController != null) {
            if (requestListener != null) {
                requestController.removeListener(requestListener);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every listener set in onCreateView, so the views and adapter hold no references
        // to this screen's inner classes after the view is gone.
        if (quickactions != null) {
            quickactions.setPushListener(null);
            quickactions.setExportListener(null);
            quickactions.setCalendarListener(null);
            quickactions.setMapListener(null);
            quickactions.setNavigateListener(null);
            quickactions.setSaveListener(null);
            quickactions.setExtContentTariffsListener(null);
        }
        if (connectionAdapter != null) {
            connectionAdapter.listener2 = null;
        }
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(null);
        }
        if (connectionListView != null) {
            connectionListView.setOnItemClickListener(null);
        }
        if (lowerMessageList != null) {
            lowerMessageList.setOnItemClickListener(null);
        }
        if (upperMessageList != null) {
            upperMessageList.setOnItemClickListener(null);
        }
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(notificationReceiver);
        headPager.clearOnPageChangeListeners();
        if (headPagerIndicator != null) {
            headPagerIndicator.setViewPager(null);
        }
        if (requestController != null) {
            if (requestListener != null) {
                requestController.removeListener(requestListener);
            }
        }
    }

    @Override
    public void onPause() {
        // Progress updates for the line views stop before the fragment pauses. onResume starts
        // them again when recoloring is on.
        connectionAdapter.lineBuilder.cancelUpdates();
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(notificationReceiver);
        transitioning = false;
    }

    public void refreshConnection() {
        // Any running tariff task is cancelled and dropped first. With a controller, the
        // connection is requested anew and the answer arrives through DetailsNavigator. Without
        // one, nothing will load, so the pull-to-refresh spinner stops at once.
        if (tariffUpdateTask != null) {
            tariffUpdateTask.cancel(true);
        }
        tariffUpdateTask = null;
        if (requestController != null) {
            requestController.onConnectionSelected(connection);
        } else {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the screen, stores an event, refreshes the subscription state and registers the
        // receiver. Pairing this with onPause means broadcasts are only handled while the screen
        // is resumed.
        Webbug.trackScreen(requireActivity(), "tripplanner-details");
        EllaLixManager.getInstance(requireContext()).storeEvent(3);
        updateSubscriptionState();
        if (connectionAdapter.recoloringEnabled) {
            connectionAdapter.lineBuilder.scheduleUpdate();
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(notificationReceiver, new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The navigation manager is bound to this fragment's lifecycle through a quick-action
        // listener, and the map menu item is enabled.
        NavigationManagerProvider.bindToFragment(this, new QuickactionListener(this, 0));
        mapMenuAction.setEnabled(true);
    }


    public final void startNavigation(final NavigationManager navigationManager) {
        // Navigation is initialised first, and the button is marked active, before any screen
        // change. On the map path the connection content is added and the lifecycle observer
        // attached before the map is shown.
        navigationManager.initNavigation(connection, tripRequest, this);

        quickactions.setNavigateButtonState(true);

        if (usesScreenNavigation) {
            ViewNavigator viewNavigator = getViewNavigator();
            ((ScreenNavigation) viewNavigator).navigateToRoot();
        } else {
            NavigateMapScreen navigateMapScreen = new NavigateMapScreen();
            Bundle arguments = MapScreen.createArguments("default");
            arguments.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false);
            arguments.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true);
            arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope");
            navigateMapScreen.setArguments(arguments);


            updateMapState(connection);
            navigateMapScreen.getLifecycle().addObserver(this.lifecycleObserver);
            ((ScreenNavigation) getViewNavigator()).showViewAt(navigateMapScreen, 7);

        }
        Webbug.trackEvent("navigation-started");
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is removed from the manager it was registered with, then dropped, so
        // navigation events stop reaching this screen while it is stopped.
        if (navigationListener != null) {
            navigationListener.manager.removeListener(navigationListener);
        }
        navigationListener = null;
    }

    public class StickyHideListener implements Animation.AnimationListener {

        public final boolean visible;

        public StickyHideListener(boolean visible) {
            this.visible = visible;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // When the animation ends, the sticky tariff bar is set to the visibility chosen at
            // construction. showMap uses false to hide it after its fade-out.
            ViewUtils.setVisible(stickyContainer, visible);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    public final void updateSubscriptionState() {
        // Always posted to the UI thread, so the broadcast receiver, setConnection and the save
        // holder can call it from any thread.
        AppUtils.runOnUiThread(new DetailsActionTask(this, 4));
    }

    public SimpleMenuAction mapMenuAction;
    public SimpleMenuAction listMenuAction;
    public TariffUpdateTask tariffUpdateTask;

    public final void updateTariffState() {
        // Tariffs reload only for a non-realtime connection when the refresh mode is CON_DETAILS.
        // Otherwise the connection's own tariff is shown at once, and that happens only when a
        // context exists, because setTariffLoading(false) needs requireContext.
        if (connection.isRealtime() || AppConfig.instance.getTariffRefreshMode() != MainConfig.TariffRefreshMode.CON_DETAILS) {
            if (getContext() != null) {
                tariffUpdateTask = null;
                setTariffLoading(false);
            }
            return;
        }
        setTariffLoading(true);
        // Only one tariff task runs at a time: a previous one is cancelled before a new task
        // starts for the current connection.
        if (tariffUpdateTask != null) {
            tariffUpdateTask.cancel(true);
        }

        tariffUpdateTask = new TariffUpdateTask(this, requireContext(), new TariffUpdateCallback(this));
        tariffUpdateTask.execute(new Connection[]{connection});
    }

    public final void setTariffLoading(boolean isLoading) {
        Context ctx;
        // true resets the tariff view model and shows progress. false builds tariff results and
        // per-category prices from the connection's tariff and posts them as a pair. Both end by
        // refreshing the quick-action buttons, whose tariff button depends on the selected link.
        if (isLoading) {
            tariffViewModel.resetState(null, null);
            ViewUtils.setVisible(tariffProgress, true);
        } else {
            ctx = requireContext();
            TariffUtil.TariffResult tariffResult = TariffUtil.createTariffResult(ctx, connection.getTariff(), true, connection);
            List pricesPerCategory = TariffUtil.createCategories(ctx, connection.getTariff(), connection);
            tariffViewModel.getTariffState().postValue(new Pair<>(tariffResult, pricesPerCategory));
            ViewUtils.setVisible(tariffProgress, false);
        }
        quickactions.updateButtons(buttonState);
    }

    public final boolean isStoredConnectionsMode() {
        // Holds only for search method 3 with a non-null but empty list.
        return (AppConfig.instance.getSearchMethod() == 3 && connectionList != null && connectionList.isEmpty());
    }

    public final boolean isRefreshEnabled() {
        AppConfig configuration = AppConfig.instance;
        // Refresh needs the config switch, any search method except 2, and no stored-connections
        // mode.
        return configuration.getBoolean("REFRESH_DETAIL_SCREEN_ENABLED", false) &&
                configuration.getSearchMethod() != 2 &&
                !isStoredConnectionsMode();
    }

    //==============================================================================================
    //                              creator class
    //==============================================================================================

    public static class ConnectionDetailsBuilder {

        /**
         * Only the connection is required. Every other setting defaults to null or false, which
         * gives a single connection without pager, controller, monitor or auto refresh.
         */
        public RequestController requestController = null;
        public ConnectionList connectionList = null;
        public boolean hideHeader = false;
        public boolean autoRefresh = false;
        public JourneyMonitor journeyMonitor = null;
        public boolean usesScreenNavigation = false;
        public final Connection connection;

        public ConnectionDetailsBuilder(Connection connection) {
            this.connection = connection;
        }

        public ConnectionDetailsScreen build() {
            return new ConnectionDetailsScreen(this);
        }
    }

    public static MapScreen createMapScreen(JourneySection journey, String headerText) {
        MapScreen mapScreen = MapScreen.newInstance("default");
        // With swipe maps enabled and no journey given, a navigation map is used, with its
        // start/stop button hidden and its details action not acting as back. Otherwise a default
        // map screen is used.
        if (AppConfig.instance.getBoolean("DETAILS_MAP_SWIPE_ENABLED", false) && journey == null) {
            mapScreen = new NavigateMapScreen();
            Bundle arguments = MapScreen.createArguments("default");
            arguments.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", true);
            arguments.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", false);
            arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope");
            mapScreen.setArguments(arguments);
        }
        mapScreen.title = headerText;
        // The title is stored on the map screen and, if it already has a parent fragment, pushed
        // to that parent as well.
        ToolbarDialogFragment parentFragment = mapScreen.parentFragment;
        if (parentFragment != null) {
            parentFragment.setTitle(headerText);
        }
        return mapScreen;
    }

    public static void handleJourneySelection(ConnectionDetailsScreen screen, JourneyWithSections selection) {
        // Null selections are ignored. A journey without all stops triggers one refresh, and only
        // for a TalnolorConnection with no pending partial journey. A complete journey clears
        // partialJourney and opens its details.
        if (selection == null) {
            return;
        }
        if (!selection.isAllStopsAvailable()) {
            if (screen.connection instanceof TalnolorConnection && screen.partialJourney == null) {
                screen.partialJourney = selection;
                // After this refresh, onResultReceived calls back here with the matching journey.
                // If it is still incomplete, partialJourney is non-null, so no second refresh
                // starts and the loop ends.
                screen.refreshConnection();
            }
        } else {
            screen.partialJourney = null;
            JourneyDetailsScreen fragment = new JourneyDetailsScreen(selection, selection.getDepartureStop());
            ((ScreenNavigation) screen.getViewNavigator()).showViewAt(fragment, 7);
        }
    }

    /**
     * Receives the new connection after setConnection has updated the screen.
     */
    public interface ConnectionChangeListener {
        void onConnectionChanged(Connection connection);
    }

    public final boolean usesScreenNavigation;
    public final boolean hideHeaderPager;
    /**
     * Content added by handleMapAction, kept apart from mapState so each can be invalidated by its
     * own path.
     */
    public MapViewState pendingMapState;


    //==============================================================================================
    //                         quickaction view knows button states
    //==============================================================================================

    public class QuickactionButtonState extends QuickactionView.ButtonState {
        /**
         * Every visibility answer reads the app config snapshot captured when the state object was
         * created.
         */
        public final AppConfig config = AppConfig.instance;

        /**
         * isNavigateVisible needs this and background navigation, and it starts false.
         */
        public boolean navigateAvailable = false;

        @Override
        public boolean isPushVisible() {
            // Push shows for either push flag, or for enabled push with new activation, unless it
            // is hidden for single-mode connections.
            return (config.hasPushFlag(1) ||
                    config.hasPushFlag(2) ||
                    (config.isPushEnabled() && config.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false)))
                    && !isPushHiddenForIv();
        }

        @Override
        public boolean isExportVisible() {
            // Hidden when export is a menu command, which onCreate then adds. Otherwise at least
            // one export channel must be on, and SMS counts only if the device supports it.
            return !config.getBoolean("DETAILS_EXPORT_COMMAND", false) &&
                    (
                            config.getBoolean("EXPORT_DIALOG_EMAIL", true) ||
                            (config.getBoolean("EXPORT_DIALOG_SMS", true) && AppUtils.isSMSAvailable(requireContext())) ||
                            config.getBoolean("EXPORT_DIALOG_CALENDAR", true) ||
                            config.getBoolean("EXPORT_DIALOG_LOCATION", false)
                    );
        }

        @Override
        public boolean isCalendarVisible() {
            return config.getBoolean("DETAILS_SAVE_CALENDAR", false);
        }

        @Override
        public boolean isMapVisible() {
            // The map button is hidden on tablets and when the map is a menu command, so only one
            // of the two entry points appears.
            return config.getBoolean("USE_MAPS", true)
                    && !AppUtils.isTablet
                    && !config.getBoolean("DETAILS_MAP_COMMAND", false);
        }

        @Override
        public boolean isNavigateVisible() {
            return config.isBackgroundNavigation() && navigateAvailable;
        }

        @Override
        public boolean isExtContentTariffsVisible() {
            // Shown only while the tariff view model has a selected link; the text comes from that
            // same link.
            return tariffViewModel.getSelectedLink() != null;

        }

        @Override
        public boolean isSaveVisible() {
            // Saving needs a reconstruction key on the connection and stored connections turned on
            // in the config.
            return connection.getReconstructionKey() != null && config.getBoolean("ENABLE_STORED_CONNECTIONS", false);
        }

        @Override
        public String getExtContentTariffsText() {
            ExternalLink link = tariffViewModel.getSelectedLink();
            return link == null ? null : link.getText();
        }
    }

    public static final int NO_FLAGS = 0;

    /** Request code for results delivered back to the details screen. */
    public static final int REQUEST_CODE = 4101;
}
