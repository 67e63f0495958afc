/*
 * Tests the static and singleton entry points that a host or another module calls. The first test
 * checks that a name chooses which menu provider the factory builds. Others check that an
 * externally supplied menu provider is held from initialize until shutdown, and that a registry of
 * navigation actions can be extended and reset. The last two turn a widget update into a pending
 * job and share one location service per context.
 */
package de.talnolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import app.widget2.WidgetUpdater;
import app.widget3.WidgetUpdateJobService;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.TalnolorBottomNavigationProvider;
import de.talnolor.app.menu.TalnolorDrawerProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;
import de.talnolor.app.menu.navigationactions.Faq;
import de.talnolor.app.menu.navigationactions.Settings;
import de.talnolor.main.TalnolorApp;
import de.talnolor.positioning.LocationServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The static and singleton calls a host or another module makes. */
@RunWith(RobolectricTestRunner.class)
public class HostApiJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void menuFactoryBuildsTheProvidersNamedInXml() {
        // The second argument alone decides the provider type: "drawer" gives the drawer provider
        // and "bottom" gives the bottom-navigation provider.
        assertTrue(new XmlBasedMenuFactory(context, "drawer").createNavigationMenuProvider() instanceof TalnolorDrawerProvider);
        assertTrue(new XmlBasedMenuFactory(context, "bottom").createNavigationMenuProvider() instanceof TalnolorBottomNavigationProvider);
    }

    @Test
    public void externalMenuProviderFromInitializeIsUsedByTheHostUntilShutdown() {
        TalnolorDrawerProvider external = (TalnolorDrawerProvider) new XmlBasedMenuFactory(context, "drawer").createNavigationMenuProvider();
        // The provider is registered, and the navigation service bound, before the activity is
        // built, so ensureMenuProvider can hand back that same instance, as assertSame checks.
        TalnolorApplication.initialize(context, external);
        de.talnolor.main.StartedHost.bindNavigationService();
        TalnolorApp app = Robolectric.buildActivity(TalnolorApp.class).setup().get();
        app.ensureMenuProvider();
        assertSame(external, app.menuProvider);
        // Shutdown drops the stored provider, so a later test does not start with this one.
        TalnolorApplication.shutdown(context);
        assertNull(TalnolorApplication.Companion.getExternalMenuProvider());
    }

    @Test
    public void navigationActionsCanBeAddedAndReset() {
        // Settings is available from the start, while "faq" is absent until it is added;
        // resetActions removes the added action but keeps the built-in one.
        assertSame(Settings.INSTANCE, NavigationActionProvider.getAction("settings"));
        assertNull(NavigationActionProvider.getAction("faq"));
        NavigationActionProvider.INSTANCE.addAvailableAction(Faq.INSTANCE);
        assertSame(Faq.INSTANCE, NavigationActionProvider.getAction("faq"));
        NavigationActionProvider.INSTANCE.resetActions();
        assertNull(NavigationActionProvider.getAction("faq"));
        assertSame(Settings.INSTANCE, NavigationActionProvider.getAction("settings"));
    }

    @Test
    public void widgetUpdateIsScheduledAsAJob() {
        WidgetUpdater.instance = null; // a process-wide singleton; each test has an application of its own
        // The widget id 7 and the flag true reach the job's extras under "appWidgetId" and
        // "widget.foreground"; get(0) assumes this update queued the only pending job.
        WidgetUpdater.getInstance(context).onUpdated(new int[]{7}, true);
        JobInfo job = context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(WidgetUpdateJobService.class.getName(), job.getService().getClassName());
        assertEquals(7, job.getExtras().getIntArray("appWidgetId")[0]);
        assertTrue(job.getExtras().getBoolean("widget.foreground"));
    }

    @Test
    public void locationServiceIsSharedPerApplication() {
        // Two calls with the same context must give the very same object, not two equal ones.
        assertSame(LocationServiceFactory.getLocationService(context), LocationServiceFactory.getLocationService(context));
    }
}
