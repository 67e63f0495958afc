/*
 * Bundles thirty kinds of deferred work, numbered 0 to 29, into one Runnable. Each constructor
 * stores a fixed kind code, a target object and an argument, and run() switches on that code,
 * casts target and argument back to the types that constructor took, and performs the matching
 * action. The actions include swapping map layers, showing map hints, forwarding navigation and
 * request callbacks, attaching LiveData observers, syncing or deleting push subscriptions, showing
 * dialogs and filling ticket lists. Most kinds act on whatever thread runs the instance. Kinds 3
 * and 28 pass follow-up work to AppUtils.runOnUiThread, and kind 28 may build a new kind 29
 * instance for that.
 */
package app.map.reachability;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import app.startup.DismissListenerAdapter;

import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.Location;
import de.talnolor.data.PushChannel;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.ui.bottomnavigation.BottomNavigationBar;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.utils.AppUtils;

import app.request.RequestListener;
import app.mapview.MapHintNotification;
import app.navigation2.SubscriptionHelper;
import app.navigation2.NullTextListener;
import app.navigation2.SimpleNavigationManager;
import app.overview.OverviewViewModel;
import app.navigation3.NavigationManager;
import app.navigation3.NavigationListener;
import app.navigation3.NavigationEvent;
import app.journey2.Connection;
import app.alerts2.PushChannelStorage;
import app.push3.PushSyncManager;
import app.push3.AboCallback;
import app.calrotro.JourneyDetailsState;
import app.config.NetworkStatusException;
import app.config.ResultException;
import app.config.ObserverDispatcher;
import app.dataloader.PushSubscriptions;
import app.dataloader.HttpConnection;
import app.dataloader.UrlBuilder;
import app.rss.RssRepository;
import app.rss.ClearChannelItemsAction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import concurrency.CoroutineUtils;
import app.format.ToastUtils;
import app.format.ErrorMessages;
import app.ui.push.ItemGroup;
import app.livemap2.IndoorFloorController;
import app.map.marker.MapViewState;
import app.map4.NearbyStationsFragment;
import app.map4.UiUpdateTask;
import app.shortcuts.ShortcutController;
import app.binding.ToolbarDialogFragment;
import app.ticketing.TicketWebFragment;
import ticketing.TicketListFragment;
import app.tickets.TicketOverviewFragment;
import app.push5.AboRepository;
import app.journey4.JsonPushChannel;
import app.journey3.HciUtils;
import kotlin.collections.CollectionsKt;
import app.widget.CancelListener;
import emergencycontact.edit.DialogClickListener;
import app.connection.details.ConnectionOverviewTask;
import app.connection.details.PushSetupCallback;

import push.ChannelRequestCallback;
import push.PushCenterMainScreen;
import push.ChannelsScreen;
import push.PushIntervalScreen;
import push.PushRequestCallback;
import push.PushMessageListScreen;
import push.ProgressDialogCallback;
import push.LoadingCallback;
import push.BaseMessageFragment;
import push.ScreenRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

    /**
     * Holds no state beyond its three final fields, so an instance can be posted and run more than
     * once, and each run repeats the same action.
     */
    public final class TaskRunnable implements Runnable {
      /**
       * Set only by the constructors, one distinct value each. run() trusts it to match the
       * runtime types of target and argument, and a mismatch fails at the first cast with
       * ClassCastException.
       */
      public final int kind;
      /**
       * Object the action reads from or acts on; every case casts it to the first constructor
       * parameter type.
       */
      public final Object target;
      /**
       * Payload for the action; kinds 0 and 3 accept null here and check for it, while the other
       * kinds use it directly.
       */
      public final Object argument;

      public TaskRunnable(JourneyDetailsState state, LiveData liveData) {
         this.kind = 11;
         this.target = state;
         this.argument = liveData;
      }

      public TaskRunnable(OverviewViewModel viewModel, LiveData liveData) {
         this.kind = 12;
         this.target = viewModel;
         this.argument = liveData;
      }

      public TaskRunnable(LoadingCallback callback, CharSequence message) {
         this.kind = 23;
         this.target = callback;
         this.argument = message;
      }

      public TaskRunnable(PushCenterMainScreen screen, CharSequence message) {
         this.kind = 18;
         this.target = screen;
         this.argument = message;
      }

      public TaskRunnable(ChannelsScreen.SaveClickListener listener, String name) {
         this.kind = 19;
         this.target = listener;
         this.argument = name;
      }

      public TaskRunnable(PushRequestCallback callback, CharSequence message) {
         this.kind = 20;
         this.target = callback;
         this.argument = message;
      }

      public TaskRunnable(ChannelRequestCallback callback, CharSequence message) {
         this.kind = 21;
         this.target = callback;
         this.argument = message;
      }

      public TaskRunnable(PushMessageListScreen screen, JourneyMonitor abo) {
         this.kind = 22;
         this.target = screen;
         this.argument = abo;
      }

      /**
       * Shares its target type with the RequestError constructor below; the static type of the
       * second argument picks kind 2 (success) or kind 1 (error).
       */
      public TaskRunnable(IndoorFloorController.FloorRequestCallback callback, Connection connection) {
         this.kind = 2;
         this.target = callback;
         this.argument = connection;
      }

      public TaskRunnable(BottomNavigationBar bar, LiveData liveData) {
         this.kind = 15;
         this.target = bar;
         this.argument = liveData;
      }

      /**
       * Overload resolution on the second argument picks kind 26 for a ProgressDialog and kind 25
       * for a List of actions.
       */
      public TaskRunnable(ConnectionDetailsScreen screen, ProgressDialog progressDialog) {
         this.kind = 26;
         this.target = screen;
         this.argument = progressDialog;
      }

      public TaskRunnable(ConnectionDetailsScreen screen, List actions) {
         this.kind = 25;
         this.target = screen;
         this.argument = actions;
      }

      public TaskRunnable(SubscriptionHelper helper, Connection connection) {
         this.kind = 5;
         this.target = helper;
         this.argument = connection;
      }

      public TaskRunnable(NavigationListener listener, NavigationEvent event) {
         this.kind = 8;
         this.target = listener;
         this.argument = event;
      }

      /**
       * Kind 7 reports progress to a listener, while the CharSequence overload below builds kind
       * 6, which reports an error through the manager's own listener.
       */
      public TaskRunnable(NavigationManager manager, NavigationListener listener) {
         this.kind = 7;
         this.target = manager;
         this.argument = listener;
      }

      public TaskRunnable(NavigationManager manager, CharSequence text) {
         this.kind = 6;
         this.target = manager;
         this.argument = text;
      }

      public TaskRunnable(TicketListFragment fragment, List items) {
         this.kind = 13;
         this.target = fragment;
         this.argument = items;
      }

      public TaskRunnable(TicketOverviewFragment fragment, String link) {
         this.kind = 14;
         this.target = fragment;
         this.argument = link;
      }

      public TaskRunnable(ItemGroup group, List items) {
         this.kind = 16;
         this.target = group;
         this.argument = items;
      }

      public TaskRunnable(PushSyncManager syncManager, AboCallback callback) {
         this.kind = 10;
         this.target = syncManager;
         this.argument = callback;
      }

      public TaskRunnable(BaseMessageFragment fragment, DialogInterface.OnCancelListener cancelListener) {
         this.kind = 17;
         this.target = fragment;
         this.argument = cancelListener;
      }

      public TaskRunnable(ProgressDialogCallback callback, ProgressDialog progressDialog) {
         this.kind = 24;
         this.target = callback;
         this.argument = progressDialog;
      }

      /**
       * Kind 0 accepts a null tileProvider when there is no previous layer to remove.
       */
      public TaskRunnable(ReachabilityLayer layer, ReachabilityLayer.ReachabilityTileProvider tileProvider) {
         this.kind = 0;
         this.target = layer;
         this.argument = tileProvider;
      }

      public TaskRunnable(PushSetupCallback callback, ProgressDialog progressDialog) {
         this.kind = 27;
         this.target = callback;
         this.argument = progressDialog;
      }

      public TaskRunnable(IndoorFloorController.FloorRequestCallback callback, RequestError error) {
         this.kind = 1;
         this.target = callback;
         this.argument = error;
      }

      public TaskRunnable(NearbyStationsFragment.SearchResultListener listener, Vector locations) {
         this.kind = 3;
         this.target = listener;
         this.argument = locations;
      }

      public TaskRunnable(MapHintNotification notification, CharSequence text) {
         this.kind = 4;
         this.target = notification;
         this.argument = text;
      }

      public TaskRunnable(RequestListener listener, RequestError error) {
         this.kind = 9;
         this.target = listener;
         this.argument = error;
      }

      /**
       * Kind 28 looks up a stored item by location; the overload below, kind 29, takes the found
       * item and is the instance that kind 28 schedules.
       */
      public TaskRunnable(ConnectionListScreen screen, Location location) {
         this.kind = 28;
         this.target = screen;
         this.argument = location;
      }

      public TaskRunnable(ConnectionListScreen screen, RalneVikItem item) {
         this.kind = 29;
         this.target = screen;
         this.argument = item;
      }

      @Override
      public void run() {
         // Used only by case 4, where 1 means the hint is a background-task or loading-indicator
         // hint.
         int i = 0;
         // Each kind belongs to the constructor that set it.
         switch(this.kind) {
         // Removes the previous tile provider first, if one was passed. Then, unless the layer was
         // cancelled, it adds the new layer, zooms to its bounds when known and reports true. A
         // cancelled layer is never added and reports false.
         case 0: {
            ReachabilityLayer reachabilityLayer = (ReachabilityLayer)this.target;
            ReachabilityLayer.ReachabilityTileProvider tileProvider = (ReachabilityLayer.ReachabilityTileProvider)this.argument;
            if(tileProvider != null) {
               reachabilityLayer.mapComponent.removeLayer(tileProvider);
            }

            if(!reachabilityLayer.cancelled) {
               reachabilityLayer.mapComponent.addLayer(reachabilityLayer.layer);
               if(reachabilityLayer.bounds != null) {
                  reachabilityLayer.mapViewModel.zoomToPosition((new ZoomPositionBuilder()).setZoom((Float)null).setBounds(reachabilityLayer.bounds));
               }

               reachabilityLayer.notifyListener(true);
               return;
            }

            reachabilityLayer.notifyListener(false);
            return;
         }
         // Shows the error only while the controller still has a context; with a null context this
         // case does nothing.
         case 1: {
            IndoorFloorController.FloorRequestCallback callback = (IndoorFloorController.FloorRequestCallback)this.target;
            RequestError error = (RequestError)this.argument;
            Context context = callback.controller.context;
            if(context != null) {
               ToastUtils.showShortToast(context, ErrorMessages.describeLocation(context, error));
               return;
            }
            break;
         }
         case 2: {
            IndoorFloorController.FloorRequestCallback callback = (IndoorFloorController.FloorRequestCallback)this.target;
            Connection connection = (Connection)this.argument;
            // Invalidates the earlier map state, if any, before the new connection is added, so
            // the new connection is not drawn over a stale state.
            MapViewState result = callback.result;
            if(result != null) {
               result.invalidate();
            }

            callback.controller.mapViewModel.addConnection(connection);
            return;
         }
         case 3: {
            NearbyStationsFragment.SearchResultListener listener = (NearbyStationsFragment.SearchResultListener)this.target;
            Vector locations = (Vector)this.argument;
            NearbyStationsFragment.LocationListAdapter adapter = listener.fragment.adapter;
            // A null result clears the existing list in place. A non-null Vector replaces the
            // adapter's list reference, so the adapter then holds the caller's Vector itself.
            if(locations == null) {
               adapter.items.clear();
            } else {
               adapter.items = locations;
            }

            listener.fragment.adapter.notifyDataSetChanged();
            NearbyStationsFragment fragment = listener.fragment;
            // The UiUpdateTask runs through AppUtils.runOnUiThread after the adapter has already
            // been notified of the new items.
            AppUtils.runOnUiThread(new UiUpdateTask(fragment, false));
            return;
         }
         case 4: {
            MapHintNotification notification = (MapHintNotification)this.target;
            CharSequence text = (CharSequence)this.argument;
            // Does nothing when the notification has no container to show the hint in.
            if(notification.container != null) {
               TalnolorDataTypes.MapHintType hintType = notification.hintType;
               if(hintType == TalnolorDataTypes.MapHintType.BACKGROUND_TASK || hintType == TalnolorDataTypes.MapHintType.LOADING_INDICATOR) {
                  i = 1;
               }

               // Skips the text only when all three tests fail. Example: a LOADING_INDICATOR hint
               // (i is 1), MAP_OFFLINE_INDICATOR unset (defaults to true) and an offline device
               // make all three operands false, so the text is not set. Any other hint type, a
               // false config value or an online device shows it.
               if(i == 0 || !MainConfig.instance.getBoolean("MAP_OFFLINE_INDICATOR", true) || AppUtils.isDeviceOnline(notification.context)) {
                  TextView hintView = notification.textView;
                  if(hintView != null) {
                     hintView.setText(text);
                     // The tag records which hint type the text now belongs to.
                     notification.textView.setTag(notification.hintType);
                     ViewGroup container = notification.container;
                     TextView view = notification.textView;
                     container.announceForAccessibility(view.getText());
                     // Android throws IllegalStateException when a view that already has a parent
                     // is added, so the view is first detached from any other ViewGroup. A view
                     // already in this container is left where it is.
                     if(view.getParent() != container) {
                        if(view.getParent() instanceof ViewGroup) {
                           ((ViewGroup)view.getParent()).removeView(view);
                        }

                        container.addView(view);
                     }
                  }
               }
            }
            break;
         }
         case 5: {
            SubscriptionHelper helper = (SubscriptionHelper)this.target;
            Connection connection = (Connection)this.argument;
            // Only a navigation abo stored for this connection is refreshed. Each refresh builds a
            // new PushSyncManager with its own HttpConnection, and results go to a
            // NullTextListener wrapping the helper.
            ConnectionPushAbo abo = AboRepository.getInstance().findByConnection(connection);
            if(abo != null && abo.isNavigationAbo()) {
               Context context = helper.context;
               PushSyncManager syncManager = new PushSyncManager(context, new HttpConnection(context));
               syncManager.refreshAbo(abo.getId(), new NullTextListener(helper));
            }
            break;
         }
         case 6: {
            NavigationManager manager = (NavigationManager)this.target;
            CharSequence text = (CharSequence)this.argument;
            // Reports the text as an error through the listener held by the manager, not through a
            // separately passed listener.
            manager.listener.onError(text);
            return;
         }
         case 7: {
            NavigationManager manager = (NavigationManager)this.target;
            NavigationListener listener = (NavigationListener)this.argument;
            // Assumes the manager is a SimpleNavigationManager, because the section and counter
            // are read only from that type.
            SimpleNavigationManager simpleManager = (SimpleNavigationManager)manager;
            listener.onProgress(simpleManager.currentSection, simpleManager.counter);
            return;
         }
         case 8: {
            NavigationListener listener = (NavigationListener)this.target;
            NavigationEvent event = (NavigationEvent)this.argument;
            listener.onEvent(event);
            return;
         }
         case 9: {
            RequestListener listener = (RequestListener)this.target;
            RequestError error = (RequestError)this.argument;
            listener.onResult(error);
            return;
         }
         // Calls onStarted before any work. Server-side subscriptions are deleted only for a user
         // with a non-empty id who is registered on the server. Local abos, RSS items and the user
         // id are cleared after that. A NetworkStatusException or ResultException skips every
         // remaining step in the try and calls showError instead of onFinished.
         case 10: {
            PushSyncManager syncManager = (PushSyncManager)this.target;
            AboCallback callback = (AboCallback)this.argument;
            callback.onStarted();

            try {
               PushRegistrationHandler registrationHandler = PushRegistrationHandler.getInstance();
               if(!TextUtils.isEmpty(registrationHandler.getUserId(syncManager.context)) && registrationHandler.isRegisteredOnServer(syncManager.context)) {
                  PushSubscriptions.deleteSubscriptions(syncManager.context, syncManager.helper);
                  PushSubscriptions.unsubscribeUser(syncManager.context, syncManager.helper);
               }

               AboRepository.getInstance().deleteAll();
               RssRepository rssRepository = RssRepository.getInstance();
               // The clearing runs as a launch in the repository's scope, so this method does not
               // wait for it before clearing the user id and calling onFinished.
               CoroutineUtils.launch(rssRepository.scope, new ClearChannelItemsAction(rssRepository));
               registrationHandler.clearUserId(syncManager.context);
               callback.onFinished();
            } catch (NetworkStatusException | ResultException e) {
               callback.showError(ErrorMessages.getErrorMessage(syncManager.context, e));
            }

            // Sent after both success and failure, so the notification UI refreshes either way.
            LocalBroadcastManager.getInstance(syncManager.context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
            return;
         }
         case 11: {
            JourneyDetailsState state = (JourneyDetailsState)this.target;
            LiveData liveData = (LiveData)this.argument;
            // observeForever ties the observer to no lifecycle, so it stays registered until
            // removed. This case keeps no reference to the ObserverDispatcher it creates.
            liveData.observeForever(new ObserverDispatcher(state));
            return;
         }
         case 12: {
            OverviewViewModel viewModel = (OverviewViewModel)this.target;
            LiveData liveData = (LiveData)this.argument;
            liveData.observeForever(new ObserverDispatcher(viewModel));
            return;
         }
         case 13: {
            TicketListFragment fragment = (TicketListFragment)this.target;
            List items = (List)this.argument;
            // A non-empty list gets an item-click listener, and a long-click listener only in mode
            // 1. An empty list gets a single placeholder item and no click listeners.
            if(items.size() > 0) {
               fragment.ticketListView.setOnItemClickListener(fragment.new TicketClickListener());
               if(fragment.mode == 1) {
                  fragment.ticketListView.setOnItemLongClickListener(fragment.new TicketLongClickListener());
               }
            } else {
               Resources resources = fragment.requireContext().getResources();
               // Mode 0 uses the top-seller empty text, and every other mode uses the favorites
               // empty text. The placeholder is appended to the passed list, so that list must
               // accept add.
               if(fragment.mode == 0) {
                  items.add(new TicketListFragment.TicketItem(resources.getString(R.string.haf_ticket_topseller_empty), "", -1, true, false));
               } else {
                  items.add(new TicketListFragment.TicketItem(resources.getString(R.string.haf_ticket_favorites_empty), "", -1, true, false));
               }
            }

            // A new adapter is set every time, replacing any earlier one on the list view.
            TicketListFragment.TicketAdapter adapter = new TicketListFragment.TicketAdapter(fragment.getContext(), items);
            fragment.ticketListView.setAdapter(adapter);
            return;
         }
         case 14: {
            TicketOverviewFragment fragment = (TicketOverviewFragment)this.target;
            String link = (String)this.argument;
            // The link is resolved against the fragment's context before the web fragment is
            // built, and the fragment is then shown with state code 7.
            String url = UrlBuilder.resolveUrl(fragment.requireContext(), link);
            TicketWebFragment webFragment = new TicketWebFragment(url, "", "", null, false);
            ((ScreenNavigation)fragment.getViewNavigator()).showViewWithState(webFragment, null, 7);
            return;
         }
         case 15: {
            BottomNavigationBar bar = (BottomNavigationBar)this.target;
            LiveData liveData = (LiveData)this.argument;
            LiveData<List<NavigationMenuEntry>> previous;
            // Removes the shared observer from the earlier source before attaching it to the new
            // one, so the bar's single observer follows at most one LiveData. Running this twice
            // with the same LiveData removes and re-adds the observer.
            if((previous = bar.entriesData) != null) {
               previous.removeObserver(bar.entriesObserver);
            }

            bar.entriesData = liveData;
            liveData.observeForever(bar.entriesObserver);
            return;
         }
         case 16: {
            ItemGroup group = (ItemGroup)this.target;
            List items = (List)this.argument;
            group.setChildren(items);
            return;
         }
         case 17: {
            BaseMessageFragment fragment = (BaseMessageFragment)this.target;
            DialogInterface.OnCancelListener cancelListener = (DialogInterface.OnCancelListener)this.argument;
            // Dismisses any dialog this fragment still shows before building a new one, so only
            // one loading dialog is open per fragment.
            if(fragment.alertDialog != null) {
               fragment.alertDialog.dismiss();
            }

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.requireContext());
            // The dialog is cancelable, so back or an outside touch cancels it and calls the
            // passed cancel listener. The content is set to the loading layout after show(), on
            // the dialog that show() returned.
            builder.setCancelable(true);
            builder.setOnCancelListener(cancelListener);
            (fragment.alertDialog = builder.show()).setContentView(de.talnolor.android.R.layout.haf_load_view);
            return;
         }
         case 18: {
            PushCenterMainScreen screen = (PushCenterMainScreen)this.target;
            Object value = this.argument;
            CharSequence message = (CharSequence)value;
            // Turns the refresh off before showing the message as a short toast.
            screen.setRefreshEnabled(false);
            Toast.makeText(screen.getContext(), message, Toast.LENGTH_SHORT).show();
            return;
         }
         case 19: {
            ChannelsScreen.SaveClickListener listener = (ChannelsScreen.SaveClickListener)this.target;
            String name = (String)this.argument;
            // Looks up the stored channel by the current user id. With no channel, the rename and
            // server update are skipped, but the keyboard is still hidden and the views cleared.
            PushChannel channel = PushChannelStorage.loadChannel(PushRegistrationHandler.getInstance().getUserId(listener.screen.getContext()));
            if(channel != null) {
               try {
                  // The name is written into the channel's JSON, sent to the server, and the
                  // returned channel is both saved for the user id and inserted.
                  HciUtils.putStringRef(((JsonPushChannel)channel).json, "name", name);
                  PushChannel updatedChannel = PushSubscriptions.updateChannel(listener.screen.getContext(), PushRegistrationHandler.getInstance().getUserId(listener.screen.getContext()), channel, true);
                  PushChannelStorage.saveChannel(PushRegistrationHandler.getInstance().getUserId(listener.screen.getContext()), updatedChannel);
                  PushChannelStorage.insertChannel(listener.screen.getContext(), updatedChannel);
               } catch (Exception e) {
                  ToastUtils.showShortToast(listener.screen.getContext(), e.getMessage());
                  return;
               }
            }

            AppUtils.hideKeyboard(listener.screen.getContext(), listener.screen.ownChannelInput);
            ((ScreenNavigation)listener.screen.getViewNavigator()).clearViews();
            return;
         }
         case 20: {
            PushRequestCallback callback = (PushRequestCallback)this.target;
            CharSequence message = (CharSequence)this.argument;
            // Kinds 20 and 21 do the same thing for different callback types: close the progress
            // dialog, then show the error message.
            callback.fragment.progressDialog.dismiss();
            PushIntervalScreen.showErrorDialog(callback.fragment, message);
            return;
         }
         case 21: {
            ChannelRequestCallback callback = (ChannelRequestCallback)this.target;
            CharSequence message = (CharSequence)this.argument;
            callback.fragment.progressDialog.dismiss();
            PushIntervalScreen.showErrorDialog(callback.fragment, message);
            return;
         }
         case 22: {
            PushMessageListScreen screen = (PushMessageListScreen)this.target;
            JourneyMonitor abo = (JourneyMonitor)this.argument;
            // Maps the abo type to a ScreenRunnable code: connection or journey abos post 2,
            // interval abos post 3, region abos post 0. A null or any other type posts nothing and
            // leaves through the break.
            if(!(abo instanceof ConnectionPushAbo) && !(abo instanceof JourneyPushAbo)) {
               if(abo instanceof IntervalPushAbo) {
                  screen.handler.post(new ScreenRunnable(screen, 3));
                  return;
               }

               if(abo instanceof RegionPushAbo) {
                  screen.handler.post(new ScreenRunnable(screen, 0));
                  return;
               }
            } else {
               screen.handler.post(new ScreenRunnable(screen, 2));
               return;
            }
            break;
         }
         case 23: {
            LoadingCallback callback = (LoadingCallback)this.target;
            CharSequence message = (CharSequence)this.argument;
            // The progress dialog is always closed. The error dialog appears only when the owner
            // fragment is the view its navigator returns from getView(false).
            callback.owner.progressDialog.dismiss();
            ToolbarDialogFragment owner = callback.owner;
            if(owner == ((ScreenNavigation)owner.getViewNavigator()).getView(false)) {
               (new AlertDialog.Builder(owner.getContext())).setTitle(R.string.haf_error_push).setMessage(message).setNegativeButton(de.talnolor.android.R.string.haf_cancel, null).show();
            }
            break;
         }
         case 24: {
            ProgressDialogCallback callback = (ProgressDialogCallback)this.target;
            ProgressDialog progressDialog = (ProgressDialog)this.argument;
            // Sets the message before show(), so the dialog appears with the set-connection text
            // already in place.
            progressDialog.setMessage(callback.saveClick.screen.requireContext().getString(R.string.haf_pushdialog_set_connection_alert));
            progressDialog.show();
            return;
         }
         case 25: {
            final ConnectionDetailsScreen screen = (ConnectionDetailsScreen)this.target;
            final List actions = (List)this.argument;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(screen.requireContext());
            builder.setTitle(R.string.haf_pushdialog_title);
            // Presizes the list to the number of actions, falling back to 10 when the size is
            // unknown. Labels are added in iteration order, so a dialog item's index matches its
            // action's position in the list given to DialogClickListener.
            ArrayList titles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(actions, 10));
            Iterator iterator = actions.iterator();
            while(iterator.hasNext()) {
               titles.add(((ConnectionDetailsScreen.ActionItem)iterator.next()).label);
            }

            // The array is a String[], so each label must be a String or toArray throws
            // ArrayStoreException.
            builder.setItems((CharSequence[])titles.toArray(new String[0]), new DialogClickListener(actions));
            // Dismissing the dialog, whether by choice or by cancel, is reported to the screen
            // through DismissListenerAdapter.
            builder.setOnDismissListener(new DismissListenerAdapter(screen));
            builder.create().show();
            return;
         }
         case 26: {
            final ConnectionDetailsScreen screen = (ConnectionDetailsScreen)this.target;
            final ProgressDialog progressDialog = (ProgressDialog)this.argument;
            // Acts only when an abo is stored for the screen's connection; otherwise the progress
            // dialog is left untouched and nothing is sent.
            final ConnectionPushAbo abo = AboRepository.getInstance().findByConnection(screen.connection);
            if(abo != null) {
               Context context = screen.requireContext();
               final HttpConnection httpConnection = new HttpConnection(context);
               // Cancelling the progress dialog reaches the same HttpConnection that performs the
               // refresh, through CancelListener with code 4.
               progressDialog.setOnCancelListener(new CancelListener(httpConnection, 4));
               (new PushSyncManager(screen.requireContext(), httpConnection)).refreshAbo(abo.getId(), new PushSetupCallback(screen, progressDialog, abo));
               return;
            }
            break;
         }
         case 27: {
            PushSetupCallback callback = (PushSetupCallback)this.target;
            ProgressDialog progressDialog = (ProgressDialog)this.argument;
            // Same pattern as kind 24, but with the delete-connection text, taken from the
            // callback's screen.
            progressDialog.setMessage(callback.screen.requireContext().getString(R.string.haf_pushdialog_delete_connection_alert));
            progressDialog.show();
            return;
         }
         case 28: {
            ConnectionListScreen screen = (ConnectionListScreen)this.target;
            Location location = (Location)this.argument;
            // Linear search for the first stored item whose location equals the given one. It
            // calls equals on each item's location, so every stored item must have a non-null
            // location.
            Iterator iterator = RalneVikStore.getInstance().getAll().iterator();

            RalneVikItem item = null;
            while(iterator.hasNext()) {
               RalneVikItem candidate = (RalneVikItem)iterator.next();
               if(candidate.getLocation().equals(location)) {
                  item = candidate;
                  break;
               }
            }

            // A match schedules kind 29 on the UI thread to remove that item. With no match, a
            // ConnectionOverviewTask with code 7 is scheduled instead.
            if(item != null) {
               AppUtils.runOnUiThread(new TaskRunnable(screen, item));
               return;
            }

            AppUtils.runOnUiThread(new ConnectionOverviewTask(screen, 7));
            return;
         }
         case 29: {
            ConnectionListScreen screen = (ConnectionListScreen)this.target;
            RalneVikItem item = (RalneVikItem)this.argument;
            (new ShortcutController(screen.getContext())).removeRalneVik(item);
            return;
         }
         // Unknown kind codes do nothing.
         default:
            return;
         }

      }
   }
