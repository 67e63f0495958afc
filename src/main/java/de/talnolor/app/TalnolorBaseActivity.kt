package de.talnolor.app

import actionbar.ActionBarController
import actionbar.AppCompatActivityHost
import app.layout.ActivityLayout
import android.accessibilityservice.AccessibilityServiceInfo
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import app.config.ObserverDispatcher
import app.config.BackPressCallback
import app.config.ActivityHost
import app.config.ActivityProvider
import app.config.ActivityResultListener
import app.config.AppEnvironment
import app.config.AppNavigationTask
import app.config.AppConfig
import app.config.WidgetScheduler
import app.config.IntentHandler
import app.config.MapController
import app.config.ToolbarActivityProvider
import app.config.DrawerStateUpdater
import app.config.ListenerTask
import app.config.PermissionResultNotifier
import app.config.ScreenCallback
import app.config.LocationSelector
import app.config.TouchDelayListener
import app.config.ViewNavigationContextProvider
import app.connection.request.TripRequest
import connection.ConnectionRequests
import app.search2.NavigationTarget
import de.talnolor.android.R
import de.talnolor.android.UniversalLinkHandler
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.NavigationDrawerManager
import de.talnolor.app.menu.NavigationMenuProvider
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.app.menu.actions.ShowMyTrainMenuAction
import de.talnolor.app.menu.actions.ShowTicketsMenuAction
import de.talnolor.app.menu.actions.ShowTripPlannerMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.app.menu.factory.XmlBasedMenuFactory
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Events
import de.talnolor.app.menu.navigationactions.Favorites
import de.talnolor.app.menu.navigationactions.LiveMap
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.menu.navigationactions.NetworkMaps
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.menu.navigationactions.Settings
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.app.menu.navigationactions.TrafficNews
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.GeoPoint
import de.talnolor.data.JourneyMonitor
import de.talnolor.data.Location
import de.talnolor.location.LocationScreen
import de.talnolor.location.LocationScreenFactory
import de.talnolor.location.LocationTab
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapData
import de.talnolor.navigation.NavigationService
import de.talnolor.navigation.view.NavigationBannerView
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.tracking.ExternalUsageTracker
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import journey.JourneyHolder
import app.velnono.VelnoNoNavigationAction
import app.ui.UiTaskRunnable
import app.widget.CrashLog
import app.widget.InterAppUriHandler
import app.map.util.LiveDataEventsKt.postEventNowGeneric
import navigation.map.NavigateMapScreen
import app.navigation3.NavigationManager
import app.news.NewsFeedFragment
import app.news.NewsFeedScreen
import permission.PermissionHost
import permission.PermissionResultListener
import preferences.PreferenceEditor
import push.PushCenterMainScreen
import app.startup.CrashlyticsTask
import app.request.RequestParams
import app.search.LocationItem
import app.binding.ToolbarDialogFragment
import app.binding.MapViewModelListener
import app.binding.MenuAction
import app.locator.ServiceLocator
import app.navigation.HasScreenNavigation
import app.navigation.ContainerSelection
import app.navigation.ScreenPage
import app.navigation.ScreenLifecycle
import startup.LambdaStartupTask
import startup.StartupJob
import startup.StartupListener
import startup.StartupRunner
import startuptasks.BackgroundStartupTask
import startuptasks.ConfigurationTask
import startuptasks.DataStartupTask
import startuptasks.DeferredStartupTask
import startuptasks.FinalStartupTask
import startuptasks.FirstStartDataTask
import startuptasks.FirstStartDialogTask
import startuptasks.FirstStartNoticeTask
import startuptasks.FirstStartSetupTask
import startuptasks.InitialStartupTask
import startuptasks.MessagesStartupTask
import startuptasks.ModulesStartupTask
import startuptasks.NotificationsStartupTask
import startuptasks.PushStartupTask
import startuptasks.ResourcesStartupTask
import startuptasks.ScreenStartupTask
import startuptasks.ServicesStartupTask
import startuptasks.SessionStartupTask
import startuptasks.SettingsStartupTask
import startuptasks.UpdateFollowUpTask
import startuptasks.UpdateInfoTask
import startuptasks.UpdateMigrationTask
import startuptasks.VersionStartupTask
import app.wellalin.WellaLinRequestLauncher
import app.storage.KeyValueStorage
import app.storage.PrefsStorage
import app.storage.StorageFactory
import ticketing.TicketConnectorFactory
import ticketing.TicketValidityChecker
import app.journey.MyTrainContent
import app.journey2.DateTime
import app.format.AccessibilityServices
import app.format.TransitTextFormat
import app.format.TransportUtils
import app.tooltip.TooltipConfig
import app.tooltip.TooltipManager
import app.tooltip.TooltipManagerFactory
import app.format.ViewUtils
import app.widget2.WidgetSettingsFragment
import app.widget2.WidgetUpdater
import java.util.Collections
import java.util.Vector
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlin.system.exitProcess

/**
 * Abstract base: subclasses can override isDrawerEnabled, isNavigationEnabled, handleIntent,
 * setupContent and scheduleUpdate. It implements both the app.config ActivityHost and the
 * de.talnolor.app ActivityHost, so callers of either interface reach this activity.
 */
abstract class TalnolorBaseActivity : AppCompatActivity(), AppEnvironment, PermissionHost, ActivityHost,
    de.talnolor.app.ActivityHost, HasScreenNavigation, MapController, ActivityProvider, TooltipManagerFactory,
    AppCompatActivityHost {

    // This activity keeps its own toolbar and bottom navigation; screens show their own bar content
    // (the location search input) in the toolbar's bar layout, which gives way to the bottom bar.
    override val actionBarController: ActionBarController? get() = null
    /**
     * Each read looks the view up again and reassigns bottomBar, so a bottom menu that
     * setupContent adds later is still picked up; before setupContent has set the drawer layout as
     * content view, the lookup finds nothing and the result is null.
     */
    override val layout: ActivityLayout?
        get() = findViewById<ActivityLayout?>(R.id.toolbar_content)?.also { it.bottomBar = navigationMenuView }

    /**
     * Assigned in onCreate; any earlier read, including one through scheduleUpdate,
     * getScreenNavigator or getNavigation, throws UninitializedPropertyAccessException.
     */
    lateinit var screenNavigation: ScreenNavigation
    /**
     * Set on the first setupContent call; NavigationServiceConnection hands it the session, and
     * onStop detaches its session listener.
     */
    @JvmField var navigationBannerView: NavigationBannerView? = null
    /**
     * setMapData and setCenter only test mapScreen before dereferencing this model, so whenever
     * mapScreen is set this must be set too; getViewModel and setZoomPosition read it directly.
     */
    @JvmField var mapViewModel: MapViewModel? = null
    @JvmField var mapScreen: MapScreen? = null
    /**
     * Created lazily in setupContent, and only when USE_NAVIGATION_DRAWER is on; every use in this
     * class null-checks it first.
     */
    @JvmField var drawerManager: NavigationDrawerManager? = null
    /**
     * Filled once by ensureMenuProvider and passed to the NavigationDrawerManager when
     * setupContent creates it.
     */
    @JvmField var menuProvider: NavigationMenuProvider? = null
    /**
     * Bottom navigation provider; once it is non-null, setupContent does not build or attach the
     * bottom menu again.
     */
    @JvmField var externalMenuProvider: NavigationMenuProvider? = null
    /**
     * Obtained in onCreate, bound in every onStart and released in every onStop, using
     * locationBindingId to pair the two calls.
     */
    @JvmField var locationService: LocationService? = null
    /**
     * Id returned by locationService.bind; onStop passes the same id to release so that exactly
     * that binding ends.
     */
    @JvmField var locationBindingId = 0
    /**
     * Navigation session received from the bound service; it is kept so that a banner view created
     * later in setupContent can still be given the session.
     */
    @JvmField var bannerListener: NavigationManager? = null
    /**
     * Non-null only between a binding in onStart (background navigation on) and onStop, which
     * unbinds and clears it so the next onStart binds afresh.
     */
    @JvmField var serviceConnection: NavigationServiceConnection? = null
    /**
     * Bottom navigation view from externalMenuProvider; the layout getter hands it to the toolbar
     * content as bottomBar.
     */
    @JvmField var navigationMenuView: View? = null
    @JvmField var listener: MapViewModelListener? = null
    @JvmField var viewModel: MapViewModel? = null
    /**
     * Created on the first addResultListener; until then removeResultListener and onActivityResult
     * skip it.
     */
    @JvmField var activityResultListeners: Vector<ActivityResultListener>? = null
    /**
     * Compared in onConfigurationChanged so that content is only marked for rebuilding when the
     * orientation value actually changes.
     */
    @JvmField var lastOrientation = 0

    /**
     * Keyed by intent action; handleIntent consults this map before every built-in action, so an
     * entry here takes precedence over the built-in handling of the same action.
     */
    @JvmField val actionHandlers: MutableMap<String, IntentHandler> = HashMap()

    /**
     * addListener and removeListener do not change this list directly; they post ListenerTask
     * instances to mainHandler.
     */
    @JvmField val pendingCallbacks: MutableList<PermissionResultListener> = ArrayList()

    /**
     * Cleared in onDestroy; initApp and onNewIntent read it to decide whether startup still has to
     * run.
     */
    @JvmField val initialized = AtomicBoolean(false)
    /**
     * Set to true when initApp hands the tasks to the runner, so a second onStart or onNewIntent
     * before initialized is set does not queue the startup twice.
     */
    @JvmField var firstStartRunning = false

    /**
     * Rebuilt on every onPrepareOptionsMenu and read by onOptionsItemSelected to find the action
     * for a tapped item.
     */
    @JvmField val menuActions: MutableList<MenuAction> = ArrayList()

    /**
     * Null until the first setupContent call; being null is what selects the one-time drawer
     * layout setup there.
     */
    @JvmField var contentFrame: ViewGroup? = null
    /**
     * True until initApp starts the runner; onBackPressed forwards to the dispatcher only while
     * this is true.
     */
    @JvmField var exitOnBack = true
    @JvmField var menuInflated = false
    @JvmField var toast: Toast? = null
    /**
     * Bound to the main looper; messages posted here run in posting order after the current
     * callback returns.
     */
    @JvmField val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set at the start of setupContent and cleared on an orientation change; navigateTo calls
     * setupContent only while it is false.
     */
    @JvmField var contentInitialized = false

    companion object {
        const val NONE = 0

        /**
         * Throws when the configured name is null, unknown or resolves to something that is not a
         * ScreenPage.
         */
        @JvmStatic
        val mainAction: ScreenPage
            get() {
                // Evaluated on every access, so a changed stored stack preference applies to the
                // next read.
                val stackName = mainStackName
                val action = NavigationActionProvider.getAction(stackName)
                return if (action is ScreenPage) {
                    action
                } else {
                    throw IllegalStateException("Configured main stack $stackName ist not available")
                }
            }

        /**
         * A stack stored under mainstack in the appstack store wins, but only when
         * SETTINGS_MAIN_STACK is on; when that flag is off or nothing is stored, the MAIN_STACK
         * setting is returned, which may be null.
         */
        @JvmStatic
        val mainStackName: String?
            get() {
                if (AppConfig.instance.getBoolean("SETTINGS_MAIN_STACK", false)) {
                    (StorageFactory.createStore("appstack") as PrefsStorage).prefs
                        .getString("mainstack", null)?.let {
                            return it
                        }
                }
                return AppConfig.instance.settings.getString("MAIN_STACK", null)
            }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Label, icon and colour of the recents entry are applied before super.onCreate.
        val taskDescription = ActivityManager.TaskDescription(
            getString(de.talnolor.R.string.haf_app_name),
            BitmapFactory.decodeResource(resources, R.mipmap.haf_icon),
            getColor(de.talnolor.R.color.haf_actionbar_background)
        )
        setTaskDescription(taskDescription)
        super.onCreate(savedInstanceState)
        val splashIsFirstScreen = AppConfig.instance.getBoolean("SHOW_SPLASH", false)
        val intent = getIntent()
        // An ACTION_GET_STOP launch skips the splash layout even when SHOW_SPLASH is on; any other
        // intent, or one without an action, follows SHOW_SPLASH.
        val showSplash = if (intent != null && intent.action != null
            && intent.action == "de.talnolor.android.ACTION_GET_STOP"
        ) false else splashIsFirstScreen
        if (showSplash) {
            // Temporary content; setupContent later replaces it with the drawer layout through its
            // own setContentView.
            setContentView(R.layout.haf_talnolor_start)
            window.statusBarColor = getColor(de.talnolor.R.color.haf_splash_statusbar)
        }
        val perlAtStart = AppConfig.instance.getBoolean("PERL_POSITION_START", true)
        // The style is applied with force=true after the splash may already be inflated, so it
        // affects views inflated afterwards, such as the drawer layout and content of
        // setupContent.
        theme.applyStyle(if (perlAtStart) R.style.HaConTheme_PerlStart else R.style.HaConTheme_PerlAfterTime, true)

        // These are process-wide JVM system properties, not tied to this activity instance, and
        // are set again on each onCreate.
        System.setProperty("microedition.platform", Build.MODEL)
        System.setProperty("microedition.pim.version", "1.0")
        System.setProperty("microedition.configuration", "1.1")

        // Seed value for the comparison in onConfigurationChanged.
        lastOrientation = resources.configuration.orientation

        // Container lifecycles keyed by view mode: MAIN is always registered, DETAILS only on
        // tablets, so phones have no details container.
        val screens = HashMap<ViewNavigator.ViewMode, ScreenLifecycle>()
        screens[ViewNavigator.ViewMode.MAIN] = MainContentToggle()
        // Both conditions are needed: the TABLET_ENABLED setting and the resource string
        // haf_screen_type equal to tablet, which can differ by resource qualifier.
        AppUtils.isTablet =
            AppConfig.instance.getBoolean("TABLET_ENABLED", false) && resources.getString(R.string.haf_screen_type) == "tablet"
        // Large screen means the smaller display side exceeds 600 dp. Example: 1080x2400 px at
        // density 2.625 gives 411 x 914 dp, so false; 1600x2560 px at density 2.0 gives 800 dp, so
        // true; a missing display counts as 0 and gives false.
        AppUtils.isLargeScreen = if (AppConfig.instance.getBoolean("TABLET_ENABLED", false)) {
            val metrics = DisplayMetrics()
            val display = DisplayManagerCompat.getInstance(this).getDisplay(Display.DEFAULT_DISPLAY)
            // smallest side of the display in dp
            val smallestSide = if (display == null) {
                0.0F
            } else {
                display.getRealMetrics(metrics)
                minOf(metrics.heightPixels / metrics.density, metrics.widthPixels / metrics.density)
            }
            smallestSide > 600.0F
        } else {
            false
        }

        if (AppUtils.isTablet) {
            screens[ViewNavigator.ViewMode.DETAILS] = MapPanelToggle()
        }

        // Registered enabled; onBackPressed reaches it through onBackPressedDispatcher while
        // exitOnBack is true.
        val backPressCallback: OnBackPressedCallback = BackPressCallback(this, true)
        onBackPressedDispatcher.addCallback(backPressCallback)

        val moduleActions = arrayListOf(VelnoNoNavigationAction())
        val fragmentListeners = Collections.singletonList(DrawerStateUpdater(this))

        val callback = ScreenCallback(this)

        // The cast requires ScreenCallback to be a (ContainerSelection) -> Unit; otherwise a
        // ClassCastException is thrown here and onCreate fails.
        screenNavigation = ScreenNavigation(
            this,
            screens,
            moduleActions,
            fragmentListeners,
            callback as (ContainerSelection) -> Unit
        )

        // Phones are locked to portrait unless LAYOUT_ROTATION_ALWAYS_ENABLED is set; tablets keep
        // free orientation.
        if (!AppUtils.isTablet && !AppConfig.instance.getBoolean("LAYOUT_ROTATION_ALWAYS_ENABLED", false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Must be set before onStart, which dereferences it with !! to bind.
        locationService = LocationServiceFactory.getLocationService(this)

        // Resets the shared journey on every creation, including a recreation of this activity.
        JourneyHolder.journey = null

        // Called again in every setupContent.
        CrashlyticsTask.run(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Delivery is posted rather than run inline, so ListenerTask changes posted earlier to the
        // same handler are applied before the notifier runs.
        mainHandler.post(
            PermissionResultNotifier(
                this, requestCode,
                permissions, grantResults
            )
        )
    }

    /**
     * Without the super call neither fragment state nor view state is written to outState, so
     * savedInstanceState in a recreated activity carries nothing from here.
     */
    @SuppressLint("MissingSuperCall")
    public override fun onSaveInstanceState(outState: Bundle) {
        // instance state is not saved (no super call)
    }

    /**
     * Lets the drawer refresh its state whenever the activity comes back to the foreground.
     */
    public override fun onResume() {
        super.onResume()
        if (drawerManager != null) {
            drawerManager?.forceUpdate()
        }
    }

    public override fun onDestroy() {
        initialized.set(false)
        firstStartRunning = false
        super.onDestroy()
    }

    public override fun onStart() {
        Webbug.trackEvent("app-brought-to-front")
        // Only a manager with both accessibility and touch exploration enabled counts; otherwise
        // the screen reader type is reported as off.
        val accessibilityManager = getSystemService(AccessibilityManager::class.java)
            ?.takeIf { it.isEnabled && it.isTouchExplorationEnabled }
        // packages of the enabled spoken feedback services
        val screenReaders: Set<String> = if (accessibilityManager != null) {
            // The setting lists enabled services as flattened component names separated by colons,
            // e.g. a.b/.Reader:c.d/.Other, which the splitter below turns into two ComponentName
            // entries.
            val enabledServices = android.provider.Settings.Secure.getString(
                contentResolver,
                "enabled_accessibility_services"
            ).takeIf { it.isNotEmpty() }
            if (enabledServices != null) {
                val splitter = TextUtils.SimpleStringSplitter(':')
                splitter.setString(enabledServices)
                val enabledComponents = splitter.mapNotNull { ComponentName.unflattenFromString(it) }.toSet()
                // A service counts when its feedback type has the spoken bit set and its package
                // matches an enabled component. Example: FEEDBACK_SPOKEN | FEEDBACK_HAPTIC passes
                // the mask test, FEEDBACK_HAPTIC alone does not.
                accessibilityManager.installedAccessibilityServiceList
                    .filter { info ->
                        info.feedbackType and AccessibilityServiceInfo.FEEDBACK_SPOKEN == AccessibilityServiceInfo.FEEDBACK_SPOKEN
                                && enabledComponents.any { it.packageName == info.resolveInfo.serviceInfo.packageName }
                    }
                    .mapNotNull { it.resolveInfo.serviceInfo.packageName }
                    .toSet()
            } else {
                emptySet()
            }
        } else {
            emptySet()
        }
        // No reader gives off, exactly one gives its label from AccessibilityServices.LABELS
        // (unknown when the package has no entry), and two or more always give unknown.
        val screenReaderType = when (screenReaders.size) {
            0 -> "off"
            1 -> AccessibilityServices.LABELS[screenReaders.first()] ?: "unknown"
            else -> "unknown"
        }
        Webbug.trackEvent("accessibility-screenreader-used", Webbug.Parameter("type", screenReaderType))

        super.onStart()
        // initApp runs before scheduleUpdate; scheduleUpdate returns at once while no current
        // stack exists.
        initApp()
        scheduleUpdate()

        // The navigation service is bound only with background navigation on; BIND_AUTO_CREATE
        // creates the service if it is not running.
        if (AppConfig.instance.isBackgroundNavigation()) {
            serviceConnection = NavigationServiceConnection()
            val serviceIntent = Intent(this, NavigationService::class.java)
            bindService(
                serviceIntent, serviceConnection!!,
                BIND_AUTO_CREATE
            )
        }
        // The returned id is kept for the matching release in onStop.
        locationBindingId = locationService!!.bind(this)
    }

    public override fun onStop() {
        super.onStop()
        // Unbinding and clearing the connection here pairs with the bind in onStart.
        if (serviceConnection != null) {
            unbindService(serviceConnection!!)
            serviceConnection = null
        }
        // Detaches the banner's listener from its session so the session stops calling into the
        // stopped banner.
        val bannerView = navigationBannerView
        if (bannerView != null) {
            val bannerViewListener = bannerView.listener
            if (bannerViewListener != null) {
                bannerView.session?.removeListener(bannerViewListener)
            }
            bannerView.listener = null
        }
        // Releases the binding made in onStart with the same id.
        locationService!!.release(locationBindingId, this)
    }

    public override fun onPause() {
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The drawer manager gets the first look at every item, which can consume the home button.
        if (drawerManager != null && drawerManager!!.onOptionsItemSelected(item)) {
            return true
        }

        // Home either acts as back (USE_UP_LIKE_BACK) or closes the drawer and resets navigation;
        // in both cases the item still continues to the menu actions below.
        if (item.itemId == android.R.id.home) {
            if (AppConfig.instance.getBoolean("USE_UP_LIKE_BACK", false)) {
                onBackPressed()
            } else {
                if (drawerManager != null) {
                    drawerManager!!.closeDrawer()
                }

                // In module mode every stack is popped while back is possible and then the default
                // stack is pushed; without modules the current stack is pushed again.
                if (AppConfig.instance.getBoolean("USE_MODULES", false)) {
                    // clear all stacks and show the module stack
                    while (screenNavigation.isBackEnabled()) {
                        screenNavigation.popTo(null, false)
                    }
                    screenNavigation.pushState(screenNavigation.defaultStack)
                } else {
                    screenNavigation.pushState(screenNavigation.currentStack)
                }
            }
        }

        // Menu actions run against the MAIN screen's helper, if there is a MAIN screen; when none
        // handles the item, super decides.
        val current: ToolbarDialogFragment? =
            screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN)
        val runSelectedAction: Boolean =
            MenuAction.runSelectedAction(
                menuActions, item,
                current?.getMapController()
            )
        return runSelectedAction || super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        var current: ToolbarDialogFragment? =
            screenNavigation.findScreen(
                ViewNavigator.ViewMode.MAIN
            )
        val details: ToolbarDialogFragment? =
            screenNavigation.findScreen(
                ViewNavigator.ViewMode.DETAILS
            )
        // The list is emptied on every preparation, so only the actions added below match items in
        // onOptionsItemSelected.
        menuActions.clear()
        // Falls back to the DETAILS screen when the MAIN screen is missing or has no options menu;
        // if neither has one, no action is added.
        if (current == null || !current.hasOptionsMenu()) {
            current = details
        }
        if (current != null && current.hasOptionsMenu()) {
            // The tickets action needs both the setting and a true result from addTicketsToMenu.
            if (AppConfig.instance.getBoolean("SHOW_CURRENT_TICKETS_ACTION", false)
                && ShowTicketsMenuAction.addTicketsToMenu(this)
            ) {
                val showTicketsMenuAction = ShowTicketsMenuAction(ToolbarActivityProvider(current, 0))
                menuActions.add(showTicketsMenuAction.addToMenu(menu))

                // Registers the tickets action's tooltip key and item id with the screen's helper,
                // when the screen has one.
                val helper = current.getMapController()
                helper?.addEntry(
                    showTicketsMenuAction.tooltipKey,
                    2,
                    null,
                    showTicketsMenuAction.itemId,
                    null, 0
                )
            }
            // Added whenever the toggle setting is on; which of the two actions appears depends on
            // whether the chosen screen is MyTrainContent.
            if (AppConfig.instance.getBoolean("SHOW_MY_TRAIN_TOGGLE_COMMAND", false)) {
                // On a My Train screen the toggle offers the trip planner; everywhere else it
                // offers My Train.
                menuActions.add(
                    (
                            if (current is MyTrainContent)
                                ShowTripPlannerMenuAction(
                                    ViewNavigationContextProvider(this, 0)
                                )
                            else ShowMyTrainMenuAction(ViewNavigationContextProvider(this, 1))
                            ).addToMenu(
                            menu
                        )
                )
            }

            // The tutorial item appears only when tutorials are enabled and
            // REMOVE_TUTORIAL_FROM_MENU is explicitly false, because that flag defaults to true.
            if (AppConfig.instance.getBoolean("TUTORIAL_ENABLED", false)
                && !AppConfig.instance.getBoolean(
                    "REMOVE_TUTORIAL_FROM_MENU",
                    true
                )
            ) {
                // Priority 15 and never shown as an action button, so it lands in the overflow
                // menu.
                menuActions.add(
                    SimpleMenuAction(AppNavigationTask(this, 1), de.talnolor.common.R.string.haf_nav_title_tutorial)
                        .setTitleResId(de.talnolor.common.R.string.haf_nav_title_tutorial)
                        .setPriority(15)
                        .setShowAsActionIfRoom(false)
                        .addToMenu(menu)
                )
            }

            if (AppConfig.instance.getBoolean("EMERGENCY_IN_MENU", false)) {
                menuActions.add(
                    ShowEmergencyMenuAction(
                        ViewNavigationContextProvider(this, 2)
                    ).addToMenu(menu)
                )
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // The hardware menu key opens the options menu only when a support action bar exists; the
        // key-up is then consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU && supportActionBar != null) {
            openOptionsMenu()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onBackPressed() {
        // An open drawer is closed first; otherwise the back press is forwarded to the dispatcher
        // only while exitOnBack is true, so after initApp this override does nothing more than
        // close the drawer.
        if (drawerManager != null && drawerManager!!.isDrawerOpen()) {
            drawerManager!!.closeDrawer()
        } else if (exitOnBack) {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Runs only for configuration changes the activity handles itself instead of being recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (drawerManager != null) {
            drawerManager!!.onConfigurationChanged(newConfig)
        }
        val newOrientation = newConfig.orientation
        // Example: portrait (1) to landscape (2) differs, so the content is flagged and an update
        // is scheduled; a change that keeps the orientation leaves the content as it is.
        if (newOrientation != lastOrientation) {
            lastOrientation = newOrientation
            contentInitialized = false
            scheduleUpdate()
        }
    }

    public override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // Replaces the stored intent so that handleIntent, and the startup when not yet
        // initialized, read the new one.
        setIntent(newIntent)
        if (!initialized.get()) {
            initApp()
        } else {
            handleIntent()
        }
    }

    override fun setTitle(title: CharSequence?) {
        val currentTitle = getTitle()
        // Skips the call when the title is unchanged; a null current title compares as an empty
        // string.
        if (title!! != (currentTitle ?: "")) {
            super.setTitle(title)
        }
    }

    /**
     * Handles external intents.
     */
    open fun handleIntent(): Boolean {
        val intent = intent
        // Without an intent or an action nothing is handled and the result is false.
        if (intent != null && intent.action != null) {
            // Runs before any handler because menu setup reads the drawer provider extra of this
            // very intent.
            ensureMenuProvider()
            ExternalUsageTracker.track(intent)
            val action: String = intent.action!!
            val data = intent.data
            // Registered handlers win and always report the intent as handled.
            if (actionHandlers.containsKey(action)) {
                actionHandlers[action]!!.handleIntent(intent)
                return true
            }
            if ("ACTION_SHOW_STACK" == action) {
                if (intent.hasExtra("EXTRA_STACK")) {
                    // An unknown stack name ends the handling as handled, without navigating.
                    val navigationAction = NavigationActionProvider.getAction(
                        intent.getStringExtra("EXTRA_STACK")
                    ) ?: return true
                    // The stack is re-executed unless EXTRA_DISABLE_STACK_RESET is true and the
                    // named stack is already the current one (identity comparison).
                    if (!intent.getBooleanExtra(
                            "EXTRA_DISABLE_STACK_RESET",
                            false
                        ) || navigationAction !== screenNavigation.currentStack) {
                        navigationAction.execute(this, screenNavigation)
                    }
                } else {
                    if (AppUtils.debugBuild) {
                        Log.e("TalnolorBaseApp", "Received showStack-Intent with missing stack-name! $intent")
                    }
                }
                // A missing stack name is logged in debug builds only and still counts as handled.
                return true
            }
            if ("de.talnolor.android.dbmtx.intent.action.QUIT" == action) {
                // ExitApp ends the whole process with exitProcess(0); otherwise only this activity
                // finishes.
                if (intent.getBooleanExtra("ExitApp", false)) {
                    exitProcess(0)
                } else {
                    finish()
                }

                return true
            }

            // handle url scheme
            if (data != null) {
                // check for geo-scheme: build a target-location from received values
                if (data.scheme == "geo") {
                    // Group 1 is the latitude, 7 the longitude, 13 the parameter letter (q or z)
                    // and 14 its value; newlines in the URI are turned into spaces first.
                    val schemeSpecificPart = data.schemeSpecificPart.replace('\n', ' ')
                    val m = Pattern
                        .compile("((-)?(\\d)+(\\.)?(\\d)*)(\\s*,\\s*)((-)?(\\d)+(\\.)?(\\d)*)(\\?([qz])=(.*))?")
                        .matcher(schemeSpecificPart)

                    val loc: Location? =
                        if (m.find() && m.group(1) != null && m.group(7) != null)
                            try {
                                // Values are parsed as Float and scaled to millionths. Example:
                                // geo:52.5,13.25 gives 52500000 and 13250000; a number Float
                                // cannot parse yields no location.
                                val latitude = m.group(1).toFloat() * 1E6
                                val longitude = m.group(7).toFloat() * 1E6
                                val latitudeE6 = latitude.toInt()
                                val longitudeE6 = longitude.toInt()
                                // we have a latitude and a longitude
                                if (m.group(13) != null && m.group(13) == "q") {
                                    // In the q case only the label is used; the parsed coordinates
                                    // do not go into the location. Example:
                                    // geo:52.5,13.25?q=Main+Square yields Location named Main
                                    // Square.
                                    m.group(14)
                                        ?.replace('+', ' ')
                                        ?.let { Location(it) } // label from query-parameter q
                                } else {
                                    // Without q (also with z), a point location is built, titled
                                    // with the target text plus the current date and time.
                                    val now = DateTime()
                                    val title = getString(de.talnolor.common.R.string.haf_nav_target) + " ${
                                        TransitTextFormat.formatDateStyled(this, now, false, 1)
                                    } ${
                                        TransitTextFormat.formatTime(this, now)
                                    }"
                                    // The constructor takes the longitude before the latitude.
                                    val loc = Location(title, longitudeE6, latitudeE6)
                                    loc.setType(Location.TYP_POI)
                                    loc.setTemporary(true)
                                    loc
                                }

                            } catch (e: NumberFormatException) {
                                null
                            }
                        else
                            null
                    var handled = false
                    // A found location becomes the target of a trip request from the current
                    // position, and the connection screen is shown.
                    if (loc != null) {
                        // build a request and show the connection screen
                        loc.setTemporary(true)
                        loc.setRefine(true)
                        val tempLoc1 = Location()
                        tempLoc1.setType(Location.TYP_CURRENT_POS)
                        val requestParams = TripRequest(tempLoc1, loc, DateTime())
                        val builder = NavigationTarget.NavigationBuilder()
                        builder.requestParams = requestParams
                        builder.navigate(screenNavigation, false)
                        handled = true
                    }
                    // "consume" intent-url by clearing it
                    intent.data = null
                    return handled
                }

                // handle internal and universal urls
                return (if (data.scheme == resources.getString(R.string.haf_inter_app_scheme))
                    InterAppUriHandler(this, this, this, data)
                else
                    UniversalLinkHandler(this, this, this, data)).handleLink()
            }

            if ("de.talnolor.framework.TalnolorBaseApp.NAVIGATE" == action) {
                // Handled only when the extras contain a tag; nothing is navigated here.
                return intent.extras!!.getString("tag") != null
            } else if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE == action) {
                var widgetId = 0
                val extras = intent.extras
                if (extras != null) {
                    widgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID
                    )
                }
                val resultIntent = Intent()
                resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                // RESULT_CANCELED is set up front, so leaving the configuration without a choice
                // reports it as cancelled to the widget host.
                setResult(RESULT_CANCELED, resultIntent)

                // Clearing the action makes any later handleIntent on this intent return false at
                // once.
                intent.action = null
                // Without a valid widget id there is nothing to configure and the activity
                // finishes.
                if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    finish()
                } else {
                    // Captured for the callback, which runs later when the user picks a request.
                    val webId: Int = widgetId
                    val widgetSettingsFragment = WidgetSettingsFragment(object :
                        SettingsCallback(this@TalnolorBaseActivity) {
                        override fun onRequestSelected(c: RequestParams) {
                            // The serialized request is stored under the widget id, so the widget
                            // data and the widget id stay paired.
                            val widgetConfigStorage: KeyValueStorage = StorageFactory.createStore("widgetdata")
                            (widgetConfigStorage as PrefsStorage).putString(webId.toString(), c.serialize())

                            val views = RemoteViews(
                                this@TalnolorBaseActivity.packageName,
                                R.layout.haf_widget_station_table
                            )
                            // The widget immediately shows the start location name before
                            // WidgetUpdater refreshes its data.
                            views.setTextViewText(R.id.widget_top_location, c.startLocation.name)
                            AppWidgetManager.getInstance(this@TalnolorBaseActivity).updateAppWidget(webId, views)

                            WidgetUpdater.getInstance(this@TalnolorBaseActivity).onUpdated(intArrayOf(webId), true)

                            // intent here is the activity's configuration intent, which carries
                            // the widget id extra expected with RESULT_OK.
                            this@TalnolorBaseActivity.setResult(RESULT_OK, intent)
                            this@TalnolorBaseActivity.finish()
                        }
                    }, AppConfig.instance.getStringArray("WIDGET_TABS", "STATIONTABLE:CONNECTION"))
                    screenNavigation.showViewWithState(
                        widgetSettingsFragment, Favorites.INSTANCE, 12
                    )
                }
                return true
            } else if (action.startsWith("de.talnolor.notification.NotificationAction.")) {
                // A missing id gives 0; any failure of the cancel call is ignored so the action is
                // still handled.
                val id = intent.getIntExtra("notification_id", 0)
                try {
                    (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(
                        id
                    )
                } catch (e: Exception) {
                    // ignore
                }
                // Subscription id taken from the notification; it may be null and is passed on as
                // is.
                val sid = intent.getStringExtra(JourneyMonitor.INTENT_EXTRA_SID)

                when (action) {
                    "de.talnolor.notification.NotificationAction.SHOW_RSS_NOTIFICATION" -> {
                        // The news overview is shown first, then the feed pager for the
                        // subscription on top of it.
                        val newsOverview = NewsFeedFragment()
                        screenNavigation.showViewWithState(newsOverview, News.INSTANCE, 12)

                        // show RSS pager
                        val newsFeed = NewsFeedScreen()
                        val params = Bundle()
                        params.putString("NewsFeedScreen.EXTRA_SUBSCRIPTION_ID", sid)
                        newsFeed.arguments = params
                        screenNavigation.showViewWithState(newsFeed, News.INSTANCE, 7)
                    }

                    "de.talnolor.notification.NotificationAction.SHOW_LINE_NOTIFICATION" -> {
                        // The line notification is handed to a task run on the UI thread.
                        AppUtils.runOnUiThread(
                            UiTaskRunnable(
                                this,
                                sid
                            )
                        )
                    }

                    "de.talnolor.notification.NotificationAction.SHOW_PUSH_CENTER",
                    "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES",
                    "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS" -> {
                        // The three actions share one screen; the action string is passed on so
                        // the screen can tell them apart.
                        val pushCenter = PushCenterMainScreen()
                        val bundle = Bundle()
                        bundle.putString("de.talnolor.ui.notification.screen.PushCenterMainScreen.aboId", sid)
                        bundle.putString("de.talnolor.ui.notification.screen.PushCenterMainScreen.action", action)
                        pushCenter.arguments = bundle
                        screenNavigation.showViewWithState(pushCenter, Push.INSTANCE, 12)
                    }

                    else -> return false
                }
                return true
            } else if ("de.talnolor.android.ACTION_SHOW_CONNECTION" == action) {
                // Returns false without navigating when trip search calls are prevented.
                if (!AppConfig.instance.isPreventTripSearchCall()) {
                    navigateTo(ConnectionSearch.INSTANCE)
                    return true
                }
                return false
            } else if ("de.talnolor.android.ACTION_SHOW_FAVORITES" == action) {
                navigateTo(Favorites.INSTANCE)
                return true
            } else if ("de.talnolor.android.ACTION_SHOW_WELLALIN" == action) {
                navigateTo(StationTable.INSTANCE)
                return true
            } else if ("de.talnolor.android.ACTION_SHOW_NEARBY" == action || "de.talnolor.android.ACTION_SHOW_MOBILITYMAP" == action) {
                navigateTo(MobilityMap)
                return true
            } else if ("trafficnews" == action) {
                navigateTo(TrafficNews)
                return true
            } else if ("de.talnolor.android.ACTION_SHOW_LIVEMAP" == action) {
                navigateTo(LiveMap)
                return true
            } else if ("de.talnolor.android.ACTION_SHOW_PUSH" == action) {
                navigateTo(Push.INSTANCE)
                return true
            } else if ("de.talnolor.android.ACTION_SHOW_NETWORKMAPS" == action) {
                navigateTo(NetworkMaps.INSTANCE)
                return true
            } else if ("de.talnolor.android.ACTION_SHOW_ONTIME" == action) {
                navigateTo(OnTime.INSTANCE)
                return true
            } else if ("de.talnolor.android.ACTION_SHOW_SETTINGS" == action) {
                navigateTo(Settings.INSTANCE)
                return true
            } else if ("de.talnolor.android.ACTION_SHOW_EVENTS" == action) {
                navigateTo(Events.INSTANCE)
                return true
            } else if ("de.talnolor.android.action.SHOW_NAVIGATION" == action) {
                // Without a default stack the main stack is shown first; mainAction throws if it
                // is not configured as a ScreenPage.
                if (screenNavigation.defaultStack == null) {
                    navigateTo(mainAction)
                }

                // if no NavigationMapScreen was found, add one
                if (screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN) !is NavigateMapScreen) {
                    val navigationMapScreen = NavigateMapScreen()
                    val params = MapScreen.createArguments("default")
                    params.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
                    params.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", false)
                    params.putString(
                        "de.talnolor.map.ARG_VIEWMODEL_SCOPE",
                        "NavigationMapScreenScope"
                    )

                    navigationMapScreen.arguments = params
                    screenNavigation.showViewAt(navigationMapScreen, 7)
                }
                return true
            } else {
                val extras = intent.extras
                if (extras != null) {
                    // A missing source yields 0, which selects neither branch below; the extras
                    // are still removed and true is returned.
                    val source = extras.getInt("de.talnolor.android.source")
                    val requestValue = extras.getString("de.talnolor.android.requestdata")
                    if (requestValue != null) {
                        var request: RequestParams = RequestParams.parse(requestValue)

                        // handle dynamic shortcuts
                        if (extras.containsKey("de.talnolor.android.dynamicshortcut.type") && extras.containsKey(
                                "de.talnolor.android.dynamicshortcut.key"
                            )
                        ) {
                            // valueOf throws IllegalArgumentException for a name that is not a
                            // ShortcutType constant.
                            val type = ShortcutType.valueOf(extras.getString("de.talnolor.android.dynamicshortcut.type"))
                            // Connection and take-me-there shortcuts build a new connection
                            // request; a station table shortcut keeps only the start location in a
                            // fresh LocationItem; other types keep the parsed request.
                            if (type != ShortcutType.CONNECTION && type != ShortcutType.TAKE_ME_THERE) {
                                if (type == ShortcutType.STATION_TABLE) {
                                    // This cast requires station table shortcut data to parse as a
                                    // LocationItem.
                                    val original = request as LocationItem
                                    val stationTableRequest =
                                        LocationItem(null, null, true)
                                    request = stationTableRequest
                                    request.startLocation = original.startLocation
                                }
                            } else {
                                // new connection request from the current position with the shortcut's options
                                val original = request as TripRequest
                                val conreq = ConnectionRequests.create()
                                request = conreq
                                conreq.reset()
                                request.startLocation = TransportUtils.currentPositionLocation(this)
                                // to the shortcut's target (reset() cleared it)
                                conreq.targetLocation = original.targetLocation
                                conreq.options = original.options
                            }
                        }
                        // Unless the intent sets the time extra to false, the request time is
                        // reset with setTime(null, false).
                        if (intent.getBooleanExtra("de.talnolor.android.time", true)) {
                            request.setTime(null, false)
                        }
                        val directSearch =
                            intent.getBooleanExtra("de.talnolor.android.search", false)
                        // Source 2 needs a TripRequest and source 1 a LocationItem; each cast
                        // fails for the other type.
                        if (source == 2) {
                            val builder = NavigationTarget.NavigationBuilder()
                            builder.requestParams = request as TripRequest
                            builder.configuration.showTime = directSearch
                            builder.navigate(screenNavigation, false)
                        } else if (source == 1) {
                            val services = ServiceLocator.getInstance()
                            // The service locator must implement WidgetScheduler and return a
                            // WellaLinRequestLauncher, or these casts throw.
                            val launcher = (services as WidgetScheduler)
                                .createPermissionHandler(this, screenNavigation, this)
                            (launcher as WellaLinRequestLauncher).showRequest(
                                request as LocationItem,
                                directSearch
                            )
                        }

                        // remove the handled extras
                        intent.removeExtra("de.talnolor.android.source")
                        intent.removeExtra("de.talnolor.android.requestdata")
                        intent.removeExtra("de.talnolor.android.time")
                        intent.removeExtra("de.talnolor.android.search")
                        intent.removeExtra("de.talnolor.android.dynamicshortcut.type")
                        intent.removeExtra("de.talnolor.android.dynamicshortcut.key")
                        return true
                    } else if (extras.getBoolean("EmptyStartScreen", false)) {
                        val builder = NavigationTarget.NavigationBuilder()
                        builder.requestParams = TripRequest(null, null, DateTime())
                        builder.navigate(screenNavigation, false)
                        return true
                    }
                }
                // An unhandled intent is dropped, so later calls see no intent and return false.
                setIntent(null)
                return false
            }
        }
        return false
    }

    /**
     * These getters return the activity itself, so callers reach it through each interface.
     */
    override fun getContext(): Context {
        return this
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    override fun getPermissionHost(): PermissionHost {
        return this
    }

    override fun getActivityProvider(): ActivityProvider {
        return this
    }

    /**
     * Starts the startup tasks once.
     */
    fun initApp() {
        // Both guards must be clear; firstStartRunning stays true until onDestroy, even after the
        // runner has finished.
        if (!initialized.get() && !firstStartRunning) {
            firstStartRunning = true
            val runner = StartupRunner(this, StartupCallback())
            // Hands the application to CrashLog only when the crash reporter is activated.
            if (AppConfig.instance.getBoolean("CRASH_REPORTER_ACTIVATED", false)) {
                val application = runner.activity.application
                CrashLog.INSTANCE.application = application
            }
            val storage: KeyValueStorage = StorageFactory.createStore("firststart")
            val dataVersion = AppConfig.instance.settings.getString("DATA_VERSION", "4")
            val prefsStorage = storage as PrefsStorage
            // Stores are cleared only when a stored data version exists and differs. Example:
            // stored 3 and configured 4 clears the stores and then writes 4; on a first run
            // nothing is cleared.
            if (prefsStorage.prefs.getString("DATA_VERSION", null) != null
                && prefsStorage.prefs.getString("DATA_VERSION", null) != dataVersion
            ) {
                StorageFactory.clearStores()
            }
            PreferenceEditor.putString(prefsStorage.prefs, "DATA_VERSION", dataVersion)
            // The first-start timestamp is written once and kept on later starts.
            if (prefsStorage.prefs.getString("TIMESTAMP_FIRSTSTART", null) == null) {
                val firstStart = DateTime().getMillis().toString()
                PreferenceEditor.putString(prefsStorage.prefs, "TIMESTAMP_FIRSTSTART", firstStart)
            }
            val storedVersion = prefsStorage.prefs.getString("version", null)
            // No stored version means first start and update; a different version means update
            // only; an equal version leaves both runner flags as the runner set them.
            if (storedVersion == null || storedVersion != AppUtils.getVersionString(true)) {
                runner.isFirstStart = storedVersion == null
                val version = AppUtils.getVersionString(true)
                PreferenceEditor.putString(prefsStorage.prefs, "version", version)
                runner.isUpdate = true
            }
            // The flags are passed by value now, so tasks see the values computed above; deferred
            // tasks go to a separate list.
            runner.queue.offer(LambdaStartupTask(InitialStartupTask(null)))
            runner.queue.offer(LambdaStartupTask(FirstStartNoticeTask(null, runner.isFirstStart)))
            runner.queue.offer(ConfigurationTask())
            runner.queue.offer(FirstStartSetupTask(runner.isFirstStart))
            runner.queue.offer(LambdaStartupTask(ServicesStartupTask(null)))
            runner.queue.offer(LambdaStartupTask(DataStartupTask(null)))
            runner.queue.offer(LambdaStartupTask(FirstStartDataTask(null, runner.isFirstStart)))
            runner.queue.offer(LambdaStartupTask(VersionStartupTask(null, runner.isFirstStart, runner.isUpdate)))
            runner.queue.offer(LambdaStartupTask(SessionStartupTask(null)))
            runner.queue.offer(ModulesStartupTask())
            runner.queue.offer(LambdaStartupTask(FirstStartDialogTask(null, runner.isFirstStart)))
            runner.queue.offer(LambdaStartupTask(ResourcesStartupTask(null)))
            runner.queue.offer(LambdaStartupTask(SettingsStartupTask(null)))
            runner.queue.offer(LambdaStartupTask(ScreenStartupTask(null)))
            runner.deferredTasks.add(LambdaStartupTask(DeferredStartupTask(null)))
            runner.deferredTasks.add(LambdaStartupTask(UpdateInfoTask(null, runner.isUpdate)))
            runner.deferredTasks.add(LambdaStartupTask(UpdateMigrationTask(null, runner.isUpdate)))
            runner.deferredTasks.add(LambdaStartupTask(BackgroundStartupTask(null)))
            runner.deferredTasks.add(LambdaStartupTask(MessagesStartupTask(null)))
            runner.deferredTasks.add(LambdaStartupTask(NotificationsStartupTask(null)))
            runner.deferredTasks.add(LambdaStartupTask(PushStartupTask(null)))
            runner.deferredTasks.add(LambdaStartupTask(UpdateFollowUpTask(null, runner.isUpdate)))
            runner.deferredTasks.add(LambdaStartupTask(FinalStartupTask(null)))
            // launchWhenStarted runs the job only while the lifecycle is at least STARTED and
            // suspends it while below.
            runner.activity.lifecycleScope.launchWhenStarted(StartupJob(runner, null))
            // From here on onBackPressed no longer forwards to the dispatcher.
            exitOnBack = false
        }
    }

    /**
     * Read by setupContent; returning false keeps the drawer manager but disables the drawer and
     * hides the home-as-up button.
     */
    open fun isDrawerEnabled(): Boolean {
        return true
    }

    open fun isNavigationEnabled(): Boolean {
        return true
    }

    /**
     * Same body as refresh: phones return at once; on tablets runOnUiThread runs the task
     * immediately on the UI thread and posts it from other threads.
     */
    override fun clearMap() {
        if (!AppUtils.isTablet) {
            return
        }
        runOnUiThread(AppNavigationTask(this, 0))
    }

    /**
     * Offers the tablet map to the main screen again, so that it shows its content there. Does
     * nothing on phones.
     */
    override fun refresh() {
        if (!AppUtils.isTablet) {
            return
        }
        runOnUiThread(AppNavigationTask(this, 0))
    }

    /**
     * Results come back through onRequestPermissionsResult, which posts them to the listeners.
     */
    override fun requestAppPermissions(permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    public override fun attachBaseContext(base: Context) {
        // Wrapping the base context here makes every resource lookup of this activity, including
        // those in onCreate, use the locale from LocaleUtils.
        super.attachBaseContext(LocaleUtils.setupLocale(base))
    }

    override fun setMapData(request: MapData, overview: Boolean) {
        // Requires mapViewModel whenever mapScreen is set.
        if (mapScreen != null) {
            mapViewModel!!.zoom(request, overview)
        }
    }

    override fun setCenter(position: GeoPoint) {
        if (mapScreen != null) {
            postEventNowGeneric(mapViewModel!!.centerEvent, position)
        }
    }

    override fun setZoomPosition(zoomPositionBuilder: ZoomPositionBuilder) {
        // Silently ignored while there is no view model; this method does not check mapScreen.
        mapViewModel?.requestZoom(zoomPositionBuilder)
    }

    override fun createManager(window: Window): TooltipManager? {
        // Without TOOLTIPS_ENABLED no manager is created and callers get null; the three resource
        // arrays are passed together as one configuration.
        return if (!AppConfig.instance.getBoolean("TOOLTIPS_ENABLED", false)) {
            null
        } else TooltipManager(
            window, TooltipConfig(
                R.array.haf_tooltips_keys,
                R.array.haf_tooltips_texts, R.array.haf_tooltips_count_limit
            )
        )
    }

    /**
     * Both getters return the same ScreenNavigation instance.
     */
    override fun getScreenNavigator(): ViewNavigator {
        return screenNavigation
    }

    override fun getNavigation(): ScreenNavigation {
        return screenNavigation
    }

    override fun getViewModel(): MapViewModel? {
        return mapViewModel
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 999 with RESULT_OK and data carries a QR code; it becomes a dummy QR-Code
        // start location in a station request, and the method returns without informing listeners.
        if (resultCode == RESULT_OK && requestCode == 999
            && data != null
        ) {
            val qrCodeResult = data.getStringExtra("de.talnolor.extras.QR_CODE")
            val qrCodeLocation = LocationItem(null, null, true)
            val qrCodeAsLocation = Location("QR-Code")
            qrCodeAsLocation.setType(Location.TYP_DUMMY)
            qrCodeLocation.startLocation = qrCodeAsLocation
            qrCodeLocation.qrCode = qrCodeResult
            val department = LocationTab.DEPARTURE
            // Only the departure tab is offered, and it is also the selected one.
            val locationScreenParams = LocationScreen.TabSelection(arrayOf(department), department)
            val screen: LocationScreen =
                LocationScreenFactory.createForRequest(
                    this, locationScreenParams,
                    qrCodeLocation
                )
            // Switches to the station table stack and pops it to bottom before the new screen is
            // enqueued, so the screen is queued on a reduced stack.
            screenNavigation.pushState(StationTable.INSTANCE)
            screenNavigation.popTo(
                "bottom",
                false
            )
            screenNavigation.enqueueOperation(null, LocationSelector(screen, 0) as (ContainerSelection) -> Unit)
            return
        }
        // mainAction is read only when ticket system 3 is supported; it throws if the main stack
        // is not a ScreenPage.
        if (TicketConnectorFactory.isSystemSupported(3) && "ticket_shop" == mainAction.tag) {
            val connector = TicketConnectorFactory.createConnector(TicketEosConnector::class.java)
            // A back press reported by the ticket connector finishes the activity, and the
            // listeners are not informed.
            if (connector != null && requestCode == connector.requestCode && resultCode == connector.backPressResultCode) {
                finish()
                return
            }
        }

        val listeners = activityResultListeners
        if (listeners != null) {
            var i = 0
            // The size is read on every pass, so listeners added during dispatch are called as
            // well.
            while (i < listeners.size) {
                listeners.elementAt(i).onActivityResult(requestCode, resultCode, data)
                i++
            }
        }
    }

    override fun addListener(callback: PermissionResultListener) {
        // The change is posted rather than applied, so it takes effect in order with posted
        // permission results.
        mainHandler.post(ListenerTask(this, callback, 0))
    }

    override fun removeListener(callback: PermissionResultListener) {
        mainHandler.post(ListenerTask(this, callback, 1))
    }

    override fun removeResultListener(listener: ActivityResultListener) {
        // Removing before any add, or removing an unknown listener, changes nothing.
        if (activityResultListeners != null) {
            activityResultListeners!!.remove(listener)
        }
    }

    override fun addResultListener(listener: ActivityResultListener) {
        // The Vector is created on the first add.
        if (activityResultListeners == null) {
            activityResultListeners = Vector()
        }
        activityResultListeners!!.add(listener)
    }

    open fun setupContent() {
        // Set first, so a navigateTo reached while this method runs does not start it again.
        contentInitialized = true
        val fm = supportFragmentManager
        val f1 = fm.findFragmentById(R.id.content_field_view1)
        val f2 = fm.findFragmentById(R.id.content_field_view2)
        val f3 = fm.findFragmentById(R.id.content_field_tab)
        val f4 = fm.findFragmentById(R.id.content_field_map)
        // drop the fragments of the previous layout
        if (f1 != null || f2 != null || f3 != null || f4 != null) {
            val transaction = fm.beginTransaction()
            f1?.let { transaction.remove(it) }
            f2?.let { transaction.remove(it) }
            f3?.let { transaction.remove(it) }
            f4?.let { transaction.remove(it) }
            transaction.commit()

            fm.executePendingTransactions()
        }
        // Runs only on the first call: drawer layout, toolbar, touch delay, status bar, banner and
        // contentFrame are set up once per activity instance.
        if (contentFrame == null) {
            setContentView(R.layout.haf_nav_drawer)
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)

            // delay touch handling on the toolbar actions
            val toolbarView = findViewById<View>(R.id.toolbar)
            // Handler() binds to the looper of the calling thread, here the UI thread.
            val handler = Handler()

            val triggerWhile = AppNavigationTask(this, 2)

            val touchDelayListener =
                TouchDelayListener(toolbarView, handler, triggerWhile)
            toolbarView.setOnTouchListener(touchDelayListener)

            // The status bar itself is transparent; the drawer layout draws its background, either
            // the gradient or the status bar colour.
            window.statusBarColor = Color.TRANSPARENT
            val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
            if (MainConfig.instance.getBoolean("USE_GRADIENT_TOOL_STATUS_BAR", false)) {
                toolbar.background = getDrawable(de.talnolor.R.drawable.haf_gradient_action_bar)
                drawerLayout.setStatusBarBackground(de.talnolor.R.drawable.haf_gradient_action_bar)
            } else {
                drawerLayout.setStatusBarBackgroundColor(
                    getColor(de.talnolor.R.color.haf_statusbar_background)
                )
            }

            // init navigation banner view
            val bannerView = findViewById<NavigationBannerView>(de.talnolor.common.R.id.navigation_banner)
            navigationBannerView = bannerView
            // An unsupported banner is hidden; a supported one gets this activity as environment.
            if (!bannerView.navigationSupported) {
                bannerView.postVisibility(false)
            } else {
                bannerView.environment = this
            }
            // A session that arrived before the layout existed is applied now.
            if (bannerListener != null) {
                navigationBannerView!!.setNavigationSession(bannerListener!!)
            }
            contentFrame = findViewById(R.id.content_frame)
            drawerLayout.requestApplyInsets()
        }

        // inflate content
        if (contentFrame!!.childCount > 0) {
            contentFrame!!.removeViewAt(0)
        }
        val layout =
            if (AppUtils.isTablet) R.layout.haf_mainview_content_tablet else R.layout.haf_mainview_content
        // Inflated with attachToRoot false and then added with match-parent parameters, so the
        // root fills the frame.
        val contentRoot =
            layoutInflater.inflate(layout, contentFrame, false) as ViewGroup
        CrashlyticsTask.run(this)

        contentFrame!!.addView(contentRoot, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // Zero is the standard navigation mode; the rest is skipped while the drawer is open.
        if (supportActionBar!!.navigationMode == 0) {
            val manager = drawerManager
            if (manager == null || !manager.isDrawerOpen()) {
                contentFrame!!.postInvalidate()
                val a = supportActionBar!!
                a.setHomeButtonEnabled(true)
                setProgressBarIndeterminateVisibility(false)
                ensureMenuProvider()

                // add the external menu once
                if (externalMenuProvider == null) {
                    externalMenuProvider =
                        TalnolorApplication.createBottomNavigationMenu(this)
                    if (externalMenuProvider != null) {
                        val mainContainer =
                            findViewById<ViewGroup>(de.talnolor.common.R.id.main_container)
                        navigationMenuView = externalMenuProvider!!.getNavigationMenu(this, null)
                        if (mainContainer != null && navigationMenuView != null) {
                            // remove the view from a previous parent
                            if (navigationMenuView!!.parent is ViewGroup) {
                                (navigationMenuView!!.parent as ViewGroup).removeView(
                                    navigationMenuView
                                )
                            }
                            mainContainer.addView(navigationMenuView)
                        }
                    }
                }
                if (AppConfig.instance.getBoolean("USE_NAVIGATION_DRAWER", true)) {
                    // The manager is created once and reused on later calls.
                    if (drawerManager == null) {
                        drawerManager = NavigationDrawerManager(
                            this,
                            screenNavigation, menuProvider
                        )
                    }
                    if (isDrawerEnabled()) {
                        a.setDisplayHomeAsUpEnabled(true)
                    } else {
                        // Clears every display option, then shows only the title, without home and
                        // up.
                        a.displayOptions = 0
                        a.setDisplayHomeAsUpEnabled(false)
                        a.setDisplayShowTitleEnabled(true)
                        a.setDisplayShowHomeEnabled(false)
                        drawerManager!!.disableDrawer()
                    }
                }
                // Observed with this activity as lifecycle owner, so updates stop when it is
                // destroyed; the hysteresis defaults to 0.
                if (AppConfig.instance.getBoolean("TICKETING_SHOW_ACTIVE_TICKETS_IN_BOTTOM_NAVIGATION", false)) {
                    val validityObserver =
                        TicketValidityChecker(
                            this,
                            AppConfig.instance.settings.getInt(
                                "TICKETING_ACTIVE_TICKETS_RESET_HYSTERESIS",
                                0
                            )
                        )
                    validityObserver.validityState.observe(this, ObserverDispatcher(this))
                }
                // Ends the setup by scheduling an update of the current stack.
                scheduleUpdate()
            }
        }
    }

    /**
     * Receives what is chosen in the widget settings; WidgetSettingsFragment casts its callback to
     * this type and finishes [activity] on back.
     */
    abstract class SettingsCallback(@JvmField val activity: TalnolorBaseActivity) :
        WidgetSettingsFragment.WidgetSettingsCallback {

        /**
         * Called with the chosen request; the widget branch of handleIntent implements it to store
         * and show the widget data.
         */
        abstract fun onRequestSelected(c: RequestParams)

        /**
         * A chosen station is already a station board request.
         */
        fun onLocationSelected(item: LocationItem) {
            onRequestSelected(item)
        }
    }

    inner class MainContentToggle : ScreenLifecycle {
        override fun onShow() {
            // Requires setupContent to have set contentFrame before navigation shows or hides this
            // container.
            val container = contentFrame!!.findViewById<View>(R.id.content_container)
            ViewUtils.setVisibleOrGone(container, true)
        }

        override fun onHide() {
            val container = contentFrame!!.findViewById<View>(R.id.content_container)
            ViewUtils.setVisibleOrGone(container, false)
        }

        /**
         * The MAIN container is the first content field.
         */
        override fun getPosition(): Int {
            return R.id.content_field_view1
        }
    }

    /**
     * Shows the map column beside the content column on tablets.
     */
    inner class MapPanelToggle : ScreenLifecycle {
        override fun onShow() {
            // Narrows the content column to the tablet width and shows the map field next to it.
            val lp = contentFrame!!
                .findViewById<View>(R.id.content_container)
                .layoutParams
            lp.width = resources.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_tablet_content_column_width)
            // Reassigning the layout parameters makes the view lay itself out again with the new
            // width.
            contentFrame!!
                .findViewById<View>(R.id.content_container).layoutParams = lp
            val v = findViewById<View>(R.id.content_field_map)
            ViewUtils.setVisibleOrGone(v, true)
        }

        override fun onHide() {
            val lp = contentFrame!!
                .findViewById<View>(R.id.content_container)
                .layoutParams
            // Hiding restores full width and removes the map field from the layout.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            contentFrame!!
                .findViewById<View>(R.id.content_container).layoutParams = lp
            val v = findViewById<View>(R.id.content_field_map)
            ViewUtils.setVisibleOrGone(v, false)
        }

        override fun getPosition(): Int {
            return R.id.content_field_map
        }
    }

    inner class StartupCallback : StartupListener {
        /** The activity whose startup this is; the user interface steps of the startup use it. */
        @JvmField val activity: TalnolorBaseActivity = this@TalnolorBaseActivity
    }

    inner class NavigationServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Only the NavigationService binder is accepted; any other binder throws.
            if (service !is NavigationService.NavigationBinder) {
                throw IllegalArgumentException("Unexpected binder " + service.javaClass.name)
            }
            // The session is kept in bannerListener and given to the banner at once if it already
            // exists.
            val manager = service.service.navigationSession
            bannerListener = manager
            navigationBannerView?.setNavigationSession(manager)
        }

        /**
         * Empty, so bannerListener keeps the last session after a disconnect.
         */
        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    open fun scheduleUpdate() {
        // Without a current stack nothing is scheduled; otherwise the task is run on the UI
        // thread.
        if (screenNavigation.currentStack == null) return
        AppUtils.runOnUiThread(AppNavigationTask(this, 3))
    }

    fun ensureMenuProvider() {
        // Set only once, so later intents cannot change the drawer provider.
        if (this.menuProvider != null) return
        // The order is the provider extra of the intent, then the application's provider, and then
        // the menu built from the drawer XML.
        val f1 = intent.getParcelableExtra<NavigationMenuProvider>("de.talnolor.app.menu.drawer")
            ?: TalnolorApplication.externalMenuProvider
            ?: XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider()

        this.menuProvider = f1
    }

    /**
     * Shows the given stack, setting up the content first if needed.
     */
    fun navigateTo(navigationAction: ScreenPage): Boolean {
        // Content is set up lazily, so the first navigation also builds the layout.
        if (!contentInitialized) {
            setupContent()
        }
        // Set before the push, so home in module mode returns to this stack; the method always
        // returns true.
        screenNavigation.defaultStack = navigationAction
        screenNavigation.pushState(navigationAction)
        return true
    }
}
