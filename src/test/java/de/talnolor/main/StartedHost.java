package de.talnolor.main;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.TutorialDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import de.talnolor.app.TalnolorBaseActivity;
import de.talnolor.navigation.NavigationService;

/**
 * The host activity as a user meets it: created, started, and its start (queued startup tasks,
 * which run off the main thread) finished. A first start asks for permissions and waits for the
 * answer; the user declines.
 */
public final class StartedHost {

    private StartedHost() {
    }

    public static <A extends TalnolorBaseActivity> A start(Class<A> type, Intent intent) {
        bindNavigationService();
        A app = Robolectric.buildActivity(type, intent).setup().get();
        long end = System.currentTimeMillis() + 60000;
        Object answered = null;
        while (!app.initialized.get() && System.currentTimeMillis() < end) {
            idle();
            ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(app).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                int[] denied = new int[asked.requestedPermissions.length];
                Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
                app.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
            }
            readTutorial();
            Thread.yield();
        }
        assertTrue("start did not finish", app.initialized.get());
        idle();
        // a page still open as the start ends is answered too
        readTutorial();
        return app;
    }

    /** The host binds the navigation service when it starts (background navigation): the platform hands over the binder of its onBind. */
    public static void bindNavigationService() {
        Intent navigation = new Intent(RuntimeEnvironment.getApplication(), NavigationService.class);
        // the binder is handed over before the service's creation runs the main looper, so that a bind
        // still queued there (a details screen of an earlier test in this process) finds it too
        ServiceController<NavigationService> service = Robolectric.buildService(NavigationService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                navigation.getComponent(), service.get().onBind(navigation));
        service.create();
    }

    public static TalnolorApp start() {
        return start(TalnolorApp.class, null);
    }

    /**
     * The first start's pages, shown: the user accepts the opt-in, declines crash reports, reads the
     * tutorial to its end and closes what's new (its OK).
     */
    public static void readTutorial() {
        // the opt-in and the crash question may lie under the tutorial
        for (Dialog question : ShadowDialog.getShownDialogs().toArray(new Dialog[0])) {
            if (question.isShowing() && question.findViewById(de.talnolor.common.R.id.accept_button) != null) {
                question.findViewById(de.talnolor.common.R.id.accept_button).performClick();
            } else if (question instanceof AlertDialog && question.isShowing() && RuntimeEnvironment.getApplication().getString(de.talnolor.common.R.string.haf_settings_crashlogs_text)
                    .equals(String.valueOf(((TextView) question.findViewById(android.R.id.message)).getText()))) {
                ((AlertDialog) question).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown instanceof TutorialDialog && shown.isShowing()) {
            ((TutorialDialog) shown).nextButton.performClick();
        } else if (shown instanceof AlertDialog && shown.isShowing() && TextUtils.isEmpty(((TextView) shown.findViewById(android.R.id.message)).getText())
                && ((AlertDialog) shown).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE) {
            ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** Runs the main looper's due work and what falls due in the next half second. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
