package de.talnolor.app

import app.config.WidgetScheduler
import app.locator.Locatable
import app.push5.AboRepository
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import app.config.AppConfig
import app.config2.HafConfig
import app.journey3.HciUtils.hasBaseUrl
import appconfig.ContextCallback
import de.talnolor.android.R
import de.talnolor.app.menu.NavigationMenuProvider
import de.talnolor.app.menu.factory.XmlBasedMenuFactory
import de.talnolor.data.push.PushDatabase
import de.talnolor.data.rss.RssDatabase
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.TicketFetcher
import de.talnolor.tracking.Webbug
import app.debug.log.DebugPrefsKt.isDebugFlagSet
import location.LocationUpdateHandler
import requestlog.LogSink
import requestlog.RequestLogger
import app.rss.RssRepository
import runtimeconfig.RuntimeConfigProvider
import runtimeconfig.RuntimeConfigRegistry
import storage.StorageContext
import app.ticketing.TicketFetcherRegistry
import ticketing.TicketConnectorFactory
import ticketing2.TicketSetup
import app.trm.TrmServiceHolder
import util.classForName
import util.getFieldValue

@Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanBeInternal", "unused")
open class TalnolorApplication : Application() {

    /**
     * Config, logging and storage are set up from the raw base before super receives the
     * locale-wrapped context returned by setupLocale.
     */
    override fun attachBaseContext(base: Context) {
        initBaseContextDependents(base)
        super.attachBaseContext(LocaleUtils.setupLocale(base))
    }

    /**
     * Refreshes the system languages and locale whenever the configuration changes.
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        handleConfigurationChange(this, newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        initialize(this)
    }

    companion object {
        /**
         * [NavigationMenuProvider] passed to [initialize]; reset by [shutdown].
         */
        @JvmStatic
        var externalMenuProvider: NavigationMenuProvider? = null
            private set

        /**
         * Creates the bottom navigation based on XML configuration if it is enabled.
         *
         * @param context [Context] used to create the navigation.
         * @return the created [NavigationMenuProvider], or `null` if bottom navigation is disabled.
         */
        @JvmStatic
        fun createBottomNavigationMenu(context: Context) = if (MainConfig.instance.getBoolean("USE_BOTTOM_NAVIGATION", false)) {
            XmlBasedMenuFactory(context, "bottom").createNavigationMenuProvider()
        } else null

        /**
         * Handles configuration changes of a context's application context.
         *
         * @param context [Context] whose locale needs to respond to the given configuration change.
         * @param newConfiguration [Configuration] that was changed.
         */
        @JvmStatic
        fun handleConfigurationChange(context: Context, newConfiguration: Configuration) {
            LocaleUtils.initSystemLanguages(newConfiguration)
            LocaleUtils.setupLocale(context)
        }

        /**
         * Sets up the configuration, logging, system languages and locale that depend on the given
         * [Context].
         *
         * @param context [Context] in the state of being initialized.
         */
        @JvmStatic
        fun initBaseContextDependents(context: Context) {
            // Guarded so the second call, made from initialize during onCreate, keeps the existing
            // config and logger.
            if (AppConfig.instance == null) {
                AppConfig.instance = AppConfig(context, HafConfig(context))
                val logger = RequestLogger()
                // A logger that is already set while AppConfig is still unset aborts startup.
                if (LogSink.instance != null) {
                    throw IllegalStateException("Already initialized")
                }
                LogSink.instance = logger
            }

            // Unlike the config, languages and locale are recomputed on every call.
            LocaleUtils.initSystemLanguages(context.resources.configuration)
            // Only the first context passed in becomes the storage provider.
            if (StorageContext.provider == null) {
                StorageContext.provider = ContextCallback(context, 3)
            }
            LocaleUtils.setupLocale(context)
        }

        /**
         * Initializes the application.
         *
         * @param context [Context] used by the application to initialize.
         * @param externalMenuProvider [NavigationMenuProvider] to keep for the application, may be `null`.
         */
        @JvmStatic
        @JvmOverloads
        fun initialize(context: Context, externalMenuProvider: NavigationMenuProvider? = null) {
            // Each call replaces both repositories with new ones built on the databases for this
            // context.
            synchronized(RssRepository) {
                RssRepository.instance = RssRepository(RssDatabase.companion.getInstance(context).dao())
            }
            synchronized(AboRepository.companion) {
                val pushDatabase = PushDatabase.companion.getInstance(context)
                AboRepository.instance = AboRepository(pushDatabase.pushDao)
            }

            // Already-initialized config, logger and storage are skipped here, but the locale is
            // applied again.
            initBaseContextDependents(context)
            // Runtime config providers are named by string resources with a common prefix
            val providerClasses = R.string::class.java.fields.filter {
                it.name.startsWith("haf_class_name_runtime_config_provider_")
            }.map { stringRes ->
                context.getString((stringRes.getFieldValue(null) ?: 0) as Int).classForName()
            }.filter { providerClass ->
                providerClass?.interfaces?.any { it.name == RuntimeConfigProvider::class.java.name } == true
            }
            // Each provider needs a no-argument constructor. A provider with an already registered
            // key replaces the earlier one.
            providerClasses.forEach { providerClass ->
                val provider = providerClass!!.newInstance() as RuntimeConfigProvider<*>
                RuntimeConfigRegistry.providers[provider.key] = provider
            }
            this.externalMenuProvider = externalMenuProvider
            // The app component that ServiceLocator hands to the screens.
            Locatable.InstanceHolder.instance = WidgetScheduler(context.applicationContext, 0)
            XmlBasedMenuFactory(context, "drawer").createNavigationMenuProvider()
            createBottomNavigationMenu(context)
            Webbug.startSession(context.applicationContext)
            // Setup is skipped when the user may choose a backend and must do so first.
            if (TicketConnectorFactory.isSystemSupported(3)) {
                val ticketConnector = TicketConnectorFactory.createConnector(TicketEosConnector::class.java)
                if (ticketConnector != null &&
                    !(ticketConnector.hasFeatureBackendSelectableByUser(context) && ticketConnector.isBackendSelectionRequired(context))
                ) {
                    TicketSetup.setUp(context, ticketConnector)
                }
            }
            // Without a base URL the registered fetchers are left unchanged. Otherwise the list is
            // replaced, using the same resource lookup and direct-interface check as the runtime
            // providers.
            if (hasBaseUrl()) {
                TicketFetcherRegistry.fetchers = R.string::class.java.fields.filter {
                    it.name.startsWith("haf_class_name_ticket_fetcher_")
                }.map { stringRes ->
                    context.getString((stringRes.getFieldValue(null) ?: 0) as Int).classForName()
                }.filter { ticketFetcherClass ->
                    ticketFetcherClass?.interfaces?.any { it.name == TicketFetcher::class.java.name } == true
                }.map { it!!.newInstance() as TicketFetcher }
            }
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            // A second connector is created here and is passed on whether or not it is null.
            TrmServiceHolder.service.init(context.applicationContext, TicketConnectorFactory.createConnector(TicketEosConnector::class.java))
            LocationUpdateHandler.Scheduler.callback = ContextCallback(context, 0)
            // Remote WebView debugging follows the debug flag each time initialize runs.
            WebView.setWebContentsDebuggingEnabled(isDebugFlagSet("webview_debugging"))
        }

        /**
         * Resets the [externalMenuProvider].
         *
         * @param context [Context] used by the application during runtime.
         */
        @JvmStatic
        fun shutdown(context: Context) {
            // Only the menu provider is reset. The context is not used.
            externalMenuProvider = null
        }
    }

}
