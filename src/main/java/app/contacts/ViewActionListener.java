/*
 * Handles clicks for many unrelated screens with one listener type. Each constructor stores a
 * fixed kind code with a target and an argument. onClick switches on that code, casts both objects
 * back to the types that constructor took, and runs that screen's action. Kinds 0 to 18 have their
 * own cases; kind 19 reaches the default branch, which toggles a location favorite. The three
 * fields are final and instances share no state, so a listener always runs the action chosen when
 * it was built.
 */
package app.contacts;

import de.talnolor.data.TalnolorDataTypes;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.mellarex.FloorSelectionListener;
import app.velnono.ActionTask;
import app.config.ScreenEventHandler;
import history3.HistoryManager;
import app.journey2.Connection;
import app.journey2.RankedItem;
import app.journey2.Resource;
import app.calrotro.JourneyDetailsFragment;
import app.calrotro.JourneyDetailsState;
import app.locationinfo2.LocationListItem;
import app.locationinfo2.StopLocationItem;
import app.news.NewsItemScreen;
import app.overview.ConnectionAdapter;
import app.connection.ConnectionRow;
import app.ui.misc.PermissionItem;
import app.ui.misc.PermissionListAdapter;
import app.connection.details.ScreenCallback;
import app.connection.details.ScreenListener;
import app.connection.details.SortOptionListener;
import app.connection.details.ViaOptionsFragment;
import app.ui2.ConnectionGroupHelper;
import app.ui2.OptionViewBuilder;
import app.push3.ConnectionWrapper;
import notification.push.ChannelDeleteDialogTask;
import notification.push.ChannelDeleteParams;
import notification.push.PushChannel;
import app.connection.request.RequestControllerFactory;
import app.binding.ToolbarDialogFragment;
import app.search.LocationItem;
import app.journey.AppRestartListener;
import app.journey.SettingsFragment;
import melnelio.ActionDispatcher;
import wellalin.WellaLinFragment;
import app.dataloader.PushSubscriptions;
import app.ralnevik.IconSelectionFragment;
import app.ralnevik.RalneVikScreen;
import app.garteno.TariffListener;
import app.map.reachability.TaskRunnable;
import app.tooltip.TooltipEntry;
import app.tooltip.TooltipManager;
import app.search2.SearchViewModel;
import app.format.ToastUtils;

import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.menu.navigationactions.Home;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.Location;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionSortMode;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.data.rss.RssItem;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.home.view.HomeModulePlannedConnectionsView;
import de.talnolor.home.view.HomeModuleRssView;
import de.talnolor.maps.mellarex.MellaRexAdapter;
import de.talnolor.maps.mellarex.MellaRexTruncatedAdapter;
import de.talnolor.tariff.SimpleTariffEntryView;
import de.talnolor.tariff.TariffEntryView;
import de.talnolor.tariff.TariffLinks;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.ui.view.ConnectionSortOptionsLayout;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.ui.view.FavoriteAndDistanceView;
import de.talnolor.ui.view.SettingsButton;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

/**
 * The kind must match the runtime types of target and argument; otherwise the casts in onClick
 * throw ClassCastException. Only the constructors set the fields, so a mismatch cannot arise from
 * this class alone.
 */
public final class ViewActionListener implements View.OnClickListener {
    /**
     * Selects the onClick branch. The twenty constructors each set a different value from 0 to 19.
     */
    public final int kind;
    /**
     * The object the action runs on, such as an adapter, view holder, view or manager. It is held
     * as Object and cast by kind.
     */
    public final Object target;
    /**
     * The clicked item, or a collaborator passed along with the target. It is cast by kind, like
     * target.
     */
    public final Object argument;

    /**
     * Only kind 9 uses the clicked view, to mark it selected. Every other kind acts on its stored
     * target and argument.
     */
    @Override
    public final void onClick(View view) {
                    switch (this.kind) {
                        // Emergency contact row. The adapter's holder is read at click time, and
                        // its target is cast to EmergencyContactsController, whose contact
                        // listener receives the contact. A null holder makes the click a no-op.
                        case 0:
                            EmergencyContactAdapter emergencyContactAdapter = (EmergencyContactAdapter) this.target;
                            EmergencyContact contact = (EmergencyContact) this.argument;
                            ScreenEventHandler screenEventHandler = emergencyContactAdapter.holder;
                            if (screenEventHandler != null) {
                                ((EmergencyContactsController) screenEventHandler.target).contactClickListener.onContactClick(contact);
                                break;
                            }
                            break;
                        // Planned connection on the home screen. The press is tracked first. A
                        // details screen is then built with a fresh request controller and a
                        // wrapper around this one connection, and shown through the home
                        // fragment's screen navigator with Home as the navigation entry.
                        case 1:
                            HomeModulePlannedConnectionsView.PlannedConnectionsRow plannedConnectionsRow = (HomeModulePlannedConnectionsView.PlannedConnectionsRow) this.target;
                            Connection connection = (Connection) this.argument;
                            plannedConnectionsRow.view.trackPressed();
                            ConnectionDetailsScreen.ConnectionDetailsBuilder connectionDetailsBuilder = new ConnectionDetailsScreen.ConnectionDetailsBuilder(connection);
                            // The request controller is created from the row's context with a null
                            // second argument.
                            connectionDetailsBuilder.requestController = RequestControllerFactory.create(plannedConnectionsRow.getContext(), null);
                            ConnectionWrapper connectionWrapper = new ConnectionWrapper(connection);
                            // Runs on the wrapper before the wrapper is attached to the builder
                            // and the screen is built.
                            connectionWrapper.fillLocations();
                            connectionDetailsBuilder.connectionList = connectionWrapper;
                            connectionDetailsBuilder.usesScreenNavigation = true;
                            ConnectionDetailsScreen connectionDetailsScreen = connectionDetailsBuilder.build();
                            plannedConnectionsRow.view.fragment.getScreenNavigator().showViewWithState(connectionDetailsScreen, Home.INSTANCE, 7);
                            break;
                        // RSS item. A news item screen with the adapter's caption opens, unless
                        // the config flag HOME_MODULE_RSS_OPEN_LINKS_DIRECTLY is true and the item
                        // has a link. In that case the link is opened with AppUtils.viewUrl.
                        case 2:
                            HomeModuleRssView.RssItemsAdapter.RssItemViewHolder rssItemViewHolder = (HomeModuleRssView.RssItemsAdapter.RssItemViewHolder) this.target;
                            RssItem rssItem = (RssItem) this.argument;
                            rssItemViewHolder.adapter.rssView.trackPressed();
                            // When the flag is missing it reads as false, so even an item with a
                            // link opens the news screen. When the flag is true, a null or empty
                            // link still falls back to the news screen, because TextUtils.isEmpty
                            // treats null as empty.
                            if (!MainConfig.instance.getBoolean("HOME_MODULE_RSS_OPEN_LINKS_DIRECTLY", false) || TextUtils.isEmpty(rssItem.getLink())) {
                                ViewNavigator viewNavigator = rssItemViewHolder.adapter.rssView.pagerHelper;
                                HomeModuleRssView.RssItemsAdapter rssItemsAdapter = rssItemViewHolder.adapter;
                                viewNavigator.showViewAt(NewsItemScreen.Companion.newInstance(rssItemsAdapter.caption, rssItem), 7);
                                break;
                            } else {
                                AppUtils.viewUrl(rssItemViewHolder.adapter.rssView.getContext(), rssItem.getLink());
                                break;
                            }
                        // Location item on the station screen. The only effect is writing the item
                        // into the fragment's station table state; nothing is opened here.
                        case 3:
                            app.wellalin.WellaLinFragment wellaLinFragment = (app.wellalin.WellaLinFragment) this.target;
                            LocationItem locationItem = (LocationItem) this.argument;
                            wellaLinFragment.stationTableState.set(locationItem);
                            break;
                        // Ranked item from the full adapter. The listener is null-checked and then
                        // cast to FloorSelectionListener, so an ItemClickListener of any other
                        // type throws when clicked.
                        case 4:
                            MellaRexAdapter.ItemClickListener itemClickListener = (MellaRexAdapter.ItemClickListener) this.target;
                            RankedItem rankedItem = (RankedItem) this.argument;
                            if (itemClickListener != null) {
                                ((FloorSelectionListener) itemClickListener).onFloorClicked(rankedItem);
                                break;
                            }
                            break;
                        // Same handling as kind 4, for the truncated adapter's entry listener,
                        // with the same FloorSelectionListener cast.
                        case 5:
                            MellaRexTruncatedAdapter.EntryClickListener entryClickListener = (MellaRexTruncatedAdapter.EntryClickListener) this.target;
                            RankedItem rankedItem2 = (RankedItem) this.argument;
                            if (entryClickListener != null) {
                                ((FloorSelectionListener) entryClickListener).onFloorClicked(rankedItem2);
                                break;
                            }
                            break;
                        // Connection row in a search list. If the adapter has no listener, the
                        // click is ignored; otherwise the listener's target must be a
                        // SearchViewModel.
                        case 6:
                            ConnectionAdapter connectionAdapter = (ConnectionAdapter) this.target;
                            ConnectionRow liveDataPair = (ConnectionRow) this.argument;
                            ScreenEventHandler screenEventHandler2 = connectionAdapter.listener;
                            if (screenEventHandler2 != null) {
                                // Only the connection of the row is used. The success resource
                                // is posted to errorData before the state is read and before
                                // TaskRunnable is scheduled with that same live data. The screen
                                // is opened last.
                                Connection connection2 = liveDataPair.connection;
                                SearchViewModel searchViewModel = (SearchViewModel) screenEventHandler2.target;
                                searchViewModel.errorData.postValue(Resource.success(connection2));
                                JourneyDetailsState detailsState = searchViewModel.settingsHolder.getState();
                                MutableLiveData<Resource<Connection>> liveData = searchViewModel.errorData;
                                // Throws if the settings holder has no state. By then the success
                                // value has already been posted, but nothing has been scheduled or
                                // shown yet.
                                Objects.requireNonNull(detailsState);
                                AppUtils.runOnUiThread(new TaskRunnable(detailsState, liveData));
                                // The details fragment gets the view model's settings holder and
                                // the view model itself. It is shown through the view model's
                                // navigation with a null navigation entry.
                                JourneyDetailsFragment journeyDetailsFragment = new JourneyDetailsFragment(searchViewModel.settingsHolder, searchViewModel);
                                searchViewModel.viewNavigation.showViewWithState(journeyDetailsFragment, null, 7);
                                break;
                            }
                            break;
                        // Tariff entry. The stored link listener receives the entry's tariff
                        // definition link, with the fixed source tag tariff-selected. The target
                        // is cast to SimpleTariffEntryView but used through the TariffEntryView
                        // type.
                        case 7:
                            TariffEntryView tariffEntryView = (SimpleTariffEntryView) this.target;
                            TariffEntryView.ExternalLinkListener externalLinkListener = (TariffEntryView.ExternalLinkListener) this.argument;
                            externalLinkListener.onLinkClick(tariffEntryView.tariffDefinition.link, "tariff-selected");
                            break;
                        // Tooltip close. The manager records this entry as dismissed; neither
                        // object is null-checked first.
                        case 8:
                            ((TooltipManager) this.target).markDismissed((TooltipEntry) this.argument);
                            break;
                        // Connection group chip. The clicked view is marked selected even when no
                        // group listener is set. With a listener, the list screen shows that group
                        // and a tracking event is sent.
                        case 9:
                            ConnectionGroupHelper.BaseGroupAdapter baseGroupAdapter = (ConnectionGroupHelper.BaseGroupAdapter) this.target;
                            ConnectionGroupConfiguration connectionGroupConfiguration = (ConnectionGroupConfiguration) this.argument;
                            Objects.requireNonNull(baseGroupAdapter);
                            view.setSelected(true);
                            ConnectionGroupHelper.GroupSelectionListener groupSelectionListener = baseGroupAdapter.groupListener;
                            if (groupSelectionListener != null) {
                                ConnectionListScreen.showGroup(((ScreenListener) groupSelectionListener).screen, connectionGroupConfiguration);
                                // The event type is the group id lower-cased with every underscore
                                // replaced by a hyphen, so an id of A_B is sent as a-b.
                                Webbug.trackEvent("tripplanner-overview-cluster-pressed", new Webbug.Parameter("type", connectionGroupConfiguration.getId().toLowerCase().replaceAll("_", "-")));
                                break;
                            }
                            break;
                        // Option group row. A subscreen for the clicked group is opened, then the
                        // builder shows its tooltip for that group. The subscreen handler is cast
                        // to ScreenEventHandler and is not null-checked.
                        case 10:
                            OptionViewBuilder optionViewBuilder = (OptionViewBuilder) this.target;
                            OptionUiGroup optionUiGroup = (OptionUiGroup) this.argument;
                            ScreenEventHandler screenEventHandler3 = (ScreenEventHandler) optionViewBuilder.subscreenHandler;
                            // Mode 17 means the handler's target is a ViaOptionsFragment. Every
                            // other mode casts the target to WellaLinFragment. Either way a new
                            // screen is built from the current screen's request params and the
                            // clicked group.
                            switch (screenEventHandler3.mode) {
                                case 17:
                                    // The new fragment gets the current fragment's optionsState, a
                                    // null middle argument and the clicked group, and is opened
                                    // through the current fragment's navigator with 7.
                                    ViaOptionsFragment viaOptionsFragment = (ViaOptionsFragment) screenEventHandler3.target;
                                    ((ScreenNavigation) viaOptionsFragment.getViewNavigator()).showViewAt(new ViaOptionsFragment(viaOptionsFragment.optionsState, null, optionUiGroup), 7);
                                    break;
                                default:
                                    // The new fragment gets the current fragment's optionsState
                                    // and the clicked group, and is opened through the current
                                    // fragment's navigator with 7.
                                    WellaLinFragment optionGroupScreen = (WellaLinFragment) screenEventHandler3.target;
                                    ((ScreenNavigation) optionGroupScreen.getViewNavigator()).showViewAt(new WellaLinFragment(optionGroupScreen.optionsState, optionUiGroup), 7);
                                    break;
                            }
                            // Runs after either branch, once the subscreen has been requested.
                            optionViewBuilder.showTooltip(optionUiGroup);
                            break;
                        case 11:
                            // The params object supplies the context used for scheduling and is
                            // also passed into the task, along with the channel.
                            final ChannelDeleteParams channelDeleteParams = (ChannelDeleteParams) this.target;
                            PushChannel pushChannel = (PushChannel) this.argument;
                            // The delete dialog work is handed to
                            // PushSubscriptions.runOnLooperAsync with the params' context instead of
                            // running inside onClick.
                            PushSubscriptions.runOnLooperAsync(channelDeleteParams.context, new ChannelDeleteDialogTask(channelDeleteParams, pushChannel));
                            break;
                        // Settings button. The tracking event with the item's key is sent before
                        // the item executes. The action dispatcher is given both the button and
                        // the item.
                        case 12:
                            SettingsFragment.SettingsItem settingsItem = (SettingsFragment.SettingsItem) this.target;
                            SettingsButton settingsButton = (SettingsButton) this.argument;
                            Webbug.trackEvent("settings-button-pressed", new Webbug.Parameter("type", settingsItem.getKey()));
                            settingsItem.execute(new ActionDispatcher(settingsButton, settingsItem));
                            break;
                        // Icon picker. The dialog fragment's views are cleared first. The chosen
                        // icon key is then dispatched under the fragment's request key through
                        // FragmentResultManager.
                        case 13:
                            IconSelectionFragment.IconAdapter iconAdapter = (IconSelectionFragment.IconAdapter) this.target;
                            RecyclerView.ViewHolder viewHolder = (IconSelectionFragment.IconAdapter.IconViewHolder) this.argument;
                            ToolbarDialogFragment toolbarDialogFragment = iconAdapter.fragment;
                            ((ScreenNavigation) toolbarDialogFragment.getViewNavigator()).clearViews();
                            FragmentResultManager fragmentResultManager = FragmentResultManager.instance;
                            String requestKey = iconAdapter.fragment.requestKey;
                            // The holder's absolute adapter position indexes iconKeys. For a
                            // holder with no position, RecyclerView returns NO_POSITION (-1), and
                            // get throws.
                            String iconKey = iconAdapter.iconKeys.get(viewHolder.getAbsoluteAdapterPosition());
                            Bundle bundle = new Bundle();
                            // A null key still dispatches a result, but the bundle then holds no
                            // icon entry.
                            if (iconKey != null) {
                                bundle.putString("RalneVikIconSelectionScreen.icon", iconKey);
                            }
                            fragmentResultManager.dispatchResult(requestKey, bundle);
                            break;
                        // RalneVik item. The view holder's owner target is a ScreenEventHandler
                        // whose own target is the RalneVikScreen. Both casts happen before the
                        // screen is checked for null.
                        case 14:
                            RalneVikScreen.ItemAdapter.ItemViewHolder itemViewHolder = (RalneVikScreen.ItemAdapter.ItemViewHolder) this.target;
                            RalneVikItem ralneVikItem = (RalneVikItem) this.argument;
                            RalneVikScreen listScreen = (RalneVikScreen) ((ScreenEventHandler) itemViewHolder.owner.target).target;
                            Objects.requireNonNull(listScreen);
                            // The item is looked up again in RalneVikStore by name, so the
                            // stored item is opened rather than the instance bound to the row.
                            listScreen.openItem(RalneVikStore.getInstance().getItem(ralneVikItem.getName()));
                            break;
                        // Sort option. The chosen sort type is set on the preferences in memory.
                        // Only when overviewPersistSortMode is on is it also stored under
                        // connectionSortMode.
                        case 15:
                            ConnectionSortOptionsLayout.SortOptionsAdapter.SortOptionViewHolder sortOptionViewHolder = (ConnectionSortOptionsLayout.SortOptionsAdapter.SortOptionViewHolder) this.target;
                            ConnectionSortMode connectionSortMode = (ConnectionSortMode) this.argument;
                            AppPreferences appPreferences = sortOptionViewHolder.adapter.sortSettings;
                            TalnolorDataTypes.ConnectionSortType type = connectionSortMode.getType();
                            appPreferences.connectionSortType = type;
                            if (appPreferences.overviewPersistSortMode) {
                                // Stores the enum constant's name, not its ordinal.
                                appPreferences.appSettingsStore.putString("connectionSortMode", type.name());
                            }
                            ConnectionSortOptionsLayout.SortOptionsAdapter.SortModeListener sortModeListener = sortOptionViewHolder.adapter.listener;
                            // With a listener, the list screen handles the mode change and reloads
                            // before the group helper task is posted. Because that task goes onto
                            // the main looper's queue, it runs only after this click handler
                            // returns.
                            if (sortModeListener != null) {
                                SortOptionListener sortOptionListener = (SortOptionListener) sortModeListener;
                                ConnectionListScreen.onSortModeChanged(sortOptionListener.screen);
                                ConnectionListScreen.reloadConnections(sortOptionListener.screen);
                                ConnectionGroupHelper connectionGroupHelper = sortOptionListener.screen.groupHelper;
                                Objects.requireNonNull(connectionGroupHelper);
                                new Handler(Looper.getMainLooper()).post(new ActionTask(connectionGroupHelper));
                            }
                            // Runs whether or not a listener is set, so all sort rows are rebound
                            // after the preference changes.
                            sortOptionViewHolder.adapter.notifyDataSetChanged();
                            break;
                        // Forwards the click to the stored listener, passing the ConnectionView
                        // rather than the view that was clicked.
                        case 16:
                            ConnectionView connectionView = (ConnectionView) this.target;
                            View.OnClickListener onClickListener = (View.OnClickListener) this.argument;
                            Objects.requireNonNull(connectionView);
                            onClickListener.onClick(connectionView);
                            break;
                        // Tariff link on a connection. Nothing happens when the listener or the
                        // view's tariffLink is null. Otherwise the listener is cast to
                        // ScreenCallback; every callbackId selects the same screen, whose activity
                        // and navigator open the link under the tracking name given.
                        case 17:
                            ConnectionView connectionView2 = (ConnectionView) this.target;
                            TariffListener tariffListener = (TariffListener) this.argument;
                            Objects.requireNonNull(connectionView2);
                            if (tariffListener != null) {
                                ExternalLink tariffLink = connectionView2.tariffLink;
                                if (tariffLink != null) {
                                    ScreenCallback screenCallback = (ScreenCallback) tariffListener;
                                    ConnectionListScreen connectionListScreen;
                                    switch (screenCallback.callbackId) {
                                        case 1:
                                            connectionListScreen = screenCallback.screen;
                                            break;
                                        default:
                                            connectionListScreen = screenCallback.screen;
                                            break;
                                    }
                                    TariffLinks.openLink(connectionListScreen.requireActivity(), tariffLink, connectionListScreen.getViewNavigator(), "tripplanner-overview-tariffcontent-pressed");
                                }
                            }
                            break;
                        // Permission row. If a listener is set, its fragment is required, the
                        // press is tracked with the item's key, and the system permission settings
                        // for this app are opened. With no listener the click is ignored.
                        case 18:
                            PermissionListAdapter permissionListAdapter = (PermissionListAdapter) this.target;
                            PermissionItem permissionItem = (PermissionItem) this.argument;
                            PermissionListAdapter.PermissionAdapterListener permissionAdapterListener = permissionListAdapter.listener;
                            if (permissionAdapterListener != null) {
                                Fragment fragment = ((AppRestartListener) permissionAdapterListener).fragment;
                                Objects.requireNonNull(fragment);
                                Webbug.trackEvent("settings-button-pressed", new Webbug.Parameter("type", permissionItem.key));
                                AppUtils.openSystemPermissionSettingsForApp(fragment.requireContext());
                                break;
                            }
                            break;
                        // Reached by kind 19, which only the StopLocationItem constructor sets.
                        // The favorite flag is read from HistoryManager, its opposite is written
                        // back, and a toast and the view then show the new state.
                        default:
                            LocationListItem locationListItem = (StopLocationItem) this.target;
                            FavoriteAndDistanceView favoriteAndDistanceView = (FavoriteAndDistanceView) this.argument;
                            boolean wasFavorite = HistoryManager.isLocationFavorite(locationListItem.location);
                            Location location = locationListItem.location;
                            boolean favorite = !wasFavorite;
                            HistoryManager.setLocationFavorite(location, favorite);
                            // The message is chosen from the old value. For example, a location
                            // that was a favorite gets the removed message and ends with favorite
                            // false.
                            String string = wasFavorite ? locationListItem.context.getString(R.string.haf_toast_favorite_removed) : locationListItem.context.getString(R.string.haf_toast_favorite_added);
                            ToastUtils.showShortToast(locationListItem.context, string);
                            // The view is updated from the computed value rather than by reading
                            // HistoryManager again.
                            favoriteAndDistanceView.setFavorite(favorite);
                            break;
                    }
    }

    /**
     * Each constructor pairs one target type with one argument type and fixes the kind that
     * onClick uses for them. The overload is chosen from the static types of the arguments.
     */
    public ViewActionListener(SettingsFragment.SettingsItem settingsItem, SettingsButton settingsButton) {
        this.kind = 12;
        this.target = settingsItem;
        this.argument = settingsButton;
    }

    public ViewActionListener(app.wellalin.WellaLinFragment wellaLinFragment, LocationItem locationItem) {
        this.kind = 3;
        this.target = wellaLinFragment;
        this.argument = locationItem;
    }

    public ViewActionListener(HomeModulePlannedConnectionsView.PlannedConnectionsRow plannedConnectionsRow, Connection connection) {
        this.kind = 1;
        this.target = plannedConnectionsRow;
        this.argument = connection;
    }

    public ViewActionListener(HomeModuleRssView.RssItemsAdapter.RssItemViewHolder rssItemViewHolder, RssItem rssItem) {
        this.kind = 2;
        this.target = rssItemViewHolder;
        this.argument = rssItem;
    }

    public ViewActionListener(MellaRexAdapter.ItemClickListener itemClickListener, RankedItem rankedItem) {
        this.kind = 4;
        this.target = itemClickListener;
        this.argument = rankedItem;
    }

    public ViewActionListener(MellaRexTruncatedAdapter.EntryClickListener entryClickListener, RankedItem rankedItem) {
        this.kind = 5;
        this.target = entryClickListener;
        this.argument = rankedItem;
    }

    public ViewActionListener(SimpleTariffEntryView simpleTariffEntryView, TariffEntryView.ExternalLinkListener externalLinkListener) {
        this.kind = 7;
        this.target = simpleTariffEntryView;
        this.argument = externalLinkListener;
    }

    public ViewActionListener(ConnectionSortOptionsLayout.SortOptionsAdapter.SortOptionViewHolder sortOptionViewHolder, ConnectionSortMode connectionSortMode) {
        this.kind = 15;
        this.target = sortOptionViewHolder;
        this.argument = connectionSortMode;
    }

    /**
     * Chosen when the second argument is typed as View.OnClickListener; this is how it is told
     * apart from the kind 17 overload with the same target type.
     */
    public ViewActionListener(ConnectionView connectionView, View.OnClickListener onClickListener) {
        this.kind = 16;
        this.target = connectionView;
        this.argument = onClickListener;
    }

    /**
     * Chosen when the second argument is typed as TariffListener. A value typed as both interfaces
     * would make the call ambiguous until cast to one.
     */
    public ViewActionListener(ConnectionView connectionView, TariffListener tariffListener) {
        this.kind = 17;
        this.target = connectionView;
        this.argument = tariffListener;
    }

    public ViewActionListener(ConnectionAdapter connectionAdapter, ConnectionRow liveDataPair) {
        this.kind = 6;
        this.target = connectionAdapter;
        this.argument = liveDataPair;
    }

    public ViewActionListener(IconSelectionFragment.IconAdapter iconAdapter, IconSelectionFragment.IconAdapter.IconViewHolder iconViewHolder) {
        this.kind = 13;
        this.target = iconAdapter;
        this.argument = iconViewHolder;
    }

    public ViewActionListener(RalneVikScreen.ItemAdapter.ItemViewHolder itemViewHolder, RalneVikItem ralneVikItem) {
        this.kind = 14;
        this.target = itemViewHolder;
        this.argument = ralneVikItem;
    }

    public ViewActionListener(PermissionListAdapter permissionListAdapter, PermissionItem permissionItem) {
        this.kind = 18;
        this.target = permissionListAdapter;
        this.argument = permissionItem;
    }

    /**
     * Sets kind 19, which has no case of its own and is handled by the default branch.
     */
    public ViewActionListener(StopLocationItem stopLocationItem, FavoriteAndDistanceView favoriteAndDistanceView) {
        this.kind = 19;
        this.target = stopLocationItem;
        this.argument = favoriteAndDistanceView;
    }

    public ViewActionListener(TooltipManager tooltipManager, TooltipEntry tooltipEntry) {
        this.kind = 8;
        this.target = tooltipManager;
        this.argument = tooltipEntry;
    }

    /**
     * Created by EmergencyContactAdapter.bindView for each row's container.
     */
    public ViewActionListener(EmergencyContactAdapter emergencyContactAdapter, EmergencyContact emergencyContact) {
        this.kind = 0;
        this.target = emergencyContactAdapter;
        this.argument = emergencyContact;
    }

    public ViewActionListener(OptionViewBuilder optionViewBuilder, OptionUiGroup optionUiGroup) {
        this.kind = 10;
        this.target = optionViewBuilder;
        this.argument = optionUiGroup;
    }

    public ViewActionListener(ConnectionGroupHelper.BaseGroupAdapter baseGroupAdapter, ConnectionGroupConfiguration connectionGroupConfiguration) {
        this.kind = 9;
        this.target = baseGroupAdapter;
        this.argument = connectionGroupConfiguration;
    }

    public ViewActionListener(ChannelDeleteParams channelDeleteParams, PushChannel pushChannel) {
        this.kind = 11;
        this.target = channelDeleteParams;
        this.argument = pushChannel;
    }
}
