/*
 * Launches TalnolorApp twice in one Robolectric process and checks each launch ends on a shown
 * first screen. Each launch binds the navigation service, builds the activity and then polls the
 * main looper until the activity's initialized flag is set. On every pass it grants any new
 * permission request and clicks through the first-start dialogs. The first controller is paused,
 * stopped and destroyed, and the looper drained, before the second launch. The static failure
 * field carries any exception caught on the test thread, so a crash ends the wait at once.
 */
package de.talnolor.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The app starts: the application (manifest: TalnolorApplication) is set up, the launcher activity runs its
 * startup tasks (partly in its lifecycle scope, partly on background threads) and shows the main stack's first
 * screen. A second launch in the same process (not a first start any more) does the same.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Written by the uncaught-exception handler installed in the test and checked after each poll;
     * stays null while startup runs without a crash.
     */
    private static volatile Throwable failure;
    /**
     * The permission request handled last, compared by reference, because
     * getLastRequestedPermission keeps returning the same request until a new one is made.
     */
    private Object answered;

    @Test
    public void appStartsAndShowsTheMainScreen() throws Exception {
        // Sends Robolectric's log output to standard out, so the app's startup log appears in the
        // test output.
        ShadowLog.stream = System.out;
        assertTrue("application class", RuntimeEnvironment.getApplication() instanceof TalnolorApplication);
        // a failure inside the startup coroutine reaches the main thread's handler: fail the test with it
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> failure = e);

        // The first launch's controller is kept so its lifecycle can be driven to destroyed before
        // the second launch.
        ActivityController<TalnolorApp> first = start();
        first.pause().stop().destroy();
        // Runs the destroy work posted to the main looper, so the second launch starts after the
        // first activity is fully gone.
        shadowOf(Looper.getMainLooper()).idle();

        // Its checks all run inside start; the returned controller is not needed here.
        start();
    }

    private ActivityController<TalnolorApp> start() throws Exception {
        // Registers the navigation binder before setup, because the activity binds the service
        // while it is created.
        StartedHost.bindNavigationService();
        ActivityController<TalnolorApp> controller = Robolectric.buildActivity(TalnolorApp.class).setup();
        TalnolorApp activity = controller.get();
        long end = System.currentTimeMillis() + 30000;
        // Each pass runs the due main-thread work, answers a new permission request, clicks
        // through open dialogs and checks for a crash; the 20 ms sleep gives background startup
        // threads time to run; the loop gives up after 30 seconds.
        while (System.currentTimeMillis() < end && !activity.initialized.get()) {
            shadowOf(Looper.getMainLooper()).idle();
            answerPermissionRequest(activity);
            StartedHost.readTutorial();
            if (failure != null) {
                throw new AssertionError("startup failed", failure);
            }
            Thread.sleep(20);
        }
        // Five more passes after initialized is set, so work posted at the very end of startup
        // (such as adding the first screen) runs before the checks.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (failure != null) {
            throw new AssertionError("startup failed", failure);
        }
        assertTrue("startup finished", activity.initialized.get());
        assertFalse("activity finishing", activity.isFinishing());
        assertNotNull("current stack", activity.screenNavigation.currentStack);
        ViewGroup content = activity.findViewById(R.id.content_frame);
        assertNotNull("content frame", content);
        assertTrue("content shown", content.getChildCount() > 0);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_field_view1);
        assertNotNull("first screen", shown);
        assertTrue("first screen added", shown.isAdded() && shown.getView() != null);
        System.out.println("first screen: " + shown.getClass().getName() + ", stack " + activity.screenNavigation.currentStack.getTag());
        return controller;
    }

    /** The user grants what the app asks for on its first start. */
    private void answerPermissionRequest(TalnolorApp activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        System.out.println("permissions asked: " + Arrays.toString(request.requestedPermissions) + ", code " + request.requestCode);
        // Grants in the shadow application first, so later permission checks see them, and then
        // delivers the answer to the activity with every entry PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
