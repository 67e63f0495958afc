/*
 * Routes LiveData change notifications to twenty-nine kinds of screen, view, adapter and
 * view-model targets through a single Observer class. Each constructor overload stores its target
 * together with a fixed kind number, and onChanged switches on that number, casts the target and
 * the incoming value back to the types that branch expects, and applies the update. The kind and
 * target pairing is made only by the constructors, so a value of the wrong type for a branch fails
 * at its cast. Several branches hand results on to further LiveData through postValue, or to a
 * Handler, rather than changing views directly.
 */
package app.config;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.navigation.ScreenPage;
import calrotro.avatar.AvatarAdapter;
import calrotro.avatar.AvatarEditFragment;
import calrotro.avatar.AvatarItem;
import app.contacts.EmergencyContactAdapter;
import app.contacts.EmergencyContactDiffCallback;
import app.contacts.EmergencyContactsScreen;
import app.contacts.FlyoutCloseListener;
import app.databinding.ScopedValue;
import app.filter.ProductFilterScreen;
import app.format.CopiedList;
import app.format.ViewUtils;
import app.journey.LocationSearchFragment;
import app.journey.SearchFieldUpdater;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.Resource;
import app.calrotro.JourneyDetailsState;
import app.velnono.EmergencyContactOnboardingPage;
import app.velnono.OnboardingFragment;
import app.livemap2.NetworkMapManager;
import app.map.marker.MapViewState;
import app.map.reachability.TaskRunnable;
import app.map2.MapDescriptor;
import app.map2.MobilityMapController;
import app.map4.NearbyStationsFragment;
import app.map4.NetworkOverviewScreen;
import app.map4.UiUpdateTask;
import app.maps.offline.NetworkListAdapter;
import app.navigation.card.NavigateCardFragment;
import navigation.map.NavigateMapScreen;
import app.overview.OverviewViewModel;
import push.MessagesScreen;
import push.AboConverters;
import push.PushMessageListScreen;
import push.ScreenRunnable;
import notification.push.AboViewModel;
import notification.push.PushAboActions;
import app.search2.ExtendedConfiguration;
import app.search2.NavigationTarget;
import app.ralnevik.RalneVikScreen;
import app.ui2.BaseViewModel;
import bottomnav.FixedBottomNavigationItem;
import de.talnolor.app.TalnolorBaseActivity;
import de.talnolor.app.menu.TalnolorBottomNavigationProvider;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.adapter.DrawerEntryHolder;
import de.talnolor.app.menu.entries.IconizedMenuEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.TextualMenuEntry;
import de.talnolor.common.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.ResourceStatus;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.home.view.HomeModuleMapView;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.ui.bottomnavigation.BottomNavigationBar;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.FavoriteAndDistanceView;

import kotlin.Unit;

import scoping.CursorUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Observer that forwards each change to one of several targets, selected by {@code kind}.
 */
public final class ObserverDispatcher implements Observer {
    /**
     * Selects the switch branch in onChanged. Each constructor sets a distinct value from 0 to 28,
     * so a new target needs both a new constructor and a case with an unused number.
     */
    private final int kind;
    /**
     * A plain field, so the target stays strongly reachable for as long as this observer is
     * registered.
     */
    private final Object target;

    /**
     * LiveData calls this with each new value. A kind with no matching case falls through the
     * switch and does nothing, and each branch decides for itself how a null value is handled.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: { // TalnolorBaseActivity
                TalnolorBaseActivity hba = (TalnolorBaseActivity) target;
                // A true value gives the ticket_shop entry the active-tickets title, while false
                // or null gives the plain tickets title.
                Boolean show = (Boolean) value;
                NavigationMenuProvider menu = hba.externalMenuProvider;
                if (menu instanceof TalnolorBottomNavigationProvider) {
                    ((TalnolorBottomNavigationProvider) menu).modifyEntry(hba,
                            "ticket_shop",
                            hba.getString(show != null && show ? R.string.haf_nav_title_active_tickets : R.string.haf_nav_title_tickets));
                }
                // Runs for every provider type, including ones that got no title change above.
                menu.applyPendingChanges();
                break;
            }
            case 1: { // DrawerEntryHolder
                DrawerEntryHolder entryHolder = (DrawerEntryHolder) target;
                List<NavigationMenuEntry> entryList = (List<NavigationMenuEntry>) value;
                // Each live EntryListObserver is sent the holder's current entries from
                // getEntries. Observers whose weak reference has been cleared are removed from
                // observers during the same pass.
                for (WeakReference<DrawerEntryHolder.EntryListObserver> entry : entryHolder.observers) {
                    DrawerEntryHolder.EntryListObserver observer = entry.get();
                    if (observer != null) {
                        observer.onEntryListChanged(entryHolder.getEntries());
                    } else {
                        entryHolder.observers.remove(entry);
                    }
                }
                break;
            }
            case 2: { // EmergencyContactsScreen
                EmergencyContactsScreen screen = (EmergencyContactsScreen) target;
                CopiedList<EmergencyContact> contacts = (CopiedList<EmergencyContact>) value;
                // A null list leaves the adapter and its rows unchanged.
                if (contacts != null) {
                    EmergencyContactAdapter adapter = screen.adapter;
                    // Locks the adapter so that reading the old list for the diff and replacing it
                    // happen as one step for any other code that locks the same adapter.
                    synchronized (adapter) {
                        // Copies the CopiedList into a plain ArrayList by index, so the diff
                        // callback and the adapter both work on an ordinary java List.
                        ArrayList<EmergencyContact> newContacts = new ArrayList<>();
                        for (int i = 0; i < contacts.size(); i++) {
                            newContacts.add(contacts.getItem(i));
                        }
                        // The diff is computed against the old contents before they are replaced.
                        // Passing true lets DiffUtil report moved rows as moves.
                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                                new EmergencyContactDiffCallback(adapter.contacts, newContacts), true);
                        // The list is replaced in place before dispatching, so when the adapter
                        // receives its notify calls, its data already matches the new positions.
                        adapter.contacts.clear();
                        adapter.contacts.addAll(newContacts);
                        // AdapterListUpdateCallback turns each insert, remove, move and change
                        // into the matching notifyItem call on the adapter.
                        diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
                    }
                }
                break;
            }
            case 3: { // HomeModuleMapView
                HomeModuleMapView mapView = (HomeModuleMapView) target;
                Unit it = (Unit) value;
                // A map is opened only if a livemap or mobilitymap navigation action exists, or if
                // the MAP_PLANNER option is on. Otherwise the emission is ignored.
                if (NavigationActionProvider.getAction("livemap") != null ||
                        NavigationActionProvider.getAction("mobilitymap") != null ||
                        AppConfig.instance.getBoolean("MAP_PLANNER", false)) {
                    mapView.prepareMap();

                    // MAP_PLANNER takes precedence, so the planner opens even when map actions
                    // also exist.
                    if (AppConfig.instance.getBoolean("MAP_PLANNER", false)) {
                        ExtendedConfiguration config = new ExtendedConfiguration();
                        // The planner zooms to the view's position only when one is set.
                        if (mapView.position != null) {
                            config.zoomPositionBuilder = mapView.buildZoomPosition(mapView.position);
                        }
                        config.showTitle = false;
                        new NavigationTarget.NavigationBuilder(config)
                                .navigate(mapView.appContext, false);
                    } else {
                        // When both actions exist, mobilitymap wins over livemap.
                        NavigationAction navigationAction = NavigationActionProvider.getAction("mobilitymap");
                        String mapId = null;
                        if (navigationAction != null) {
                            mapId = "mobilitymap";
                        } else {
                            navigationAction = NavigationActionProvider.getAction("livemap");
                            if (navigationAction != null) {
                                mapId = "livemap";
                            }
                        }

                        if (mapId != null) {
                            // The view model is prepared before the screen is shown.
                            // Quick-selection layers are refreshed and stored camera state is
                            // cleared. Then the camera zooms to the view's position, or to the
                            // default bounds when there is none.
                            MapScreen mapScreen = MapScreen.newInstance(mapId);
                            MapViewModel mapViewModel = MapViewModel.forScreen(mapView.activity, mapScreen);
                            mapViewModel.updateQuickSelectionLayers();
                            mapViewModel.clearCameraState();
                            if (mapView.position != null) {
                                mapViewModel.zoomToPosition(mapView.buildZoomPosition(mapView.position));
                            } else {
                                mapViewModel.zoomToDefaultBounds();
                            }

                            // The navigation action found above is cast and passed as the
                            // ScreenPage for the shown screen.
                            mapView.appContext.showViewWithState(mapScreen, (ScreenPage) navigationAction, 12);
                        }
                    }
                }
                break;
            }
            case 4: { // ProductFilterBar
                ProductFilterBar productFilterBar = (ProductFilterBar) target;
                Integer it = (Integer) value;
                // A null selection is passed on as 0.
                productFilterBar.setSelectedProducts(it != null ? it : 0);
                break;
            }
            case 5: // CustomListView
                ((CustomListView) target).setAdapter((BaseViewModel<?>) value);
                break;
            case 6: // FavoriteAndDistanceView
                ((FavoriteAndDistanceView) target).setCurrentLocation((GeoPoint) value);
                break;
            case 7: { // MapViewModel
                MapViewModel viewModel = (MapViewModel) target;
                CameraEvent cameraEvent = (CameraEvent) value;
                // Every camera event clears the shown flyout by passing null.
                viewModel.showFlyout(null);
                break;
            }
            case 8: { // NetworkOverviewScreen
                NetworkOverviewScreen screen = (NetworkOverviewScreen) target;
                List maps = (List) value;
                NetworkListAdapter adapter = screen.adapter;
                // Fresh item and group-position lists are started on each emission, so the adapter
                // reflects only this rebuild.
                adapter.items = new LinkedList<>();
                adapter.groupPositions = new LinkedList<>();
                if (!TextUtils.isEmpty(null)) {
                    if (adapter.isCompact) {
                        int groupKey = adapter.getResourceIdByName(AppConfig.instance.settings.getString("null_WEBVIEW_GROUP_KEY_NAME", null));
                        if (groupKey != 0) {
                            adapter.items.add(adapter.new ResourceTitleItem(adapter.context,
                                    adapter.getResourceIdByName(AppConfig.instance.settings.getString("null_WEBVIEW_GROUP_KEY_NAME", null))));
                            adapter.groupPositions.add(adapter.items.size() - 1);
                        }
                    }

                    for (int i = 0; AppConfig.instance.hasOption((String) null + "_WEBVIEW_ENTRY" + i); ++i) {
                        String[] nameArr = AppConfig.instance.getStringArray((String) null + "_WEBVIEW_ENTRY" + i, "");
                        String url = AppConfig.instance.getString((String) null + "_WEBVIEW_ENTRY_URL" + i);
                        if (nameArr.length == 2 && adapter.getResourceIdByName(nameArr[0]) != 0 && adapter.getResourceIdByName(nameArr[1]) != 0 && !TextUtils.isEmpty(url)) {
                            adapter.items.add(new NetworkListAdapter.TextResourceHolder(adapter.context,
                                    adapter.getResourceIdByName(nameArr[0]),
                                    adapter.getResourceIdByName(nameArr[1]),
                                    url));
                            adapter.webViewPositions.add(adapter.items.size() - 1);
                        }
                    }

                    if (adapter.isCompact && adapter.items.size() < 2) {
                        adapter.items.clear();
                        adapter.webViewPositions.clear();
                    }
                }

                // The group map is read from the NetworkMapManager's groups LiveData at the time
                // of the emission. A null map is treated as empty, so the loop adds nothing.
                Map<String, MapDescriptor> groupedPlans = NetworkMapManager.getInstance(adapter.context).groups.getValue();
                if (groupedPlans == null) {
                    groupedPlans = Collections.emptyMap();
                }
                for (Map.Entry<String, MapDescriptor> entry : groupedPlans.entrySet()) {
                    // When baseName is set, only groups whose key starts with it are listed. With
                    // baseName "x", a key "x_a" is kept and "y_a" is skipped.
                    if (adapter.baseName != null && !entry.getKey().startsWith(adapter.baseName))
                        continue;
                    // In compact mode, each group's descriptor is added as a header row before its
                    // plans, and its index is recorded. Two groups with 2 and 3 plans, starting
                    // from an empty list, put headers at 0 and 3 and plans at 1–2 and 4–6.
                    if (adapter.isCompact) {
                        adapter.items.add(entry.getValue());
                        adapter.groupPositions.add(adapter.items.size() - 1);
                    }
                    adapter.items.addAll(NetworkMapManager.loadFilteredPlans(adapter.context, entry.getKey(), null));
                }
                // One whole-data-set notification is sent after the full rebuild.
                screen.adapter.notifyDataSetChanged();
                break;
            }
            case 9: { // NearbyStationsFragment
                NearbyStationsFragment fragment = (NearbyStationsFragment) target;
                // Stores the controller from the emitted value on the fragment, because the steps
                // below read it through that field.
                fragment.mobilityMapController = (MobilityMapController) value;
                // mapController and bounds are assigned before the listener is added and before
                // startSearch runs. bounds is null when there is no last zoom position.
                ZoomPositionBuilder zoom = fragment.mapViewModel.getLastZoomPosition();
                fragment.bounds = zoom != null ? zoom.getBounds() : null;
                fragment.mobilityMapController.addListener(fragment.settingChangeListener);
                fragment.startSearch();
                break;
            }
            case 10: { // NavigateCardFragment
                NavigateCardFragment navigateCardFragment = (NavigateCardFragment) target;
                Integer color = (Integer) value;
                // Nothing is changed until headView exists.
                if (navigateCardFragment.headView != null) {
                    // Without a background drawable, the color is set directly, falling back to
                    // the navigation-head-complete color for null. With a drawable, the color
                    // tints it through SRC_IN, and null removes the tint.
                    if (navigateCardFragment.headView.getBackground() == null)
                        navigateCardFragment.headView.setBackgroundColor(color != null ? color : navigateCardFragment.requireContext().getColor(R.color.haf_navigation_head_complete));
                    else
                        navigateCardFragment.headView.getBackground().setColorFilter(color != null ? new PorterDuffColorFilter(0xff000000 | color, PorterDuff.Mode.SRC_IN) : null);
                }
                break;
            }
            case 11: { // NavigateMapScreen
                NavigateMapScreen screen = (NavigateMapScreen) target;
                HashMap<?, ?> infos = (HashMap<?, ?>) value;
                // Any emission redraws the route of the view model's active connection. Nothing is
                // drawn when there is none.
                Map.Entry<Connection, MapViewState> it = screen.getViewModel().getActiveConnection();
                if (it != null) {
                    screen.showRoute(it.getKey());
                }
                break;
            }
            case 12: { // JourneyDetailsState
                JourneyDetailsState journeyDetailsState = (JourneyDetailsState) target;
                Resource<Connection> connectionResource = (Resource<Connection>) value;
                // Every field is updated with postValue, so this branch can run off the main
                // thread, and observers see the values later on the main thread.
                if (connectionResource != null) {
                    // A resource without data keeps the previously posted connection.
                    if (connectionResource.data != null) {
                        journeyDetailsState.connection.postValue(connectionResource.data);
                    }
                    journeyDetailsState.loading.postValue(connectionResource.status == ResourceStatus.LOADING);
                    // The action button shows only when there is data whose problem state is not
                    // CANCEL.
                    journeyDetailsState.fabVisible.postValue(connectionResource.data != null && connectionResource.data.getProblemState() != TalnolorDataTypes.ProblemState.CANCEL);
                    // Only ERROR status carries its message. Every other status posts a
                    // ScopedValue holding null.
                    journeyDetailsState.messages.postValue(new ScopedValue<>(connectionResource.status == ResourceStatus.ERROR ? connectionResource.message : null));
                }
                break;
            }
            case 13: // ImageView setBackground
                ((ImageView) target).setBackground((Drawable) value);
                break;
            case 14: { // AvatarAdapter update
                AvatarAdapter adapter = (AvatarAdapter) target;
                List<AvatarItem> avatars = (List<AvatarItem>) value;
                // Copies the emitted list, so later changes to the source list do not alter the
                // adapter's data.
                adapter.avatars = new ArrayList<>(avatars);
                adapter.notifyDataSetChanged();
                break;
            }
            case 15: { // AvatarEditFragment backCallback
                AvatarEditFragment avatarEditFragment = (AvatarEditFragment) target;
                Boolean active = (Boolean) value;
                // Only a true value enables the back callback, and null disables it.
                avatarEditFragment.backCallback.setEnabled(active != null && active);
                break;
            }
            case 16: { // EmergencyContactOnboardingPage
                EmergencyContactOnboardingPage onboardingPage = (EmergencyContactOnboardingPage) target;
                CopiedList<EmergencyContact> changes = (CopiedList<EmergencyContact>) value;
                // Only the first contact is edited. An empty or null list clears the edited
                // contact.
                if (changes != null && changes.size() > 0) {
                    onboardingPage.editState.get().setContact(changes.getItem(0));
                } else {
                    onboardingPage.editState.get().setContact(null);
                }
                break;
            }
            case 17: { // OnboardingFragment backCallback
                OnboardingFragment onboardingFragment = (OnboardingFragment) target;
                Integer step = (Integer) value;
                // Enabled only past the first step, so step 0 or null disables it.
                onboardingFragment.backCallback.setEnabled(step != null && step > 0);
                break;
            }
            case 18: // MediatorLiveData
                ((MediatorLiveData<Boolean>) target).setValue((Boolean) value);
                break;
            case 19: { // OverviewViewModel
                OverviewViewModel viewModel = (OverviewViewModel) target;
                Resource<ConnectionList> res = (Resource<ConnectionList>) value;
                if (res != null) {
                    // All flags derive from the same resource. For example, LOADING with cached
                    // data and no message gives refreshing true, error hidden, buttons visible but
                    // disabled, and date-time disabled.
                    viewModel.connections.postValue(res.data);
                    viewModel.refreshing.postValue(res.status == ResourceStatus.LOADING);
                    viewModel.subtitle.postValue(res.message);
                    viewModel.errorVisible.postValue(res.message != null && res.data == null);
                    viewModel.buttonsEnabled.postValue(res.status != ResourceStatus.LOADING && res.data != null);
                    viewModel.buttonsVisible.postValue(res.status != ResourceStatus.ERROR && res.data != null);
                    viewModel.dateTimeEnabled.postValue(res.status != ResourceStatus.LOADING);

                    // An error that still has data shows its message as a one-off message, and the
                    // error view stays hidden. Unlike the postValue calls above, setValue delivers
                    // at once and must run on the main thread.
                    if (res.status == ResourceStatus.ERROR && res.data != null) {
                        viewModel.messages.setValue(new ScopedValue<>(res.message));
                    }
                }
                break;
            }
            case 20: { // BottomNavigationBar
                BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) target;
                List<NavigationMenuEntry> menuEntries = (List<NavigationMenuEntry>) value;
                // Tabs are cleared even for an empty or null list, but existing child views are
                // removed only when new entries arrive.
                bottomNavigationBar.tabs.clear();
                if (menuEntries != null && !menuEntries.isEmpty()) {
                    bottomNavigationBar.removeAllViews();

                    for (NavigationMenuEntry entry : menuEntries) {
                        FixedBottomNavigationItem tab = new FixedBottomNavigationItem(bottomNavigationBar.getContext());
                        // The same weight of 1 on every tab gives each tab an equal share of the
                        // bar's space.
                        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        Context context = tab.getContext();
                        tab.entry = entry;
                        // An entry may be textual, iconized, both or neither. Label, text color
                        // and icon are set only when they apply, while background and click
                        // listener are set for every entry.
                        if (entry instanceof TextualMenuEntry) {
                            TextualMenuEntry textualMenuEntry = (TextualMenuEntry) entry;
                            tab.setLabel(textualMenuEntry.getTitle(context));
                            tab.setBackgroundTextColor(textualMenuEntry.getTitleTextColor(context));
                        }
                        if (entry instanceof IconizedMenuEntry)
                            tab.setIcon(((IconizedMenuEntry) entry).getIcon(context));
                        tab.setBackground(entry.getBackground(context));
                        tab.setOnClickListener(new FlyoutCloseListener(bottomNavigationBar));

                        bottomNavigationBar.tabs.add(tab);
                        bottomNavigationBar.addView(tab);
                    }

                    // Restores selection to the external tag when external mode has one, and to
                    // selectedTag otherwise.
                    if (!bottomNavigationBar.tabs.isEmpty()) {
                        bottomNavigationBar.selectTab(bottomNavigationBar.external && bottomNavigationBar.externalTag != null
                                ? bottomNavigationBar.externalTag
                                : bottomNavigationBar.selectedTag, false, false);
                    }
                }
                break;
            }
            case 21: { // TextView setText(Journey)
                TextView textView = (TextView) target;
                Journey line = (Journey) value;
                // A null journey leaves the current text in place.
                if (line != null)
                    textView.setText(line.getName());
                break;
            }
            case 22: { // MessagesScreen
                MessagesScreen screen = (MessagesScreen) target;
                Boolean refreshing = (Boolean) value;
                // The update is posted to the screen's handler rather than run here. Only
                // Boolean.TRUE counts as refreshing, so null means not refreshing.
                screen.handler.post(new UiUpdateTask(screen, refreshing == Boolean.TRUE));
                break;
            }
            case 23: { // PushMessageListScreen
                PushMessageListScreen screen = (PushMessageListScreen) target;
                JourneyMonitor abo = (JourneyMonitor) value;
                // With a monitor, actions and the AboViewModel are set up for it, and an edit menu
                // item is added unless it is a connection subscription while connection editing is
                // restricted. A null monitor posts a ScreenRunnable instead.
                if (abo != null) {
                    screen.actionHandler = new PushAboActions(abo, CursorUtils.viewModelScopeKey(screen));
                    CursorUtils.viewModelProvider(screen).get(AboViewModel.class).loadAbo(abo, false);
                    if (!(abo instanceof ConnectionPushAbo) || !AppConfig.instance.restrictConnectionAboEdit())
                        screen.addMenuItemWithoutIcon(R.string.haf_text_push_edit, 0, new TaskRunnable(screen, abo));
                } else {
                    screen.handler.post(new ScreenRunnable(screen, 1));
                }
                break;
            }
            case 24: { // View showSuccessSnackbar
                View view = (View) target;
                Boolean success = (Boolean) value;
                // The snackbar helper receives the Boolean as emitted, null included.
                AboConverters.showSuccessSnackbar(view, success);
                break;
            }
            case 25: // SwipeRefreshLayout setRefreshing
                ((SwipeRefreshLayout) target).setRefreshing((Boolean) value != null && (Boolean) value);
                break;
            case 26: { // LocationSearchFragment
                LocationSearchFragment locationSearchFragment = (LocationSearchFragment) target;
                Boolean locationSearchScreenShown = (Boolean) value;
                locationSearchFragment.isLoading = locationSearchScreenShown != null && locationSearchScreenShown;
                // isLoading is set first, then a SearchFieldUpdater is posted to the main looper
                // 100 ms later, so the field update reads the new flag.
                new Handler(Looper.getMainLooper()).postDelayed(new SearchFieldUpdater(locationSearchFragment, 2), 100);
                break;
            }
            case 27: { // ProductFilterScreen setSelectedProducts
                ProductFilterScreen screen = (ProductFilterScreen) target;
                Integer selectedProducts = (Integer) value;
                screen.filterBar.setSelectedProducts(selectedProducts);
                break;
            }
            case 28: { // RalneVikScreen
                RalneVikScreen screen = (RalneVikScreen) target;
                List ralneVikList = (List) value;
                // A null list is treated as empty.
                if (ralneVikList == null) {
                    ralneVikList = Collections.emptyList();
                }
                RalneVikStore ralneVikStore = RalneVikStore.getInstance();
                // Visibility comes from the list size against the store's maximum. With a maximum
                // of 5, an empty list shows the empty view and add button, 3 items show the list
                // and add button, and 5 items show the list and limit notice without the add
                // button.
                ViewUtils.setVisible(screen.emptyView, ralneVikList.size() == 0);
                ViewUtils.setVisible(screen.listView, ralneVikList.size() > 0);
                ViewUtils.setVisible(screen.limitReachedView, ralneVikList.size() == ralneVikStore.getMaxItemCount());
                ViewUtils.setVisible(screen.addButton, ralneVikList.size() < ralneVikStore.getMaxItemCount());
                screen.adapter.setItems(ralneVikList);
                break;
            }
        }
    }

    /**
     * Each constructor pairs its target type with the kind its branch in onChanged expects.
     */
    public ObserverDispatcher(OnboardingFragment target) {
        this.kind = 17;
        this.target = target;
    }

    public ObserverDispatcher(EmergencyContactOnboardingPage target) {
        this.kind = 16;
        this.target = target;
    }

    public ObserverDispatcher(SwipeRefreshLayout target) {
        this.kind = 25;
        this.target = target;
    }

    public ObserverDispatcher(OverviewViewModel target) {
        this.kind = 19;
        this.target = target;
    }

    public ObserverDispatcher(TalnolorBaseActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public ObserverDispatcher(LocationSearchFragment target) {
        this.kind = 26;
        this.target = target;
    }

    public ObserverDispatcher(DrawerEntryHolder target) {
        this.kind = 1;
        this.target = target;
    }

    public ObserverDispatcher(TextView target) {
        this.kind = 21;
        this.target = target;
    }

    public ObserverDispatcher(HomeModuleMapView target) {
        this.kind = 3;
        this.target = target;
    }

    public ObserverDispatcher(ProductFilterBar target) {
        this.kind = 4;
        this.target = target;
    }

    public ObserverDispatcher(CustomListView target) {
        this.kind = 5;
        this.target = target;
    }

    public ObserverDispatcher(FavoriteAndDistanceView target) {
        this.kind = 6;
        this.target = target;
    }

    public ObserverDispatcher(MapViewModel target) {
        this.kind = 7;
        this.target = target;
    }

    public ObserverDispatcher(NetworkOverviewScreen target) {
        this.kind = 8;
        this.target = target;
    }

    public ObserverDispatcher(MediatorLiveData<Boolean> target) {
        this.kind = 18;
        this.target = target;
    }

    public ObserverDispatcher(NearbyStationsFragment target) {
        this.kind = 9;
        this.target = target;
    }

    public ObserverDispatcher(NavigateMapScreen target) {
        this.kind = 11;
        this.target = target;
    }

    public ObserverDispatcher(JourneyDetailsState target) {
        this.kind = 12;
        this.target = target;
    }

    public ObserverDispatcher(ImageView target) {
        this.kind = 13;
        this.target = target;
    }

    public ObserverDispatcher(AvatarAdapter target) {
        this.kind = 14;
        this.target = target;
    }

    public ObserverDispatcher(AvatarEditFragment target) {
        this.kind = 15;
        this.target = target;
    }

    public ObserverDispatcher(PushMessageListScreen target) {
        this.kind = 23;
        this.target = target;
    }

    public ObserverDispatcher(MessagesScreen target) {
        this.kind = 22;
        this.target = target;
    }

    /**
     * Overloads are chosen by the argument's static type, so a TextView or ImageView passed as a
     * View selects kind 24 rather than its own branch.
     */
    public ObserverDispatcher(View target) {
        this.kind = 24;
        this.target = target;
    }

    public ObserverDispatcher(BottomNavigationBar target) {
        this.kind = 20;
        this.target = target;
    }

    public ObserverDispatcher(ProductFilterScreen target) {
        this.kind = 27;
        this.target = target;
    }

    public ObserverDispatcher(RalneVikScreen target) {
        this.kind = 28;
        this.target = target;
    }

    public ObserverDispatcher(NavigateCardFragment target) {
        this.kind = 10;
        this.target = target;
    }

    public ObserverDispatcher(EmergencyContactsScreen target) {
        this.kind = 2;
        this.target = target;
    }
}
