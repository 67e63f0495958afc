/*
 * Bundles many small UI and data actions behind one Runnable, so any of them can be posted or
 * scheduled as a single object. Each constructor takes one target type and sets a matching kind
 * code. run() switches on that code, casts target back to that type and performs the action, so
 * the pairing fixed in the constructors is what keeps every cast valid. The actions include toasts
 * and dialogs, writes to the relation history store under its lock, LiveData updates, rebuilding
 * home-screen pages, and showing journeys on the map. An instance keeps no state of its own beyond
 * kind and target; everything read or written lives on the target objects or on the shared history
 * store.
 */
package app.widget;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.DeepLinkHandler;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.TalnolorDrawerProvider;
import de.talnolor.app.menu.adapter.DrawerEntryHolder;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.home.view.HomeModuleNearbyPoiView;
import de.talnolor.location.info.LineStatusLineView;
import de.talnolor.ui.notification.viewmodel.PushUpdateListener;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.AppUtils;

import androidx.appcompat.app.AppCompatActivity;
import app.config.ObserverDispatcher;
import app.connection.request.RequestListener;
import app.connection.request.TripRequest;
import app.connections.ConnectionGroup;
import app.journey2.Connection;
import app.journey2.ZIndexed;
import app.dataloader.DefaultLoadTaskFactory;
import app.format.ProductIconProvider;
import app.format.PushAboTexts;
import app.format.SingletonHolder;
import app.format.ToastUtils;
import app.format.TransportUtils;
import app.tiles.TileLayer;
import hci.JourneyDetailsLoader;
import history3.HistoryItem;
import history3.HistoryManager;
import history3.HistoryRegistry;
import history3.RelationHistory;
import history3.ResultEntry;
import history3.ResultItem;
import app.home.HomeScreenPagerAdapter;
import app.home2.HomeEditorScreen;
import app.home2.HomeScreenFragment;
import app.home2.LocationDeparturesFragment;
import app.core.TaskWorker;
import app.journey3.StringJourneyHandle;
import app.calrotro.JourneyDetailsFragment;
import app.location.PlatformKitHolder;
import app.location4.LocationRequester;
import app.map.reachability.ReachabilityLayer;
import app.map4.ExpandableMapScreen;
import app.map4.NearbyStationsFragment;
import app.map4.NetworkMapFragment;
import app.map4.NetworkOverviewScreen;
import app.map4.UiUpdateTask;
import app.lormetor.JourneyFlyoutProvider;
import com.google.android.gms.maps.model.TileOverlay;
import app.mapview.MapHintNotification;
import navigation.map.NavigateMapScreen;
import app.navigation2.SubscriptionHelper;
import app.navigation2.SimpleNavigationManager;
import app.push3.ConnectionWrapper;
import app.request.RequestParams;
import app.timetable.TimetableResult;
import app.shortcuts.DynamicShortcutUpdater;
import app.shortcuts.ShortcutController;
import app.wellalin.WellaLinFragment;
import app.suggest.LocationSearchOptions;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * Runs one of several actions on its target; {@code kind} selects the action.
 */
public final class TaggedRunnable implements Runnable {
    /**
     * Action code from 0 to 29, set by whichever constructor ran; run() uses it to pick both the
     * branch and the type that target is cast to.
     */
    public final int kind;
    /**
     * Object the chosen action works on. Because it is typed as Object, a target whose runtime
     * type did not match kind would only fail as a ClassCastException inside run(); the
     * constructors rule this out by always setting both fields together.
     */
    public final Object target;

    /**
     * Runs exactly one branch and then returns. No exception is caught here, so anything thrown by
     * the target, including a failed cast or a null field, propagates to whoever called run().
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    DeepLinkHandler handler = (DeepLinkHandler) target;
                    // When the navigator has no view, its current top state is pushed again so
                    // that a screen is displayed; otherwise the existing view is left as it is.
                    if (handler.navigator.getView(true) == null) {
                        handler.navigator.pushState(handler.navigator.getTopState());
                    }
                    // The short failure toast is shown whether or not a state was pushed above.
                    ToastUtils.showToastResource(handler.context, R.string.haf_push_load_failed, Toast.LENGTH_SHORT);
                    return;
                }
            case 1:
                ((TalnolorDrawerProvider) target).applyPendingChanges();
                return;
            case 2:
                {
                    DrawerEntryHolder holder = (DrawerEntryHolder) target;
                    // observeForever registers an observer that is not tied to any lifecycle, so
                    // it stays active until removeObserver is called. Each run of this kind adds
                    // one more observer.
                    holder.entries.observeForever(new ObserverDispatcher(holder));
                    return;
                }
            case 3:
                {
                    ShortcutController controller = (ShortcutController) target;
                    Objects.requireNonNull(controller);
                    // A new DynamicShortcutUpdater is created on every run, because an AsyncTask
                    // instance can only be executed once.
                    new DynamicShortcutUpdater(controller.context, controller.db).execute();
                    return;
                }
            case 4:
                {
                    AppCompatActivity host = (AppCompatActivity) target;
                    // The listener receives the application context rather than the activity and
                    // is attached to the activity's lifecycle, so it gets that activity's
                    // lifecycle events.
                    host.getLifecycle().addObserver(new PushUpdateListener(host.getApplicationContext()));
                    return;
                }
            case 5:
                {
                    ConnectionGroup group = (ConnectionGroup) target;
                    // The state is reset to NOP before anything else, so running this again is a
                    // no-op. pendingIds is cleared before onFinish is called, so the
                    // listeners see no pending ids.
                    if (group.state != RequestListener.RequestAction.NOP) {
                        group.configuration.getId();
                        Objects.toString(group.state);
                        group.state = RequestListener.RequestAction.NOP;
                        group.resetCompleted();
                        group.pendingIds.clear();
                        group.listener.onFinish();
                    }
                    return;
                }
            case 6:
                {
                    TaskWorker updater = (TaskWorker) target;
                    // Kinds 6 and 7 both write to this shared store while holding its monitor, so
                    // find, createEntry and putEntry happen as one step with respect to any other
                    // code that locks the same store.
                    RelationHistory history = HistoryRegistry.getStore();
                    synchronized (history) {
                        RequestParams params = (RequestParams) updater.x;
                        // The new entry is built from the request params together with whatever
                        // find returns for them, which can be the item already stored for the same
                        // request.
                        ResultEntry item = history.createEntry(params, history.find(params));
                        // A running worker is stored as update and relation is cleared; kind 7
                        // does the reverse once a result exists, so an entry written here holds at
                        // most one of the two.
                        item.update = updater;
                        item.relation = null;
                        Objects.requireNonNull(SingletonHolder.getInstance());
                        // Entries are stamped with the wall-clock time of this write, in
                        // milliseconds.
                        item.timestamp = System.currentTimeMillis();
                        history.putEntry(item);
                    }
                    return;
                }
            case 7:
                {
                    TimetableResult reader = (TimetableResult) target;
                    RelationHistory history = HistoryRegistry.getStore();
                    synchronized (history) {
                        ResultItem entry = history.find(reader.request);
                        ResultEntry item = history.createEntry(reader.request, entry);
                        // The finished timetable result becomes the relation, and any pending
                        // update reference is dropped.
                        item.relation = reader;
                        item.update = null;
                        Objects.requireNonNull(SingletonHolder.getInstance());
                        item.timestamp = System.currentTimeMillis();
                        history.putEntry(item);
                    }
                    return;
                }
            case 8:
                {
                    RalneVikStore store = (RalneVikStore) target;
                    // postValue is used, so the list can be published from a background thread. If
                    // several values are posted before the main thread handles them, observers see
                    // only the last one.
                    store.entries.postValue(store.getAll());
                    return;
                }
            case 9:
                {
                    TileOverlay tileOverlay = (TileOverlay) target;
                    // A RemoteException of the map is rethrown unchecked as RuntimeRemoteException.
                    tileOverlay.remove();
                    return;
                }
            case 10:
                ((TileLayer) target).dispose();
                return;
            case 11:
                {
                    HomeScreenPagerAdapter adapter = (HomeScreenPagerAdapter) target;
                    // The visible list is cleared first, so the rebuild below replaces the pages
                    // rather than appending duplicates to the previous set.
                    adapter.visiblePages.clear();
                    // selectedPage acts as a filter. A value below zero means favourite stations
                    // from history, zero means every location, and a positive value is a product
                    // bitmask that is matched against each location's mask.
                    if (adapter.selectedPage < 0) {
                        List<HistoryItem<Location>> historyItems = HistoryManager.getStationLocations().getItems();
                        Vector<Location> closeLocations = new Vector<>();

                        // Favorites come first in the history; stop at the first non-favorite
                        stationLoop: for (int i = 0; i < historyItems.size(); i++) {
                            HistoryItem<Location> entry = historyItems.get(i);
                            if (!entry.isFavorite()) {
                                break stationLoop;
                            }
                            closeLocations.add(entry.getData());
                        }

                        // Without a geo position the favourites keep their history order. Sorting
                        // happens before the cap below, so it is the nearest 15 favourites that
                        // survive the cut.
                        if (adapter.geoPositioning != null) {
                            Collections.sort(closeLocations, new TransportUtils.DistanceComparator(adapter.geoPositioning));
                        }

                        // For example, with 20 favourites, min(15, 20) gives 15 pages; with 4
                        // favourites, 4 pages are built. Each page gets filter 0, so it shows all
                        // products.
                        final int maxItems = Math.min(15, closeLocations.size());
                        for (int i = 0; i < maxItems; i++) {
                            LocationDeparturesFragment page = new LocationDeparturesFragment(adapter.host, closeLocations.get(i), adapter.listener);
                            page.applyFilter(0);
                            if (adapter.tabletMode) {
                                // In tablet mode every page is inserted at the front, which
                                // reverses the order. Locations A, B and C produce pages C, B and
                                // A.
                                adapter.visiblePages.add(0, page);
                            } else {
                                adapter.visiblePages.add(page);
                            }
                        }
                    } else {
                        for (int i = 0; i < adapter.locations.size(); i++) {
                            Location location = adapter.locations.get(i);
                            // Example: with selectedPage 4, a location with mask 6 passes because
                            // 6 & 4 = 4. A location with mask 3 is skipped because 3 & 4 = 0.
                            if (adapter.selectedPage == 0 || adapter.selectedPage > 0 && (location.getProductMask() & adapter.selectedPage) != 0) {
                                // A location only contributes a page when a prebuilt page exists
                                // at the same index. Locations beyond the end of locationPages are
                                // matched but add nothing.
                                if (adapter.locationPages.size() > i) {
                                    LocationDeparturesFragment page = adapter.locationPages.get(i);
                                    page.applyFilter(adapter.selectedPage);
                                    if (adapter.tabletMode) {
                                        adapter.visiblePages.add(0, page);
                                    } else {
                                        adapter.visiblePages.add(page);
                                    }
                                }

                                // The cap is checked only after a matching location, so the loop
                                // stops as soon as 15 pages are visible and the remaining
                                // locations are never examined.
                                if (adapter.visiblePages.size() >= 15) {
                                    break;
                                }
                            }
                        }
                    }

                    // Notifying once, after the whole list is rebuilt, makes the pager reload all
                    // pages in a single pass.
                    adapter.notifyDataSetChanged();
                    return;
                }
            case 12:
                {
                    HomeScreenFragment fragment = (HomeScreenFragment) target;
                    // Opens a freshly built home editor screen, which gets the fragment's context
                    // and module store.
                    fragment.talnolorContext.getScreenNavigator().showViewAt(new HomeEditorScreen(fragment.talnolorContext, fragment.moduleStore), 7);
                    return;
                }
            case 13:
                {
                    HomeEditorScreen editor = (HomeEditorScreen) target;
                    // Pending edits are saved (the true argument) before the views are cleared.
                    // The navigator must be a ScreenNavigation, or the cast on the next line
                    // throws.
                    editor.saveOrDiscard(true);
                    ((ScreenNavigation) editor.getViewNavigator()).clearViews();
                    return;
                }
            case 14:
                {
                    HomeModuleNearbyPoiView view_2 = (HomeModuleNearbyPoiView) target;
                    // The reference point is set before setLocations, so the new data is bound against
                    // the current position.
                    view_2.poiAdapter.setLocation(view_2.position.getPoint());
                    view_2.poiAdapter.setLocations(view_2.locations, view_2.clickListener);
                    // Switches the view's displayed state only after the adapter has its new
                    // reference point and data.
                    view_2.showState(false, false);
                    return;
                }
            case 15:
                {
                    LineStatusLineView receiverLineStatusLineView = (LineStatusLineView) target;

                    final ProductIconProvider iconProvider = new ProductIconProvider(receiverLineStatusLineView.getContext(), receiverLineStatusLineView.product);
                    // In compact mode no drawable is set, and the icon view is made INVISIBLE,
                    // which hides it but keeps its space in the layout.
                    if (!receiverLineStatusLineView.compact) {
                        if (receiverLineStatusLineView.productIconView != null) {
                            receiverLineStatusLineView.productIconView.setImageDrawable(iconProvider.getDrawable());
                        }
                    }

                    if (receiverLineStatusLineView.productIconView != null) {
                        receiverLineStatusLineView.productIconView.setVisibility(receiverLineStatusLineView.compact ? View.INVISIBLE : View.VISIBLE);
                    }

                    if (receiverLineStatusLineView.signetView != null) {
                        // The signet view takes the product and decides its own visibility from
                        // it.
                        receiverLineStatusLineView.signetView.setProductAndVisibility(receiverLineStatusLineView.product);
                    }

                    if (receiverLineStatusLineView.percentageView != null) {
                        // The percentage badge is filled only when statistics, its style and a
                        // non-empty category name all exist; otherwise it is set to GONE and takes
                        // no space.
                        boolean categoryVisibility = receiverLineStatusLineView.product.statistics != null && receiverLineStatusLineView.product.statistics.getStyle() != null && receiverLineStatusLineView.product.statistics.getCategoryName() != null && !receiverLineStatusLineView.product.statistics.getCategoryName().isEmpty();
                        if (categoryVisibility) {
                            receiverLineStatusLineView.percentageView.setText(receiverLineStatusLineView.product.statistics != null && receiverLineStatusLineView.product.statistics.getCategoryName() != null ? receiverLineStatusLineView.product.statistics.getCategoryName() : receiverLineStatusLineView.getContext().getString(R.string.haf_location_line_percentage_unknown));
                            // The style's getOrder() value tints the badge background with
                            // SRC_ATOP, and getWidth() on the next line sets the text colour; both
                            // are passed as colour ints.
                            receiverLineStatusLineView.percentageView.getBackground().setColorFilter(receiverLineStatusLineView.product.statistics != null && receiverLineStatusLineView.product.statistics.getStyle() != null ? receiverLineStatusLineView.product.statistics.getStyle().getOrder() : receiverLineStatusLineView.getContext().getColor(R.color.haf_line_status_percentage_unknown), android.graphics.PorterDuff.Mode.SRC_ATOP);
                            receiverLineStatusLineView.percentageView.setTextColor(receiverLineStatusLineView.product.statistics != null && receiverLineStatusLineView.product.statistics.getStyle() != null ? receiverLineStatusLineView.product.statistics.getStyle().getWidth() : receiverLineStatusLineView.getContext().getColor(R.color.haf_line_status_percentage_unknown));
                        } else {
                            receiverLineStatusLineView.percentageView.setVisibility(View.GONE);
                        }
                    }

                    if (receiverLineStatusLineView.himCountView != null) {
                        // The count badge needs statistics, a secondary style and a non-empty
                        // display name. When hidden it uses INVISIBLE, so unlike the percentage
                        // badge it keeps its space.
                        boolean himVisibility = receiverLineStatusLineView.product.statistics != null && receiverLineStatusLineView.product.statistics.getSecondaryStyle() != null && receiverLineStatusLineView.product.statistics.getDisplayName() != null && !receiverLineStatusLineView.product.statistics.getDisplayName().isEmpty();
                        if (himVisibility) {
                            ZIndexed style = receiverLineStatusLineView.product.statistics.getSecondaryStyle();
                            // Colours are applied only when a secondary style is returned again
                            // here; the text is set either way.
                            if (style != null) {
                                receiverLineStatusLineView.himCountView.getBackground().setColorFilter(style.getOrder(), android.graphics.PorterDuff.Mode.SRC_ATOP);
                                receiverLineStatusLineView.himCountView.setTextColor(style.getWidth());
                            }

                            receiverLineStatusLineView.himCountView.setText(receiverLineStatusLineView.product.statistics.getDisplayName());
                        } else {
                            receiverLineStatusLineView.himCountView.setVisibility(View.INVISIBLE);
                        }
                    }
                    return;
                }
            case 16:
                {
                    // The view is held by a weak reference and may already have been collected; in
                    // that case nothing is re-enabled.
                    View view_4 = ((WellaLinFragment.ViewLocationCallback) target).getViewRef().get();
                    if (view_4 != null) {
                        view_4.setEnabled(true);
                    }
                    return;
                }
            case 17:
                {
                    // Same handling as kind 16, for the context-based callback: the view is
                    // re-enabled only if it is still reachable.
                    View view_5 = ((WellaLinFragment.ContextLocationCallback) target).getViewRef().get();
                    if (view_5 != null) {
                        view_5.setEnabled(true);
                    }
                    return;
                }
            case 18:
                {
                    JourneyFlyoutProvider provider = (JourneyFlyoutProvider) target;
                    // A provider that was following the journey keeps focus on it; otherwise the
                    // camera zooms to the journey, bounded by minZoom.
                    if (provider.wasFollowing) {
                        provider.pursuit.focusJourney(provider.params.getJourney());
                    } else {
                        provider.pursuit.zoomToJourney(provider.params.getJourney(), provider.minZoom);
                    }

                    // Three cases. With no subscription, no load in flight and auto-show on, a
                    // details load is started. With a subscription but auto-show off, the
                    // subscription is invalidated. With a subscription and auto-show on, the
                    // journey is drawn. Any other combination does nothing.
                    if (provider.journeySubscription == null && !provider.awaitingJourney && provider.isAutoShowRoute()) {
                        DefaultLoadTaskFactory factory = DefaultLoadTaskFactory.getInstance(provider.context);
                        JourneyHandle handle = provider.params.getJourney().getHandle();
                        JourneyFlyoutProvider.JourneyLoadListener listener = provider.new JourneyLoadListener();
                        AsyncTask<Void, Void, Boolean> task = null;
                        // A details loader is created only for string handles. For any other
                        // handle task stays null and no load starts.
                        if (handle instanceof StringJourneyHandle) {
                            task = new JourneyDetailsLoader(factory.context, handle, listener);
                        }
                        // task is stored even when it is null, which replaces any task reference
                        // the provider held before.
                        provider.task = task;
                        if (task != null) {
                            task.execute();
                            // awaitingJourney is set only after a load has started, so a later run
                            // will not start a second load while this one is pending.
                            provider.awaitingJourney = true;
                        }
                    } else if (provider.journeySubscription != null && !provider.isAutoShowRoute()) {
                        provider.journeySubscription.invalidate();
                    } else if (provider.journeySubscription != null) {
                        provider.addJourneyToMap();
                    }
                    return;
                }
            case 19:
                {
                    ReachabilityLayer layer = (ReachabilityLayer) target;
                    layer.notifyListener(false);
                    // The listener is told first, then an error dialog is shown. Its OK button has
                    // a null listener, so pressing it just dismisses the dialog.
                    new AlertDialog.Builder(layer.context).setMessage(de.talnolor.android.map.R.string.haf_map_reachability_not_available_error).setPositiveButton(de.talnolor.android.map.R.string.haf_ok, null).show();
                    return;
                }
            case 20:
                {
                    LocationRequester.LocationCallback receiverPlatformKitWrapper = (LocationRequester.LocationCallback) target;
                    // The requester's context is cast to Activity, so this throws if the request
                    // was made with a non-activity context.
                    PlatformKitHolder.platformKit.showLocationServiceErrorDialog((Activity) receiverPlatformKitWrapper.requester.context);
                    return;
                }
            case 21:
                ((ExpandableMapScreen) target).locationInput.showDialog(new LocationSearchOptions(), null);
                return;
            case 22:
                {
                    NetworkOverviewScreen screen_2 = (NetworkOverviewScreen) target;
                    if (screen_2.refreshLayout != null) {
                        // The refresh indicator is shown, when the layout exists, before the
                        // download is started.
                        screen_2.refreshLayout.setRefreshing(true);
                    }

                    screen_2.downloadNetworkMap();
                    return;
                }
            case 23:
                Objects.requireNonNull((NetworkMapFragment) target);
                return;
            case 24:
                {
                    NearbyStationsFragment.SearchResultListener receiverSearchResultListener = (NearbyStationsFragment.SearchResultListener) target;
                    NearbyStationsFragment fragment_2 = receiverSearchResultListener.fragment;
                    final String message = fragment_2.requireContext().getString(de.talnolor.android.map.R.string.haf_map_list_load_fail);
                    // Any toast this fragment showed before is cancelled, so repeated failures
                    // replace the message instead of queueing more toasts.
                    if (fragment_2.toast != null) {
                        fragment_2.toast.cancel();
                    }

                    fragment_2.toast = Toast.makeText(fragment_2.requireContext(), message, Toast.LENGTH_SHORT);
                    fragment_2.toast.show();
                    // A UiUpdateTask with false is posted to the UI thread after the toast, to
                    // update the fragment for the failed load.
                    AppUtils.runOnUiThread(new UiUpdateTask(fragment_2, false));
                    return;
                }
            case 25:
                {
                    MapHintNotification notification = (MapHintNotification) target;
                    // Without a container there is nothing to detach the text view from, so the
                    // call is skipped.
                    if (notification.container != null) {
                        notification.container.removeView(notification.textView);
                    }
                    return;
                }
            case 26:
                // Reports missing subscription data with the helper's context; the true flag is
                // passed through to PushAboTexts.
                PushAboTexts.showMissingDataError(((SubscriptionHelper) target).context, true);
                return;
            case 27:
                ((SimpleNavigationManager) target).stopNavigation(true);
                return;
            case 28:
                {
                    NavigateMapScreen screen_3 = (NavigateMapScreen) target;
                    // The details action is disabled before either branch runs.
                    screen_3.detailsAction.setEnabled(false);
                    // With the "details as back" argument set, the action only clears the
                    // navigator's views; otherwise it opens a connection details screen for the
                    // current route.
                    if (screen_3.getArguments().getBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK")) {
                        ((ScreenNavigation) screen_3.getViewNavigator()).clearViews();
                    } else {
                        final Connection connection = screen_3.getMapContent().route;
                        final TripRequest sotRequest = screen_3.getMapContent().routeSettings;
                        ViewNavigator navigator = screen_3.getViewNavigator();
                        ConnectionWrapper wrapped;
                        // The trip request goes into the ConnectionWrapper only when the map
                        // content has one.
                        if (sotRequest != null)
                            wrapped = new ConnectionWrapper(connection, sotRequest);
                        else
                            wrapped = new ConnectionWrapper(connection);
                        // The builder is created from the same connection that the wrapper holds.
                        ConnectionDetailsScreen.ConnectionDetailsBuilder builder = new ConnectionDetailsScreen.ConnectionDetailsBuilder(connection);
                        // fillLocations() runs before the wrapper is handed to the builder and the
                        // screen is built.
                        wrapped.fillLocations();
                        builder.connectionList = wrapped;
                        // Marks the details screen as being shown through screen navigation, which
                        // matches the ScreenNavigation cast used to display it.
                        builder.usesScreenNavigation = true;
                        ConnectionDetailsScreen screen_4 = builder.build();
                        ((ScreenNavigation) navigator).showViewWithState(screen_4, null, 7);
                    }
                    return;
                }
            // Only kind 29 reaches this branch, because every constructor sets a kind from 0 to 29
            // and 0 through 28 each have their own case.
            default:
                {
                    JourneyDetailsFragment receiverJourneyDetailsFragment = (JourneyDetailsFragment) target;
                    // The LiveData value is null until a connection has been loaded; in that case
                    // nothing is shown on the map.
                    final Connection con = receiverJourneyDetailsFragment.dataProvider.getState().connection.getValue();
                    if (con != null) {
                        receiverJourneyDetailsFragment.connectionModel.showResultOnMap(con, receiverJourneyDetailsFragment.title);
                    }
                    return;
                }
        }
    }

    /**
     * Each overload is chosen at compile time from the declared type of its argument and fixes the
     * matching kind. A caller holding the object under a different static type would get a
     * different overload, or none.
     */
    public TaggedRunnable(TileOverlay target) { this.kind = 9; this.target = target; }
    public TaggedRunnable(MapHintNotification target) { this.kind = 25; this.target = target; }
    public TaggedRunnable(AppCompatActivity target) { this.kind = 4; this.target = target; }
    public TaggedRunnable(ConnectionGroup target) { this.kind = 5; this.target = target; }
    public TaggedRunnable(WellaLinFragment.ViewLocationCallback target) { this.kind = 16; this.target = target; }
    public TaggedRunnable(WellaLinFragment.ContextLocationCallback target) { this.kind = 17; this.target = target; }
    public TaggedRunnable(DeepLinkHandler target) { this.kind = 0; this.target = target; }
    public TaggedRunnable(TalnolorDrawerProvider target) { this.kind = 1; this.target = target; }
    public TaggedRunnable(DrawerEntryHolder target) { this.kind = 2; this.target = target; }
    public TaggedRunnable(RalneVikStore target) { this.kind = 8; this.target = target; }
    public TaggedRunnable(HomeModuleNearbyPoiView target) { this.kind = 14; this.target = target; }
    public TaggedRunnable(LineStatusLineView target) { this.kind = 15; this.target = target; }
    public TaggedRunnable(SubscriptionHelper target) { this.kind = 26; this.target = target; }
    public TaggedRunnable(SimpleNavigationManager target) { this.kind = 27; this.target = target; }
    public TaggedRunnable(TaskWorker target) { this.kind = 6; this.target = target; }
    public TaggedRunnable(TileLayer target) { this.kind = 10; this.target = target; }
    public TaggedRunnable(NavigateMapScreen target) { this.kind = 28; this.target = target; }
    public TaggedRunnable(TimetableResult target) { this.kind = 7; this.target = target; }
    public TaggedRunnable(JourneyFlyoutProvider target) { this.kind = 18; this.target = target; }
    public TaggedRunnable(HomeScreenPagerAdapter target) { this.kind = 11; this.target = target; }
    public TaggedRunnable(ReachabilityLayer target) { this.kind = 19; this.target = target; }
    public TaggedRunnable(HomeScreenFragment target) { this.kind = 12; this.target = target; }
    public TaggedRunnable(HomeEditorScreen target) { this.kind = 13; this.target = target; }
    public TaggedRunnable(LocationRequester.LocationCallback target) { this.kind = 20; this.target = target; }
    public TaggedRunnable(ShortcutController target) { this.kind = 3; this.target = target; }
    public TaggedRunnable(ExpandableMapScreen target) { this.kind = 21; this.target = target; }
    public TaggedRunnable(NetworkOverviewScreen target) { this.kind = 22; this.target = target; }
    public TaggedRunnable(NetworkMapFragment target) { this.kind = 23; this.target = target; }
    public TaggedRunnable(NearbyStationsFragment.SearchResultListener target) { this.kind = 24; this.target = target; }
    /**
     * Kind 29 has no case label of its own; run() handles it in the default branch.
     */
    public TaggedRunnable(JourneyDetailsFragment target) { this.kind = 29; this.target = target; }
}
