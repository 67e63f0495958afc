/*
 * Packs thirty deferred actions into one Runnable type. Each constructor records a distinct kind
 * code from 0 to 29, a receiver and one argument, and run() switches on that code, casts both
 * fields back to the types that constructor took, and performs the action. The actions forward
 * window-layout and folding events, build and show dialogs, push screens through ScreenNavigation,
 * write preferences and JSON files, and fetch reachability data over HTTP. The instance holds no
 * mutable state of its own. Some branches hand work elsewhere: one starts a Thread, and the
 * reachability branch posts follow-up work to the main looper.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.SidecarCompat;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import app.binding.MenuAction;
import app.binding.ToolbarDialogFragment;
import app.binding.WebViewScreen;
import app.config.AppConfig;
import app.config.ScreenEventHandler;
import app.connection.request.TripRequest;
import app.connections.ConnectionGroupRequests;
import app.dataloader.HttpConnection;
import app.dataloader.LocationRequests;
import app.dataloader.UrlBuilder;
import app.dialogs.TutorialDialog;
import app.dialogs.WhatsNewDialog;
import app.format.ToastUtils;
import app.format.ViewUtils;
import app.home.screen.NearbyPoiLocationCallback;
import app.journey2.DateTime;
import app.journey3.HciUtils;
import app.request.TariffSearchInput;
import app.location.input.StationTableLocationHandler;
import app.location.screen.StationTableModel;
import app.map.reachability.ReachabilityLayer;
import app.map.reachability.TaskRunnable;
import app.map2.MapConfigLoader;
import app.push.LineWebViewScreen;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import app.request.RequestParams;
import app.search2.NavigationTarget;
import app.wellalin.WellaLinFragment;
import app.startup.DismissListenerAdapter;
import app.startup.InitialLocationsTask;
import app.startup.TutorialTask;
import app.startup.WhatsNewTask;
import app.storage.KeyValueStorage;
import app.storage.PrefsStorage;
import app.widget.TaggedRunnable;

import history3.HistoryItem;
import history3.HistoryManager;
import history3.HistoryRepository;
import history3.RelationStore;
import history3.ResultItem;

import ellalix.DialogDismissListener;
import ellalix.ReviewDismissListener;
import ellalix.EllaLixManager;

import evvobex.TariffFilter2;
import evvobex.EvvoBexFragment;
import evvobex.EvvoBexHandler;
import evvobex.EvvoBexTask;

import de.talnolor.android.DeepLinkHandler;
import de.talnolor.android.R;
import de.talnolor.android.EvvoBexActivity;
import de.talnolor.app.TalnolorBaseActivity;
import de.talnolor.app.menu.TalnolorDrawerProvider;
import de.talnolor.app.menu.navigationactions.OnTime;
import de.talnolor.app.menu.navigationactions.EvvoBex;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.data.MapConfigs;
import de.talnolor.data.request.RequestError;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.events.EventGroupConfiguration;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.home.view.HomeModuleNearbyPoiView;
import de.talnolor.home.view.HomeModuleOneFieldSearchView;
import de.talnolor.home.view.HomeModuleRssView;
import de.talnolor.map.viewmodel.MapViewModel;
import app.lormetor.LocationFlyout;
import de.talnolor.maps.pojo.HaitiLayer;
import de.talnolor.reviews.view.EllaLixView;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Runs one of several deferred actions, chosen by {@link #kind}, on {@link #target} with {@link #argument}.
 */
public final class UiTaskRunnable implements Runnable
{
    /**
     * Chooses the branch in run(); no two constructors write the same value, and any value without
     * its own case, 29 included, lands in the default reachability branch.
     */
    public final int kind;

    /**
     * Receiver of the action, declared as Object; run() casts it to the type the matching
     * constructor accepted, so a non-null value of another type would fail there with
     * ClassCastException.
     */
    public final Object target;

    /**
     * Payload of the action, cast in run() by kind just like target; some branches read it as a
     * list, string or Runnable, others as a dialog builder or config object.
     */
    public final Object argument;

    /**
     * Kind 18: run() puts "javascript:" in front of the string and loads the result into the
     * screen's WebView, so the string is run as script in the loaded page.
     */
    public UiTaskRunnable(WebViewScreen var1, String var2) {
        kind = 18;
        target = var1;
        argument = var2;
    }

    /**
     * Kind 17: run() copies the action's enabled and visible flags onto the menu item, asking the
     * action when run() executes rather than when this object is built.
     */
    public UiTaskRunnable(MenuAction menuAction, MenuItem menuItem) {
        kind = 17;
        target = menuAction;
        argument = menuItem;
    }

    /**
     * Kind 4: run() creates a dialog from the builder, stores it in the handler's progressDialog
     * field and shows it.
     */
    public UiTaskRunnable(DeepLinkHandler deepLinkHandler, AlertDialog.Builder builder) {
        kind = 4;
        target = deepLinkHandler;
        argument = builder;
    }

    /**
     * Kind 22: run() gives the location list to the nearby-POI view's adapter, resets the view's
     * page and sets its empty state from whether the list holds entries.
     */
    public UiTaskRunnable(NearbyPoiLocationCallback nearbyPoiLocationCallback, List locations) {
        kind = 22;
        target = nearbyPoiLocationCallback;
        argument = locations;
    }

    /**
     * Kind 12: run() shows a TutorialDialog on the activity, with a DismissListenerAdapter built
     * from the task as its dismiss listener.
     */
    public UiTaskRunnable(TutorialTask tutorialTask, Activity activity) {
        kind = 12;
        target = tutorialTask;
        argument = activity;
    }

    /**
     * Kind 13: run() tracks the "whatsnew" screen and shows a WhatsNewDialog whose inner dialog
     * gets a DismissListenerAdapter built from the task.
     */
    public UiTaskRunnable(WhatsNewTask whatsNewTask, Activity activity) {
        kind = 13;
        target = whatsNewTask;
        argument = activity;
    }

    /**
     * Kind 10: run() builds a non-cancelable history-update dialog, stores it in the task's dialog
     * field and shows it.
     */
    public UiTaskRunnable(InitialLocationsTask initialLocationsTask, Activity activity) {
        kind = 10;
        target = initialLocationsTask;
        argument = activity;
    }

    /**
     * Kind 27: run() renames the location to the nearby-stations text and passes it to the
     * presenter, but only while both the presenter and the context still resolve.
     */
    public UiTaskRunnable(WellaLinFragment.ContextLocationCallback contextLocationCallback, Location location) {
        kind = 27;
        target = contextLocationCallback;
        argument = location;
    }

    /**
     * Kind 26: run() loads the location with a new HttpConnection and posts loading flags and the
     * location to the holder's model.
     */
    public UiTaskRunnable(StationTableModel.ContextHolder contextHolder, Location location) {
        kind = 26;
        target = contextHolder;
        argument = location;
    }

    /**
     * Kind 15: run() forwards the configuration unchanged to the listener's onGroupChanged.
     */
    public UiTaskRunnable(ConnectionGroupRequests.GroupListener groupListener, ConnectionGroupConfiguration groupConfiguration) {
        kind = 15;
        target = groupListener;
        argument = groupConfiguration;
    }

    /**
     * Kind 14: run() copies a result item's update and relation into the store's data preferences,
     * or removes them, under keys built from the item key.
     */
    public UiTaskRunnable(RelationStore relationStore, HistoryItem historyItem) {
        kind = 14;
        target = relationStore;
        argument = historyItem;
    }

    /**
     * Kind 16: run() sets the action as the fragment's pending back-press action and registers the
     * callback with the activity's back-press dispatcher.
     */
    public UiTaskRunnable(ToolbarDialogFragment toolbarDialogFragment, ToolbarDialogFragment.BooleanAction booleanAction) {
        kind = 16;
        target = toolbarDialogFragment;
        argument = booleanAction;
    }

    /**
     * Kind 0: run() delivers the folding state to the consumer as is.
     */
    public UiTaskRunnable(Consumer<FoldingFeature.State> consumer, FoldingFeature.State state) {
        kind = 0;
        target = consumer;
        argument = state;
    }

    /**
     * Kind 1: run() takes the callback out of the wrapper and passes the layout info to it.
     */
    public UiTaskRunnable(SidecarWindowBackend.WindowLayoutChangeCallbackWrapper callbackWrapper, WindowLayoutInfo windowLayoutInfo) {
        kind = 1;
        target = callbackWrapper;
        argument = windowLayoutInfo;
    }

    /**
     * Kind 2: run() calls onWindowLayoutChangeListenerAdded on the SidecarCompat for this
     * activity.
     */
    public UiTaskRunnable(SidecarCompat sidecarCompat, Activity activity) {
        kind = 2;
        target = sidecarCompat;
        argument = activity;
    }

    /**
     * Kind 20: both runnables go, in this order, to GoogleMapComponent.runMoveCameraLambda.
     */
    public UiTaskRunnable(Runnable onFinished1, Runnable onFinished2) {
        kind = 20;
        target = onFinished1;
        argument = onFinished2;
    }

    /**
     * Kind 19: the component and overlay go to GoogleMapComponent.runUpdateLayerLambda.
     */
    public UiTaskRunnable(GoogleMapComponent mapComponent, TileOverlay tileOverlay) {
        kind = 19;
        target = mapComponent;
        argument = tileOverlay;
    }

    /**
     * Kind 21: run() hands the GoogleMap to the listener's component, sets the map up, and then
     * calls the component's callback if one is set.
     */
    public UiTaskRunnable(GoogleMapComponent.MapReadyListener mapReadyListener, GoogleMap googleMap) {
        kind = 21;
        target = mapReadyListener;
        argument = googleMap;
    }

    /**
     * Kind 28: the provider string and the current map configuration's name select a service-area
     * layer, which is added to the map view model when found.
     */
    public UiTaskRunnable(LocationFlyout locationFlyout, String provider) {
        kind = 28;
        target = locationFlyout;
        argument = provider;
    }

    /**
     * Kind 25: the message is written into the RSS module's error text view through
     * ViewUtils.setTextOrHide.
     */
    public UiTaskRunnable(HomeModuleRssView rssView, String message) {
        kind = 25;
        target = rssView;
        argument = message;
    }

    /**
     * Kind 11: run() replaces the stored history locations with this list and then records "false"
     * under initial_locations_failed.
     */
    public UiTaskRunnable(InitialLocationsTask.InitialLocationsCallback initialLocationsCallback, List locations) {
        kind = 11;
        target = initialLocationsCallback;
        argument = locations;
    }

    /**
     * Kind 29: the only constructor whose code has no case of its own; run() falls into the
     * default branch, which fetches this URL and sets up the reachability layer.
     */
    public UiTaskRunnable(ReachabilityLayer reachabilityLayer, String url) {
        kind = 29;
        target = reachabilityLayer;
        argument = url;
    }

    /**
     * Kind 5: run() opens a LineWebViewScreen on the resolved INFO_URL setting, passing the
     * subscription id along with a caption string.
     */
    public UiTaskRunnable(TalnolorBaseActivity activity, String subscriptionId) {
        kind = 5;
        target = activity;
        argument = subscriptionId;
    }

    /**
     * Kind 6: run() finishes the activity's startup (content, intent, navigation stacks, window
     * background) and may show the review dialog from the manager.
     */
    public UiTaskRunnable(TalnolorBaseActivity.StartupCallback startupCallback, EllaLixManager ellaLixManager) {
        kind = 6;
        target = startupCallback;
        argument = ellaLixManager;
    }

    /**
     * Kind 3: the filter's start and noFilter flags decide between an error toast, a background
     * tariff search and showing the filter fragment.
     */
    public UiTaskRunnable(EvvoBexActivity evvoBexActivity, TariffFilter2 tariffFilter) {
        kind = 3;
        target = evvoBexActivity;
        argument = tariffFilter;
    }

    /**
     * Kind 24: run() shows an error dialog with the request error's message. Java picks this
     * overload or kind 23 from the static type of the second argument.
     */
    public UiTaskRunnable(HomeModuleOneFieldSearchView.SearchTask searchTask, RequestError requestError) {
        kind = 24;
        target = searchTask;
        argument = requestError;
    }

    /**
     * Kind 23: run() starts navigation with the params, which run() casts to TripRequest, so any
     * other RequestParams subtype fails with ClassCastException.
     */
    public UiTaskRunnable(HomeModuleOneFieldSearchView.SearchTask searchTask, RequestParams requestParams) {
        kind = 23;
        target = searchTask;
        argument = requestParams;
    }

    /**
     * Kind 9: run() asks the receiver's provider to refresh the push message status with this
     * context.
     */
    public UiTaskRunnable(TalnolorDrawerProvider.PushStatusReceiver pushStatusReceiver, Context context) {
        kind = 9;
        target = pushStatusReceiver;
        argument = context;
    }

    /**
     * Kind 8: run() writes the map configs to "map_config.json". Kind 7 takes the same Context
     * target, and Java picks between the two from the static type of the second argument.
     */
    public UiTaskRunnable(Context context, MapConfigs mapConfigs) {
        kind = 8;
        target = context;
        argument = mapConfigs;
    }

    /**
     * Kind 7: run() writes the event group configuration to "event_groups.json", holding a lock
     * while it does so.
     */
    public UiTaskRunnable(Context context, EventGroupConfiguration eventGroupConfiguration) {
        kind = 7;
        target = context;
        argument = eventGroupConfiguration;
    }

    /**
     * Every case ends in its own return, so no branch falls through into the next one; values
     * outside 0-28 all run the default branch.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((Consumer<FoldingFeature.State>)target).accept((FoldingFeature.State) this.argument);
                return;
            case 1:
                ((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper)target).getCallback().accept((WindowLayoutInfo)argument);
                return;
            case 2:
                ((SidecarCompat)target).onWindowLayoutChangeListenerAdded((Activity)argument);
                return;
            case 3:
            {
                // Both fields are cast at the start of the branch, so a wrong pairing fails before
                // any UI work begins.
                EvvoBexActivity target3 = (EvvoBexActivity)target;
                TariffFilter2 arg = (TariffFilter2)argument;
                // Read before branching because the search path and the fragment path both need
                // the activity's navigation.
                ScreenNavigation screenNavi3 = target3.screenNavigation;
                boolean start = arg.start;
                // Three outcomes: start=true with noFilter=false shows a long error toast and
                // closes the activity; start=true with noFilter=true runs the search; start=false
                // shows the fragment whatever noFilter holds.
                if (start && !arg.noFilter) {

                    ToastUtils.showToast(target3, target3.getString(R.string.haf_error_caption), Toast.LENGTH_LONG);
                    target3.finish();
                } else {
                    if (start) {

                        // The search input comes from the filter's trfContext, and the handler
                        // gets the activity and its navigation. The task runs on a new Thread, so
                        // the search does not block the thread that called run().
                        TariffSearchInput pair = new TariffSearchInput(arg.trfContext);
                        EvvoBexHandler screenHandler = new EvvoBexHandler(target3, screenNavi3, true, null);
                        new Thread(new EvvoBexTask(pair, arg, screenHandler)).start();
                    } else {

                        // The fragment gets the filter applied and its backCallback enabled before
                        // it is pushed with the EvvoBex action and the value 12.
                        EvvoBexFragment evvoBexFrag = new EvvoBexFragment();
                        evvoBexFrag.applyFilter(arg);
                        evvoBexFrag.backCallback.setEnabled(true);
                        screenNavi3.showViewWithState(evvoBexFrag, EvvoBex.INSTANCE, 12);
                    }
                }
                return;
            }
            case 4:
            {
                DeepLinkHandler target2 = (DeepLinkHandler)target;
                AlertDialog.Builder arg2 = (AlertDialog.Builder)argument;
                // A null handler throws NullPointerException here, before any dialog is created.
                Objects.requireNonNull(target2);
                AlertDialog progressDialog2 = arg2.create();
                // The dialog is stored in the handler's progressDialog field before show(), so the
                // field is set even if showing throws.
                target2.progressDialog = progressDialog2;
                progressDialog2.show();
                return;
            }
            case 5:
            {
                TalnolorBaseActivity target1 = (TalnolorBaseActivity)target;
                String arg1 = (String)argument;
                ScreenNavigation screenNavi1 = target1.screenNavigation;
                // The INFO_URL setting is resolved against the activity by UrlBuilder. The screen
                // also gets the on-time caption string and the subscription id.
                LineWebViewScreen screenToGo1 = LineWebViewScreen.newInstance(UrlBuilder.resolveUrl(target1, AppConfig.instance.settings.getString("INFO_URL", "")), target1.getString(de.talnolor.common.R.string.haf_livemap_ontime), arg1);
                OnTime action2 = OnTime.INSTANCE;
                // The screen is pushed with the OnTime action, using the same value 12 as the
                // other showViewWithState calls here.
                screenNavi1.showViewWithState(screenToGo1, action2, 12);
                return;
            }
            case 6:
            {
                TalnolorBaseActivity.StartupCallback callback = (TalnolorBaseActivity.StartupCallback)target;
                EllaLixManager smartreviewmanager = (EllaLixManager)argument;
                // exitOnBack is set to true before setupContent() runs.
                callback.activity.exitOnBack = true;
                callback.activity.setupContent();
                // When handleIntent() returns true the intent is cleared with setIntent(null), so
                // getIntent() returns null afterwards.
                if (callback.activity.handleIntent()) {
                    callback.activity.setIntent(null);
                }
                ScreenNavigation screenNavi = callback.activity.screenNavigation;
                // Each navigation field is filled only while it is still null, so a default stack
                // or current stack that is already present is kept; otherwise the main action
                // becomes the default and is pushed as the current state.
                if (screenNavi.defaultStack == null) {
                    screenNavi.defaultStack = TalnolorBaseActivity.getMainAction();
                }
                screenNavi = callback.activity.screenNavigation;
                if (screenNavi.currentStack == null) {
                    screenNavi.pushState(TalnolorBaseActivity.getMainAction());
                }
                // The window background is set only after content setup and navigation are done.
                callback.activity.getWindow().getDecorView().setBackgroundResource(de.talnolor.R.drawable.haf_background_window);
                TalnolorBaseActivity startsa = callback.activity;
                // The review dialog appears only if the manager allows a prompt and
                // ELLALIX_AS_DIALOG is set, and that flag defaults to false.
                if (smartreviewmanager.canPrompt() && AppConfig.instance.getBoolean("ELLALIX_AS_DIALOG", false)) {
                    // The handler wraps the review manager, and ReviewDismissListener wraps the
                    // handler as the builder's dismiss listener.
                    ScreenEventHandler handler = new ScreenEventHandler(smartreviewmanager);
                    // The review view is inflated without a parent and then becomes the dialog's
                    // content through setView.
                    EllaLixView ellaLixView = (EllaLixView) LayoutInflater.from(startsa).inflate(R.layout.haf_view_smart_review_dialog, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(startsa);
                    builder.setView(ellaLixView);
                    ReviewDismissListener listener = new ReviewDismissListener(handler);
                    builder.setOnDismissListener(listener);
                    // DialogDismissListener needs the created dialog, so the view's state listener
                    // can only be attached after create(), and show() comes last.
                    AlertDialog build1 = builder.create();
                    DialogDismissListener listener2 = new DialogDismissListener(build1);
                    ellaLixView.setStateChangedListener(listener2);
                    build1.show();
                }
                return;
            }
            case 7:
            {
                Context context4 = (Context) target;
                EventGroupConfiguration eventconfig = (EventGroupConfiguration) argument;
                // The lock is the file-name literal. String literals are interned, so every block
                // that locks the same literal in this JVM shares one monitor, and the writes to
                // this file are serialized against those blocks.
                synchronized ("event_groups.json") {
                    HciUtils.writeObjectToFile(context4, eventconfig, "event_groups.json");
                }
                return;
            }
            case 8:
            {
                Context context3 = (Context) target;
                MapConfigs mapconfig = (MapConfigs) argument;
                // Same scheme as the event groups branch, with its own literal, so writes to the
                // two files do not wait for each other.
                synchronized ("map_config.json") {
                    HciUtils.writeObjectToFile(context3, mapconfig, "map_config.json");
                }
                return;
            }
            case 9:
                ((TalnolorDrawerProvider.PushStatusReceiver)target).provider.updatePushMessageStatus((Context)argument);
                return;
            case 10:
            {
                InitialLocationsTask target6 = (InitialLocationsTask)target;
                Activity activity2 = (Activity)argument;
                // A null task throws NullPointerException here; without the check the failure
                // would come only at the later dialog assignment.
                Objects.requireNonNull(target6);
                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity2);
                builder2.setTitle(activity2.getString(de.talnolor.common.R.string.haf_history_update_title));
                builder2.setMessage(de.talnolor.common.R.string.haf_history_update_text);
                // setCancelable(false) keeps the back key and outside touches from cancelling the
                // dialog.
                builder2.setCancelable(false);
                // Dismissing the dialog is reported to a DismissListenerAdapter built from the
                // task.
                DismissListenerAdapter listener3 = new DismissListenerAdapter(target6);
                builder2.setOnDismissListener(listener3);
                AlertDialog build = builder2.create();
                // The task keeps the created dialog in its dialog field, assigned before show().
                target6.dialog = build;
                build.show();
                return;
            }
            case 11:
            {
                InitialLocationsTask.InitialLocationsCallback target5 = (InitialLocationsTask.InitialLocationsCallback)target;
                List listof = (List)argument;
                Objects.requireNonNull(target5);
                // The list arrives raw; replaceAll receives it without any check of its element
                // types.
                HistoryRepository locations = HistoryManager.getLocations();
                locations.replaceAll(listof);
                // The flag is stored as the string "false" only after the locations were added. If
                // replaceAll throws, the flag keeps its earlier value.
                target5.task.prefs.putString("initial_locations_failed", String.valueOf(false));
                return;
            }
            case 12:
            {
                TutorialTask target4 = (TutorialTask) target;
                Activity activity = (Activity) argument;
                Objects.requireNonNull(target4);
                Dialog dialog3 = new TutorialDialog(activity);
                // The dismiss listener is attached before show(), so a dismissal at any time after
                // it appears reaches the adapter.
                DismissListenerAdapter listener4 = new DismissListenerAdapter(target4);
                dialog3.setOnDismissListener(listener4);
                dialog3.show();
                return;
            }
            case 13:
            {
                WhatsNewTask target3 = (WhatsNewTask)target;
                Activity activity3 = (Activity)argument;
                Objects.requireNonNull(target3);
                WhatsNewDialog whatsnewdialog = new WhatsNewDialog(activity3);
                DismissListenerAdapter listener5 = new DismissListenerAdapter(target3);
                // The listener goes on the inner dialog field of the WhatsNewDialog, the same
                // object that show() is called on below.
                whatsnewdialog.dialog.setOnDismissListener(listener5);
                Activity activity5 = activity3;
                // The screen view is tracked before the dialog is shown.
                Webbug.trackScreen(activity5, "whatsnew");
                whatsnewdialog.dialog.show();
                return;
            }
            case 14:
            {
                RelationStore target2 = (RelationStore)target;
                HistoryItem historyitem = (HistoryItem)argument;
                Objects.requireNonNull(target2);
                // Only ResultItem instances are written; for any other HistoryItem the preferences
                // are left as they were.
                if (historyitem instanceof ResultItem) {
                    ResultItem resultitem = (ResultItem)historyitem;
                    // Every key is the item key followed by a fixed suffix. For the key "abc" the
                    // keys are "abcURL", "abcREADY_TIME" and "abcRELATION".
                    String s1 = historyitem.getKey();
                    // With an update, its y value is stored as the URL and its extra (a DateTime)
                    // as the getMillis() number in text, so 1500 ms is stored as "1500". Without
                    // an update both keys are removed, so no old pair stays behind.
                    if (resultitem.getUpdate() != null) {
                        PrefsStorage prefstorage3 = (PrefsStorage)target2.getDataPrefs();
                        StringBuilder URL = new StringBuilder(s1);
                        URL.append("URL");
                        String URLKey = URL.toString();
                        String hUL = (String)resultitem.getUpdate().y;
                        prefstorage3.putString(URLKey, hUL);
                        PrefsStorage prefstorage2 = (PrefsStorage)target2.getDataPrefs();
                        StringBuilder RTIME = new StringBuilder(s1);
                        RTIME.append("READY_TIME");
                        String readyTimeKey = RTIME.toString();
                        DateTime iTME = (DateTime)resultitem.getUpdate().extra;
                        prefstorage2.putString(readyTimeKey, String.valueOf(iTME.getMillis()));
                    } else {
                        KeyValueStorage pref2 = target2.getDataPrefs();
                        StringBuilder URL2 = new StringBuilder(s1);
                        URL2.append("URL");
                        String URLKey2 = URL2.toString();
                        ((PrefsStorage)pref2).remove(URLKey2);
                        KeyValueStorage pref3 = target2.getDataPrefs();
                        StringBuilder RTIM = new StringBuilder(s1);
                        RTIM.append("READY_TIME");
                        String ReadyTKey = RTIM.toString();
                        ((PrefsStorage)pref3).remove(ReadyTKey);
                    }
                    // The relation is handled apart from the update, so an item can lose its URL
                    // keys and still store a relation, or the other way round.
                    if (resultitem.getRelation() != null) {
                        PrefsStorage prefstorage = (PrefsStorage)target2.getDataPrefs();
                        StringBuilder Relation = new StringBuilder(s1);
                        Relation.append("RELATION");
                        String Relkey = Relation.toString();
                        // The relation bytes are Base64-encoded and written straight to the
                        // store's SharedPreferences with apply(), which saves in memory at once
                        // and writes to disk asynchronously.
                        byte Relarr[] = resultitem.getRelation().data;
                        SharedPreferences shprefrs = prefstorage.prefs;
                        byte b = 2;
                        String s3 = Base64.encodeToString(Relarr, b);
                        shprefrs.edit().putString(Relkey, s3).apply();
                    } else {
                        // A missing relation removes the RELATION key, so an earlier value does
                        // not remain.
                        KeyValueStorage pref = target2.getDataPrefs();
                        StringBuilder Rel2 = new StringBuilder(s1);
                        Rel2.append("RELATION");
                        String Reltkey2 = Rel2.toString();
                        ((PrefsStorage)pref).remove(Reltkey2);
                    }
                }
                return;
            }
            case 15:
                ((ConnectionGroupRequests.GroupListener)target).onGroupChanged((ConnectionGroupConfiguration)argument);
                return;
            case 16:
            {
                ToolbarDialogFragment target1 = (ToolbarDialogFragment)target;
                ToolbarDialogFragment.BooleanAction booleanaction = (ToolbarDialogFragment.BooleanAction)argument;
                ToolbarDialogFragment.BackPressCallback backcallback = target1.backPressCallback;
                // The pending action is assigned before updateEnabled(), so that call runs with
                // the new action in place. The callback is then added with the fragment as
                // lifecycle owner, so the dispatcher ties it to the fragment's lifecycle.
                backcallback.pendingAction = booleanaction;
                backcallback.updateEnabled();
                target1.requireActivity().getOnBackPressedDispatcher().addCallback(target1, target1.backPressCallback);
                return;
            }
            case 17:
                ((MenuItem)argument).setEnabled(((MenuAction)target).isEnabled());
                ((MenuItem)argument).setVisible(((MenuAction)target).isVisible());
                return;
            case 18:
            {
                // The string is joined to the "javascript:" scheme; loadUrl on such a URL runs the
                // string as script in the page the WebView has loaded.
                WebView webview = ((WebViewScreen)target).webView;
                String key = (String)argument;
                webview.loadUrl("javascript:" + key);
                return;
            }
            case 19:
                GoogleMapComponent.runUpdateLayerLambda((GoogleMapComponent)target, (TileOverlay)argument);
                return;
            // Here target and argument are both Runnables and are passed in the order the
            // constructor received them.
            case 20:
                GoogleMapComponent.runMoveCameraLambda((Runnable)target, (Runnable)argument);
                return;
            case 21:
            {
                GoogleMapComponent.MapReadyListener mapreadylistener = (GoogleMapComponent.MapReadyListener)target;
                GoogleMap mapadapt = (GoogleMap)argument;
                // The map must be set before setUpMap() runs. The callback is told onMapReady only
                // after setup, and only when one is registered.
                mapreadylistener.mapComponent.setGoogleMap(mapadapt);
                mapreadylistener.mapComponent.setUpMap();
                if (mapreadylistener.mapComponent.callback != null) {
                    mapreadylistener.mapComponent.callback.onMapReady();
                }
                return;
            }
            case 22:
            {
                NearbyPoiLocationCallback nearbylocationcb = (NearbyPoiLocationCallback)target;
                List arrList2 = (List)argument;
                boolean b3 = true;
                HomeModuleNearbyPoiView nearbypoi2 = nearbylocationcb.view;
                // The adapter receives the list along with the view's click listener before
                // resetPage(true), so the reset happens on the new data.
                nearbypoi2.poiAdapter.setLocations(arrList2, nearbypoi2.clickListener);
                boolean b1 = true;
                nearbylocationcb.view.resetPage(b1);
                // Null and empty lists both count as empty, so null or [] gives showState(false,
                // true) and a list of three POIs gives showState(false, false). The adapter
                // receives the list as is, null included.
                nearbylocationcb.view.showState(false, arrList2 != null && !arrList2.isEmpty() ? false : b3);
                return;
            }
            case 23:
            {
                HomeModuleOneFieldSearchView.SearchTask task = (HomeModuleOneFieldSearchView.SearchTask)target;
                RequestParams requestparams = (RequestParams)argument;
                Objects.requireNonNull(task);
                NavigationTarget.NavigationBuilder navigate = new NavigationTarget.NavigationBuilder();
                NavigationTarget.NavigationBuilder navigat1 = navigate;
                // navigat1, navigat2 and navigate are the same builder. It receives the trip
                // request and useConfig=true before navigate() is called.
                TripRequest triprequest = (TripRequest)requestparams;
                navigat1.requestParams = triprequest;
                NavigationTarget.NavigationBuilder navigat2 = navigate;
                navigate.useConfig = true;
                // The navigator comes from the search view's host and is cast to ScreenNavigation;
                // navigate() is then called with false.
                ScreenNavigation screenNavigation = (ScreenNavigation) task.view.searchHost.getScreenNavigator();
                navigat2.navigate(screenNavigation, false);
                return;
            }
            case 24:
            {
                HomeModuleOneFieldSearchView.SearchTask target2 = (HomeModuleOneFieldSearchView.SearchTask)target;
                RequestError requesterror = (RequestError)argument;
                // The dialog is built on the search host's context, with the error caption as
                // title and the error's message as text. The OK button has no click listener, and
                // AlertDialog buttons close the dialog by themselves. builder3.show() creates and
                // shows it in one call.
                AlertDialog.Builder builder3 = new AlertDialog.Builder(target2.view.searchHost.getContext());
                int otDuration = R.string.haf_error_caption;
                builder3.setTitle(otDuration);
                CharSequence charseq = requesterror.message;
                builder3.setMessage(charseq);
                int posBE = R.string.haf_ok;
                builder3.setPositiveButton(posBE, null);
                builder3.show();
                return;
            }
            case 25:
            {
                HomeModuleRssView target1 = (HomeModuleRssView)target;
                String text1 = (String)argument;
                // The text view is looked up by id on the RSS module each time the branch runs.
                ViewUtils.setTextOrHide((TextView)target1.findViewById(de.talnolor.common.R.id.home_module_error_text), text1);
                return;
            }
            case 26:
            {
                StationTableModel.ContextHolder target1 = (StationTableModel.ContextHolder)target;
                Location location3 = (Location)argument;
                // The loading flag is posted true, the location is loaded with a new
                // HttpConnection, the location is posted, and only then is loading posted false.
                // If loadLocation throws, neither the location nor the false flag is posted.
                target1.model.scheduleHandler.loading.postValue(Boolean.TRUE);
                // The values 1 and null are passed to loadLocation as they are; its return value
                // is not used.
                LocationRequests.loadLocation(target1.appContext, location3, 1, new HttpConnection(target1.appContext), null);
                target1.model.locationLive.postValue(location3);
                target1.model.scheduleHandler.loading.postValue(Boolean.FALSE);
                return;
            }
            case 27:
            {
                WellaLinFragment.ContextLocationCallback target1 = (WellaLinFragment.ContextLocationCallback)target;
                Location location = (Location)argument;
                // Presenter and context come from getters whose get() can return null. When either
                // is null the location is neither changed nor passed on.
                StationTableLocationHandler signaturelist = target1.getPresenterRef().get();
                Context context = target1.getContextRef().get();
                if (signaturelist != null && context != null) {
                    String contextMsg = context.getString(de.talnolor.common.R.string.haf_nearby_stations);
                    // setName changes the Location object given to the constructor, so anyone else
                    // holding it sees the new name.
                    location.setName(contextMsg);
                    signaturelist.setLocation(location, 500);
                }
                return;
            }
            case 28:
            {
                LocationFlyout target1 = (LocationFlyout)target;
                String string8 = (String)argument;
                Context baseContextWrapper = target1.context;
                // The name of the map configuration currently held by the view model, together
                // with the provider, selects the layer.
                String string9 = target1.mapViewModel.mapConfiguration.getValue().getName();
                HaitiLayer haiti = MapConfigLoader.findServiceAreaLayer(baseContextWrapper, string9, string8);
                // haitiLayer is overwritten even when the lookup returns null, which clears an
                // earlier layer. Only a found layer is added to the custom set, and an equal layer
                // already in the Set leaves it unchanged.
                target1.haitiLayer = haiti;
                if (haiti != null) {
                    MapViewModel provMap = target1.mapViewModel;
                    Objects.requireNonNull(provMap);
                    java.util.Set arrList = provMap.getCustomHaitiLayers();
                    arrList.add(haiti);
                    // updateHaitiLayers() runs only after the add, so it works with the new set.
                    provMap.updateHaitiLayers();
                }
                return;
            }
            default:
            {
                // Reached for kind 29 and for any kind value that has no case of its own.
                ReachabilityLayer reachLayer = (ReachabilityLayer)target;
                String url = (String)argument;
                Objects.requireNonNull(reachLayer);
                // The whole request sits in one try block, so network, JSON and encoding
                // exceptions are all logged as warnings and calculating is reset.
                try {
                    Context appCtx = reachLayer.context;
                    HttpConnection httpCon = new HttpConnection(appCtx);
                    // The URL is resolved against the layer's context and then fetched with a GET,
                    // passing null as the second argument.
                    String url2 = UrlBuilder.resolveUrl(reachLayer.context, url);
                    byte[] response = httpCon.request(url2, null, TalnolorDataTypes.HttpMethod.GET);
                    if (response != null) {
                        // The body is decoded as UTF-8 and parsed as one JSON object. optString
                        // with a null fallback makes "style" and "ld" null when absent.
                        JSONObject mapping = new JSONObject(new String(response, "UTF-8"));
                        String style = mapping.optString("style", null);
                        reachLayer.layerName = style;
                        String ld = mapping.optString("ld", null);
                        reachLayer.ldParameter = ld;
                        String bounds = "bbox";
                        // Bounds are read from the "bbox" entry and checked right after parsing.
                        reachLayer.parseBounds(mapping, bounds);
                        boolean invalidBounds = reachLayer.hasInvalidBounds();
                        // Invalid bounds post a TaggedRunnable for the layer to the main looper.
                        // Valid bounds install a new tile provider first and then queue
                        // TaskRunnable with the old one on the UI thread, so that runnable gets
                        // the old provider while the field already holds the new one.
                        if (invalidBounds) {
                            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                            Runnable taggableRunnable = new TaggedRunnable(reachLayer);
                            mainThreadHandler.post(taggableRunnable);
                        } else {
                            // The old provider is saved before the field is replaced; otherwise it
                            // could not be passed to TaskRunnable.
                            ReachabilityLayer.ReachabilityTileProvider lastLayer = reachLayer.layer;
                            // The provider is an inner-class instance created on reachLayer, so it
                            // belongs to that layer.
                            ReachabilityLayer.ReachabilityTileProvider tileProv = reachLayer.new ReachabilityTileProvider();
                            reachLayer.layer = tileProv;
                            Runnable taskRun = new TaskRunnable(reachLayer, lastLayer);
                            AppUtils.runOnUiThread(taskRun);
                        }
                        // calculating is cleared after a response was processed or on an
                        // exception; a null response leaves it as it was.
                        reachLayer.calculating = false;
                    }
                } catch (Exception e) {
                    // The warning logs the exception with its stack trace under the class's name
                    // before calculating is reset.
                    Log.w("UiTaskRunnable", "Reachability request failed", e);
                    reachLayer.calculating = false;
                }
                return;
            }
        }

    }
}
