package de.talnolor.app.menu.navigationactions;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.talnolor.android.R;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.main.TalnolorApp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the job tests: the launcher activity started as the app starts, a stack opened, the shown screen. */
final class JobHost {

    static volatile Throwable failure;

    /** A part of a test that may throw. */
    interface Job {
        void run() throws Exception;
    }

    private JobHost() {
    }

    /** Starts TalnolorApp (location and contacts granted) and waits for its startup tasks. */
    static TalnolorApp start() throws Exception {
        failure = null;
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> failure = e);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
        de.talnolor.main.StartedHost.bindNavigationService();
        TalnolorApp activity = Robolectric.buildActivity(TalnolorApp.class).setup().get();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !activity.initialized.get() && failure == null) {
            idle();
            de.talnolor.main.StartedHost.readTutorial();
        }
        check();
        return activity;
    }

    /** Opens a stack as a menu click does (ACTION_SHOW_STACK, EXTRA_STACK = tag); the action is made known as other code does. */
    static Fragment openStack(TalnolorApp activity, NavigationAction action) throws Exception {
        if (de.talnolor.app.menu.NavigationActionProvider.getAction(action.getTag()) == null) {
            de.talnolor.app.menu.NavigationActionProvider.INSTANCE.addAvailableAction(action);
        }
        return deliver(activity, new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", action.getTag()));
    }

    /** Hands an intent to the running activity as the system does for the single-task launcher. */
    static Fragment deliver(TalnolorApp activity, Intent intent) throws Exception {
        intent.setClassName(activity, TalnolorApp.class.getName());
        activity.onNewIntent(intent);
        return settle(activity);
    }

    /** Runs the main looper a while, lays out and draws the window, gives the screen in the main container. */
    static Fragment settle(TalnolorApp activity) throws Exception {
        for (int i = 0; i < 15; i++) {
            idle();
        }
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        decor.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 5; i++) {
            idle();
        }
        check();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_field_view1);
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    static void check() {
        if (failure != null) {
            Throwable f = failure;
            failure = null;
            throw new AssertionError("failed on the main looper", f);
        }
    }

    /** The texts of all shown text views under the given view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The device's position fed at Central Station (stand-in stop 1001), the backend stand-in on a free port; runs the job, then stops it. */
    static void atCentralStation(JobHost.Job job) throws Exception {
        android.location.LocationManager locations = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(50.9413);
        here.setLongitude(6.9582);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        stubs.hci.HciStubServer server = new stubs.hci.HciStubServer(stubs.hci.HciStubServer.readTimetable(
                java.nio.file.Paths.get(System.getProperty("hci.stub.data", stubs.hci.HciStubServer.DEFAULT_DATA))));
        server.start(0);
        java.util.Properties settings = de.talnolor.app.MainConfig.instance.settings.properties;
        String configured = settings.getProperty("URL_HCI_SERVER");
        settings.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
        try {
            job.run();
        } finally {
            server.stop();
            settings.setProperty("URL_HCI_SERVER", configured);
        }
    }

    /** Waits until the main container shows a screen of the type. */
    static Fragment waitFor(TalnolorApp activity, Class<?> screen) throws Exception {
        Fragment shown = null;
        for (int i = 0; i < 20 && !screen.isInstance(shown); i++) shown = settle(activity);
        if (!screen.isInstance(shown)) throw new AssertionError(String.valueOf(shown));
        return shown;
    }

    /** The screen's list once its rows are laid out on the screen (drawn rows are the list's children). */
    static androidx.recyclerview.widget.RecyclerView drawnList(TalnolorApp activity, Fragment screen) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = screen.getView().findViewById(de.talnolor.common.R.id.list_connection);
        for (int i = 0; i < 20 && list.getChildCount() == 0; i++) settle(activity);
        if (!list.isShown() || list.getChildCount() == 0 || list.getChildAt(0).getHeight() == 0) throw new AssertionError("no rows drawn: " + texts(screen.getView()));
        return list;
    }
}
