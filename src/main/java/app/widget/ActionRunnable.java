/*
 * Lets one Runnable class carry 27 different deferred actions by storing up to three values along
 * with a numeric kind. Each constructor puts its typed parameters into the Object fields target,
 * argument and extra and fixes kind. run() switches on kind, casts the fields back to that
 * constructor's parameter types and performs the action. Several branches chain further work by
 * posting new runnables to the UI thread; for example, kind 0 loads a journey and on success posts
 * a kind 1 instance that opens the details screen. Every branch handed a ProgressDialog dismisses
 * it before showing a toast or changing screen state.
 */
package app.widget;

import com.google.android.gms.maps.model.TileOverlayOptions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.AppConfig;
import app.config.ResultException;
import app.connection.details.CombinedConnectionDepartureScreen;
import app.connection.details.ConnectionProgressListener;
import app.connection.details.ConnectionFragment;
import app.connection.details.DetailsActionTask;
import app.connection.details.PushSetupCallback;
import app.connection.details.UiTask;
import app.connection.request.RequestControllerFactory;
import app.connection.request.TripRequest;
import app.binding.TabletMapAccessKt;
import app.binding.ToolbarDialogFragment;
import app.dataloader.HttpClient2;
import app.dataloader.HttpConnection;
import app.dataloader.JourneyRequests;
import app.dataloader.PushSubscriptions;
import app.format.ToastUtils;
import app.format.TrackingHelper;
import app.journey.JourneyDetailsFragment;
import app.journey.JourneyDetailsScreen;
import app.journey2.Connection;
import app.journey2.ConnectionList;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.dravitor.DraviTorFragment;
import app.map.camera.PositionCameraEvent;
import app.map.input.LongPressDetector;
import app.map.input.OnMapLongClickListener;
import app.map4.DialogClickHandler;
import app.map4.MapPlannerScreen;
import app.navigation.ScreenPage;
import app.navigation2.SilentTextListener;
import app.navigation2.SubscriptionHelper;
import app.push.LineWebViewScreen;
import push.ProgressCallback;
import push.PushCenterMainScreen;
import push.SubscribeActionRunnable;
import push.SubscriptionListFragment;
import app.push3.AboSubscribeTask;
import app.push3.AboSyncer;
import app.push3.ConnectionWrapper;
import app.push3.PushSyncManager;
import app.push5.AboRepository;
import app.rss.RssRepository;
import app.search2.Configuration2;
import app.search2.NavigationTarget;
import app.search2.SearchViewModel;
import app.startup.TicketBackendSelectTask;
import app.startup.TicketEosDismissListener;
import history3.HistoryManager;
import notification.alert.PushAboFactory;
import notification.alert.PushReminderSettings;
import webview.tls.PinningWebViewClient;
import calrotro.KidsConnectionSource;

import de.talnolor.android.DeepLinkHandler;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.events.MapClickEvent;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen.DetailsLoader;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.ui.planner.screen.ConnectionListScreen.ConnectionActionCallback;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;

/**
 * Runs one of several deferred actions; the constructor used selects the action via {@code kind}.
 */
public final class ActionRunnable implements Runnable {

    /**
     * Selects the branch in run(). Each constructor assigns its own value from 0 to 26, and 26 has
     * no case of its own, so it is handled by the default branch.
     */
    public final int kind;
    /**
     * run() casts these three slots back to the parameter types of the constructor that set kind.
     * Because the fields are final and set only in constructors, kind and the payload types stay
     * matched for the life of the object.
     */
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * Kind 26 builds a journey details list fragment for this screen, handled in the default
     * branch of run().
     */
    public ActionRunnable(JourneyDetailsScreen target, Journey argument, Stop extra) {
        this.kind = 26;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(DraviTorFragment target, KidsConnectionSource argument, SearchViewModel extra) {
        this.kind = 8;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(AboSyncer target, String argument, String extra) {
        this.kind = 7;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(LongPressDetector target, MotionEvent argument, OnMapLongClickListener extra) {
        this.kind = 4;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * The parameter order differs from the field order here: the Connection goes into extra and
     * the TripRequest into argument, and kind 6 in run() reads them back that way.
     */
    public ActionRunnable(SubscriptionHelper target, Connection extra, TripRequest argument) {
        this.kind = 6;
        this.target = target;
        this.extra = extra;
        this.argument = argument;
    }

    public ActionRunnable(PushSetupCallback target, ProgressDialog argument, CharSequence extra) {
        this.kind = 18;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(PushSetupCallback target, ProgressDialog argument, JourneyMonitor extra) {
        this.kind = 19;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(ConnectionDetailsScreen target, JourneyMonitor argument, String extra) {
        this.kind = 16;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(ConnectionDetailsScreen.DetailsNavigator target, ConnectionList argument, Connection extra) {
        this.kind = 20;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(DetailsLoader target, ProgressDialog argument, CharSequence extra) {
        this.kind = 17;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(HaconMapComponent target, PositionCameraEvent argument, Runnable extra) {
        this.kind = 5;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(GoogleMapComponent target, TileUrlProvider argument, TileOverlayOptions extra) {
        this.kind = 3;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(TicketBackendSelectTask target, TicketEosConnector argument, Activity extra) {
        this.kind = 2;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * Kind 1 is the instance that kind 0 posts on success. As with kind 6, the Connection is kept
     * in extra and the TripRequest in argument.
     */
    public ActionRunnable(DeepLinkHandler target, Connection extra, TripRequest argument) {
        this.kind = 1;
        this.target = target;
        this.extra = extra;
        this.argument = argument;
    }

    /**
     * Kind 0 performs the journey load itself and hands a successful result to a kind 1 instance.
     */
    public ActionRunnable(DeepLinkHandler target, TripRequest argument, HttpClient2 extra) {
        this.kind = 0;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * The RssChannel is stored in argument and the client in extra, which matches how kind 15
     * reads them.
     */
    public ActionRunnable(SubscriptionListFragment target, HttpClient2 extra, RssChannel argument) {
        this.kind = 15;
        this.target = target;
        this.extra = extra;
        this.argument = argument;
    }

    public ActionRunnable(SubscriptionListFragment target, String argument, PushReminderSettings extra) {
        this.kind = 14;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(SubscriptionListFragment target, String argument, RssChannel extra) {
        this.kind = 13;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(SubscriptionListFragment target, String argument, JourneyMonitor extra) {
        this.kind = 12;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(PushCenterMainScreen target, String argument, String extra) {
        this.kind = 10;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(ProgressCallback target, ProgressDialog argument, CharSequence extra) {
        this.kind = 11;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(ConnectionProgressListener target, ProgressDialog argument, CharSequence extra) {
        this.kind = 22;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(ConnectionListScreen.AboActionHandler target, Connection argument, ConnectionView extra) {
        this.kind = 25;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(ConnectionListScreen target, DateTime argument, ConnectionList extra) {
        this.kind = 21;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(ConnectionActionCallback target, ProgressDialog argument, CharSequence extra) {
        this.kind = 23;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(ConnectionActionCallback target, ProgressDialog argument, ConnectionView extra) {
        this.kind = 24;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    public ActionRunnable(PinningWebViewClient target, String argument, WebView extra) {
        this.kind = 9;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Every branch ends with return rather than break, so no case falls through into the next
        // one.
        switch (this.kind) {
            case 0: {
                DeepLinkHandler target = (DeepLinkHandler) this.target;
                TripRequest argument = (TripRequest) this.argument;
                HttpClient2 extra = (HttpClient2) this.extra;
                // Loads the journey for the request with the given client. On a null result
                // nothing is posted, so the kind 1 navigation and its dialog dismissal do not run
                // from here.
                Connection connection = JourneyRequests.loadJourney(target.context, argument, extra, target.new ReconRequestListener(null));
                if (connection != null) {
                    // This constructor signature (DeepLinkHandler, Connection, TripRequest) sets
                    // kind 1. The instance is run on the UI thread because it replaces screens.
                    AppUtils.runOnUiThread(new ActionRunnable(target, connection, argument));
                }
                return;
            }
            case 1: {
                Configuration2 configuration = new Configuration2(null, false, false, 7);
                ToolbarDialogFragment fragment;
                NavigationTarget config;

                // The map planner is used only when the MAP_PLANNER flag is set and the device is
                // not a tablet. Otherwise the config chooses between the combined
                // connection/departure screen and the plain ConnectionFragment. The chosen screen
                // must also implement NavigationTarget, or the casts fail.
                if (AppConfig.instance.getBoolean("MAP_PLANNER", false)
                        && !AppUtils.isTablet) {
                    MapPlannerScreen mapPlanner = new MapPlannerScreen();
                    fragment = mapPlanner;
                    config = mapPlanner;
                    fragment.setArguments(MapScreen.createArguments("planner"));
                } else {
                    MainConfig haf_config = AppConfig.instance;
                    if (haf_config.isCombinedConnDepartureEnabled()) {
                        fragment = new CombinedConnectionDepartureScreen();
                        config = (NavigationTarget) fragment;
                    } else {
                        fragment = new ConnectionFragment();
                        config = (NavigationTarget) fragment;
                    }
                }
                DeepLinkHandler target2 = (DeepLinkHandler) this.target;

                // The screen is configured before its ScreenPage is read, so popState and both
                // showViewWithState calls use the configured page.
                config.configure(configuration);
                ScreenPage config2 = config.getScreenConfig();

                target2.navigator.popState(config2);

                // The planner screen is shown before the details screen, so the details screen is
                // the last view shown for this page.
                target2.navigator.showViewWithState(fragment, config2, 12);

                Connection connection = (Connection) this.extra;
                TripRequest argument = (TripRequest) this.argument;

                ConnectionDetailsScreen.ConnectionDetailsBuilder builder =
                        new ConnectionDetailsScreen.ConnectionDetailsBuilder(connection);

                ConnectionWrapper wrapper = new ConnectionWrapper(connection, argument);

                // Locations are filled into the wrapper before it becomes the details screen's
                // connection list, so the built screen receives a wrapper that already holds them.
                wrapper.fillLocations();

                builder.connectionList = wrapper;

                builder.requestController = RequestControllerFactory.create(target2.context, null);

                ConnectionDetailsScreen screen = builder.build();

                target2.navigator.showViewWithState(screen, config2, 7);

                // The deep link's progress dialog is closed only after both screens have been
                // shown.
                target2.progressDialog.dismiss();

                return;
            }
            case 2: {
                TicketBackendSelectTask target3 = (TicketBackendSelectTask) target;
                TicketEosConnector extra2 = (TicketEosConnector) argument;
                Activity activity = (Activity) extra;
                // If the connector shows no backend selection dialog, the task is finished at
                // once. Otherwise the task stays open, and the dismiss listener is given the task,
                // the activity and the connector.
                boolean show = extra2.showBackendSelectionDialog(activity, false, new TicketEosDismissListener(target3, activity, extra2));
                if (!show) {
                    target3.finish();
                }
                return;
            }
            case 3:
                GoogleMapComponent.runAddLayerLambda((GoogleMapComponent) target, (TileUrlProvider) argument, (TileOverlayOptions) extra);
                return;

            case 4: {

                LongPressDetector detector = (LongPressDetector) target;
                MotionEvent event = (MotionEvent) argument;
                OnMapLongClickListener listener = (OnMapLongClickListener) extra;
                // Converts the touch position to a map coordinate through the map view's
                // projection. This runs even when no listener is set.
                GeoPoint point = detector.mapView.projection.fromPixels(event.getX(), event.getY());
                if (listener != null) {
                    // The Location takes longitude before latitude, both in E6 form, and has an
                    // empty name.
                    Location location = new Location("", point.getLongitudeE6(), point.getLatitudeE6());
                    // Only HaconMapComponent.MapClickHandler listeners are accepted; any other
                    // OnMapLongClickListener fails here. A null owner callback drops the long press
                    // silently.
                    HaconMapComponent.MapClickHandler aHandler = (HaconMapComponent.MapClickHandler) listener;
                    if (aHandler.owner.callback != null) {
                        aHandler.owner.callback.onMapLongClicked(new MapClickEvent(location.getPoint(), true));
                    }
                }
                return;
            }
            case 5:
                HaconMapComponent.runMoveCamera((HaconMapComponent) this.target,
                        (PositionCameraEvent) this.argument,
                        (Runnable) this.extra);
                return;

            case 6: {
                // The local names are swapped relative to the fields: the Connection comes from
                // extra and the TripRequest from argument.
                SubscriptionHelper target = (SubscriptionHelper) this.target;
                Connection argument = (Connection) this.extra;
                TripRequest extra = (TripRequest) this.argument;
                if (target.canSubscribe(argument, extra)) {

                    String checksum = ConnectionUtils.checksum(argument, TalnolorDataTypes.ConnectionChecksumType.ANYDAY);
                    // Nothing further happens when a push abo for this connection already exists,
                    // so a second subscription is not created.
                    if (!AboRepository.getInstance().existsForConnection(argument)) {
                        ConnectionPushAbo createConnectionAbo = PushAboFactory.createConnectionAbo(target.context, argument, extra, true);
                        // A null abo from the factory is reported through a TaggedRunnable on the
                        // UI thread, and no subscription is sent.
                        if (createConnectionAbo == null) {
                            AppUtils.runOnUiThread(new TaggedRunnable(target));
                        } else {
                            // The abo is marked as a navigation abo before it is sent. It is then
                            // subscribed through a new HttpConnection, and the result goes to a
                            // SilentTextListener for the helper.
                            createConnectionAbo.setNavigationAbo(true);
                            new AboSubscribeTask(target.context,
                                    new HttpConnection(target.context))
                                    .subscribe(createConnectionAbo,
                                            new SilentTextListener(target));
                        }
                    }
                }
                return;
            }
            case 7: {
                AboSyncer aboSyncer = (AboSyncer) target;
                String l_channel = (String) argument;
                String l_pid = (String) extra;

                // Holding aboSyncer.lock keeps the cache reload and the sync together, so another
                // holder of the same lock cannot see or change cachedAbos between them.
                synchronized (aboSyncer.lock) {
                    try {
                        // The cache is reloaded first so that syncAbos works on the currently
                        // stored abos.
                        aboSyncer.cachedAbos = aboSyncer.loadAbos();

                        // onPushActive is reached only if the reload and the sync both finish
                        // without throwing. The callback must be a
                        // LineWebViewScreen.ScreenListener for the cast to succeed.
                        aboSyncer.syncAbos(l_channel, l_pid);

                        ((LineWebViewScreen.ScreenListener) aboSyncer.callback)
                                .onPushActive(l_channel);

                    } catch (ResultException e) {
                        // A ResultException carries its own error text, which is shown as it is.
                        AboSyncer.SyncCallback callback = aboSyncer.callback;
                        String message = e.errorMessage;
                        ((LineWebViewScreen.ScreenListener) callback)
                                .showMessage(message);

                    } catch (Exception e2) {
                        AboSyncer.SyncCallback callback = aboSyncer.callback;

                        // Any other exception is reduced to the generic unknown-error string from
                        // resources.
                        int err = R.string.haf_error_unknown;

                        String s = aboSyncer.context.getString(err);

                        ((LineWebViewScreen.ScreenListener) callback)
                                .showMessage(s);
                    }
                }
                return;
            }
            case 8: {
                DraviTorFragment param = (DraviTorFragment) target;
                KidsConnectionSource source = (KidsConnectionSource) argument;
                SearchViewModel type = (SearchViewModel) extra;

                // The connection is read from the source's LiveData at the moment this runs. If
                // the LiveData holds no value yet, nothing is shown on the map.
                Connection connection = source.getNavigationData().journeyData.getValue();
                if (connection != null) {
                    type.showResultOnMap(connection, param.title);
                }
                return;
            }
            case 9: {
                PinningWebViewClient param1 = (PinningWebViewClient) target;
                String msg = (String) argument;
                WebView webView = (WebView) extra;

                String title = param1.context.getString(R.string.haf_error_caption);
                String body = param1.context.getString(R.string.haf_error_unknown);

                // Builds a small HTML error page. The error caption becomes the page title, the
                // unknown-error text becomes a level-four heading, and msg is placed as given into
                // the paragraph after it.
                StringBuilder builder = new StringBuilder("<html><head><title>");
                builder.append(title);
                builder.append("</title></head><body><h4>");
                builder.append(body);
                builder.append("</h4><p>");
                builder.append(msg);
                builder.append("</p></body></html>");

                // With null base and history URLs, the page is loaded from the string as UTF-8
                // HTML rather than from an address.
                webView.loadDataWithBaseURL(null,
                        builder.toString(),
                        "text/html",
                        "UTF-8",
                        null);
                return;
            }

            case 10: {
                PushCenterMainScreen param = (PushCenterMainScreen) target;
                String s = (String) argument;
                String action = (String) extra;

                // Looks up the subscription by id. An unknown id, or an action other than the two
                // handled ones, leaves everything unchanged.
                JourneyMonitor abo = AboRepository.getInstance().findById(s);

                if (abo != null) {
                    switch (action) {
                        case "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES":
                            // The messages action uses SubscribeActionRunnable mode 1 and the
                            // details action uses mode 0. Both are posted to the UI thread.
                            Runnable runnable = new SubscribeActionRunnable(param, abo, 1);
                            AppUtils.runOnUiThread(runnable);
                            break;
                        case "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS":
                            Runnable runnable2 = new SubscribeActionRunnable(param, abo, 0);
                            AppUtils.runOnUiThread(runnable2);
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 11: {
                ProgressCallback callback = (ProgressCallback) target;
                ProgressDialog dialog = (ProgressDialog) argument;
                CharSequence message = (CharSequence) extra;

                // The dialog is dismissed before the toast is shown, and the toast uses the
                // owner's context.
                dialog.dismiss();

                Context context = callback.owner.getContext();
                ToastUtils.showShortToast(context, message);
                return;
            }
            case 12: {
                SubscriptionListFragment param1 = (SubscriptionListFragment) target;
                String msg = (String) argument;
                JourneyMonitor abo = (JourneyMonitor) extra;

                Context context = param1.requireContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(msg);

                // The OK button hands the subscription to DialogClickHandler. Cancel has no
                // listener, so it only closes the dialog.
                DialogClickHandler handler2 = new DialogClickHandler(param1, abo);

                builder.setPositiveButton(de.talnolor.android.R.string.haf_ok, handler2);

                builder.setNegativeButton(de.talnolor.android.R.string.haf_cancel, null);

                builder.show();
                return;
            }
            case 13: {
                SubscriptionListFragment param1 = (SubscriptionListFragment) target;
                String msg = (String) argument;
                RssChannel channel = (RssChannel) extra;

                Context context = param1.requireContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(msg);

                // Same confirmation dialog as kind 12, with the RSS channel handed to
                // DialogClickHandler, which selects its channel overload.
                DialogClickHandler handler2 = new DialogClickHandler(param1, channel);

                builder.setPositiveButton(de.talnolor.android.R.string.haf_ok, handler2);

                builder.setNegativeButton(de.talnolor.android.R.string.haf_cancel, null);

                builder.show();
                return;
            }
            case 14: {
                SubscriptionListFragment param1 = (SubscriptionListFragment) target;
                String msg = (String) argument;
                PushReminderSettings reminders = (PushReminderSettings) extra;

                Context context = param1.requireContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(msg);

                // Same dialog a third time, here with the reminder settings handed to the OK
                // handler.
                DialogClickHandler handler2 = new DialogClickHandler(param1, reminders);

                builder.setPositiveButton(de.talnolor.android.R.string.haf_ok, handler2);

                builder.setNegativeButton(de.talnolor.android.R.string.haf_cancel, null);

                builder.show();
                return;
            }
            case 15: {
                SubscriptionListFragment target = (SubscriptionListFragment) this.target;
                HttpClient2 extra = (HttpClient2) this.extra;
                RssChannel channel = (RssChannel) this.argument;

                try {
                    // The server unsubscribe comes first, using the registered user id and the
                    // channel's push id. If it throws, the local push state is not cleared and no
                    // UI update is broadcast.
                    PushSubscriptions.unsubscribeChannel(target.getContext(), extra,
                            PushRegistrationHandler.getInstance().getUserId(target.getContext()), channel.getPushId());
                    RssRepository.getInstance().clearChannelPush(channel.getId(), "");

                    // The broadcast is sent only after the local push state has been cleared, so
                    // receivers refreshing on it see the updated channel.
                    LocalBroadcastManager.getInstance(target.requireContext())
                            .sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
                } catch (Exception e) {
                    // failures are ignored, the list simply stays as it is
                }
                return;
            }
            case 16: {
                ConnectionDetailsScreen target4 = (ConnectionDetailsScreen) target;
                JourneyMonitor extra4 = (JourneyMonitor) argument;
                String channel = (String) extra;

                // A monitor passed in directly takes precedence; the id in extra is looked up only
                // when that monitor is null. Example: argument null and id found gives the stored
                // abo with force false, while a passed monitor gives force true.
                JourneyMonitor abo = extra4 == null ? AboRepository.getInstance().findById(channel) : extra4;

                String s = target4.subscriptionSections;
                if (abo != null) {
                    // The screen's subscription sections text is set on the abo before the view
                    // model loads it.
                    abo.setPartDescription(s);

                    boolean force = extra4 != null;
                    // this runs on the executor; the view model's LiveData take values on the UI thread only
                    AppUtils.runOnUiThread(() -> target4.aboViewModel.loadAbo(abo, force));
                }

                // The DetailsActionTask is posted whether or not an abo was found.
                AppUtils.runOnUiThread(new DetailsActionTask(target4, 7));
                return;
            }
            case 17: {
                DetailsLoader loader3 = (DetailsLoader) target;
                ProgressDialog dialog5 = (ProgressDialog) argument;
                CharSequence msg4 = (CharSequence) extra;

                dialog5.dismiss();

                Context context2 = loader3.screen.getContext();
                ToastUtils.showShortToast(context2, msg4);
                return;
            }
            case 18: {
                PushSetupCallback callback = (PushSetupCallback) target;
                ProgressDialog dialog2 = (ProgressDialog) argument;
                CharSequence message2 = (CharSequence) extra;

                dialog2.dismiss();

                // Same dismiss-then-toast order as kinds 11, 17, 22 and 23, here taking the
                // context from the screen held by the setup callback.
                ToastUtils.showShortToast(callback.screen.requireContext(), message2);
                return;
            }
            case 19: {
                PushSetupCallback callback = (PushSetupCallback) target;
                ProgressDialog dialog3 = (ProgressDialog) argument;
                JourneyMonitor r_pushInfo = (JourneyMonitor) extra;

                dialog3.dismiss();

                // The subscription event is recorded with the handed-in monitor before the
                // screen's monitor is cleared.
                TrackingHelper.trackSubscriptionEvent(4, r_pushInfo);

                // The handed-in monitor is cleared before the subscription state is refreshed, so
                // the refresh no longer sees it.
                callback.screen.journeyMonitor = null;

                callback.screen.updateSubscriptionState();

                return;
            }
            case 20: {
                ConnectionDetailsScreen.DetailsNavigator target5 = ((ConnectionDetailsScreen.DetailsNavigator) target);
                ConnectionList extra5 = (ConnectionList) argument;
                Connection connection = (Connection) extra;

                // A fresh DateTime is stored as the screen's request time, and the history entry
                // below reuses it.
                target5.screen.requestLocations = new DateTime();

                // Loading is cleared and the list is replaced before setConnection and
                // updateHeader read them.
                target5.screen.loading = false;
                target5.screen.connectionList = extra5;

                // setConnection runs after loading is cleared and the new list is in place, so the
                // screen shows this connection against the new list.
                target5.screen.setConnection(connection);

                target5.screen.updateHeader();

                // The connection is written to history only when HistoryManager reports it as
                // stored, together with the request time set above.
                if (HistoryManager.isConnectionStored(connection)) {
                    HistoryManager.addConnection(connection, target5.screen.requestLocations);
                }

                target5.screen.updateTariffState();

                target5.screen.updateSubscriptionState();

                // Both adapters are notified after the tariff and subscription state are updated,
                // so they redraw with the new values.
                target5.screen.headerAdapter.notifyChanged(); target5.screen.footerAdapter.notifyChanged();

                ViewGroup linearLayout = target5.screen.rootView;
                // The loaded-connection announcement is made only when the root view exists, for
                // example while the screen still has its layout.
                if (linearLayout != null) {
                    Context context3 = target5.screen.requireContext();
                    CharSequence description = context3.getString(R.string.haf_descr_conn_loaded);

                    linearLayout.announceForAccessibility(description);
                }
                return;
            }
            case 21: {
                ConnectionListScreen param8 = (ConnectionListScreen) target;
                DateTime dateTime = (DateTime) argument;
                ConnectionList extra8 = (ConnectionList) extra;

                // When the list has no stop on the searched date, the date view shows that date
                // with the no-connection hint. Otherwise the date view is hidden.
                if (!ConnectionUtils.hasStopOn(dateTime, extra8)) {
                    param8.dateView.setDateText(dateTime);

                    param8.dateView.setHintText(R.string.haf_no_connection_date_of_search);

                    param8.dateView.setVisibility(View.VISIBLE);
                } else {
                    param8.dateView.setVisibility(View.GONE);
                }

                return;
            }
            case 22: {
                ConnectionProgressListener listener = (ConnectionProgressListener) target;
                ProgressDialog dialog4 = (ProgressDialog) argument;
                CharSequence message3 = (CharSequence) extra;

                dialog4.dismiss();

                ConnectionListScreen screen = listener.screen;
                Context context2 = screen.getContext();

                ToastUtils.showShortToast(context2, message3);
                return;
            }
            case 23: {
                ConnectionActionCallback callback = (ConnectionActionCallback) target;
                ProgressDialog dialog = (ProgressDialog) argument;
                CharSequence message = (CharSequence) extra;

                dialog.dismiss();

                Context context = callback.owner.getContext();
                ToastUtils.showShortToast(context, message);
                return;
            }
            case 24: {
                ConnectionActionCallback callback = (ConnectionActionCallback) target;
                ProgressDialog dialog = (ProgressDialog) argument;
                ConnectionView connectionView = (ConnectionView) extra;

                dialog.dismiss();

                // After dismissing the dialog, the row's push icon is set to active.
                connectionView.updatePushIcon(true);

                // The list's push state is refreshed only while the refresh timer is not paused.
                if (!callback.owner.refreshTimer.isPaused()) {
                    ConnectionListScreen.refreshPushState(callback.owner, true);
                }
                return;
            }
            case 25: {
                ConnectionListScreen.AboActionHandler handler = (ConnectionListScreen.AboActionHandler) target;
                Connection connection = (Connection) argument;
                ConnectionView view = (ConnectionView) extra;

                // With no existing abo, the subscribe path runs through a UiTask on the UI thread.
                // An existing abo leads to the deletion tracking event and a refreshAbo call for
                // its id.
                ConnectionPushAbo abo = AboRepository.getInstance().findByConnection(connection);

                if (abo == null) {
                    UiTask task = new UiTask(handler, view);
                    AppUtils.runOnUiThread(task);
                } else {
                    ConnectionListScreen owner = handler.owner;
                    String id = abo.getId();

                    Webbug.trackEvent("subscription-deleted", new Webbug.Parameter("type", "tripalarm"));
                    Context context = owner.getContext();
                    HttpConnection connection2 = new HttpConnection(context);

                    ProgressDialog dialog = new ProgressDialog(owner.getContext());

                    // Cancelling the dialog passes the same HttpConnection that PushSyncManager
                    // uses to the CancelListener.
                    CancelListener listener = new CancelListener(connection2, 6);

                    dialog.setOnCancelListener(listener);
                    PushSyncManager manager = new PushSyncManager(owner.requireContext(), connection2);

                    // The owner screen, the dialog and the row view are handed together to the
                    // listener that receives the refresh result.
                    ConnectionProgressListener listener2 = new ConnectionProgressListener(owner, dialog, view);

                    manager.refreshAbo(id, listener2);
                }
                return;
            }

            // Reached for kind 26 and for any other unlisted value. The casts expect the payload
            // of the JourneyDetailsScreen constructor.
            default: {
                JourneyDetailsScreen target10 = (JourneyDetailsScreen) target;

                Journey journey = (Journey) argument;
                Stop extra10 = (Stop) extra;

                JourneyDetailsFragment fragment = new JourneyDetailsFragment(target10.getViewNavigator(),
                        TabletMapAccessKt.requireTabletMapHost(target10), journey, extra10, target10, target10.new ScreenStateCallback());

                // The fragment is stored in listFragment first because detailsTag is then written
                // through that field.
                target10.listFragment = fragment;

                target10.listFragment.detailsTag = target10.createJourneyListCallback();

                // Menu visibility is updated last, once the new list fragment and its callback are
                // in place.
                target10.updateMenuVisibility();
                return;
            }
        }
    }
}
