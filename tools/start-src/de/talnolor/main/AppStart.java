package de.talnolor.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.dialogs.TutorialDialog;

import de.talnolor.android.R;
import de.talnolor.navigation.NavigationService;
import stubs.booking.BookingStubServer;
import stubs.cloud.CloudStubServer;
import stubs.hci.HciStubServer;
import stubs.hci.MapTileServer;
import stubs.hci.Timetable;
import stubs.hci.TimetableDocumentServer;
import stubs.rss.RssFeedServer;

/**
 * Not a test: the start of the app on this machine, run by tools/start. It starts the stand-ins of
 * stubs/ at the ports the shipped config names, then, as the platform does, the launcher activity
 * TalnolorApp with the intent given in target/start-args (first line: the screenshot's path; then
 * nothing for a launcher start, an action with KEY=VALUE string extras, or a data URI). It grants the
 * permissions the start asks for, lets the startup finish, writes the shown screen (its class and
 * texts) to target/start-screen.txt and a screenshot of the window to the given path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        List<String> args = Files.readAllLines(Paths.get("target/start-args"));
        Timetable timetable = HciStubServer.readTimetable(Paths.get(HciStubServer.DEFAULT_DATA));
        new HciStubServer(timetable).start(8080);
        new TimetableDocumentServer(timetable).start(8081);
        new MapTileServer().start(8082);
        new RssFeedServer(RssFeedServer.readFeeds(Paths.get(RssFeedServer.DEFAULT_DATA))).start(8083);
        new BookingStubServer(Paths.get(BookingStubServer.DEFAULT_DATA)).start(8084);
        new CloudStubServer(Paths.get(CloudStubServer.DEFAULT_DATA)).start(8085);

        // a bound service answers with the binder of its onBind, as the platform hands it over
        Intent navigation = new Intent(RuntimeEnvironment.getApplication(), NavigationService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(navigation.getComponent(),
                Robolectric.setupService(NavigationService.class).onBind(navigation));
        // a phone's memory class: the host's 16 MB leave the map's tile cache room for fewer tiles than a screen shows
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(192);
        TalnolorApp app = Robolectric.buildActivity(TalnolorApp.class, intent(args.subList(1, args.size()))).setup().get();
        long end = System.currentTimeMillis() + 30000;
        ShadowActivity.PermissionsRequest answered = null;
        while (!app.initialized.get() && System.currentTimeMillis() < end) {
            idle();
            ShadowActivity.PermissionsRequest asked = shadowOf(app).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                shadowOf(app.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                app.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            answerFirstStart();
        }
        for (int i = 0; i < 40; i++) {
            idle();
            // a page still open as the start ends is answered too
            answerFirstStart();
        }

        View decor = app.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // drawn a few times, as the screen redraws: a map asks for its tiles when it draws and shows them once loaded
        for (int i = 0; i < 10; i++) {
            decor.draw(new Canvas(shot));
            idle();
        }
        decor.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream(args.get(0))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Fragment screen = app.getSupportFragmentManager().findFragmentById(R.id.content_field_view1);
        List<String> report = new ArrayList<>();
        report.add("started: " + (app.initialized.get() ? "yes" : "no (startup did not finish in 30 s)"));
        report.add("screen: " + (screen == null ? "none" : screen.getClass().getName()));
        report.add("texts:");
        texts(decor, report);
        report.add("screenshot: " + args.get(0));
        Files.write(Paths.get("target/start-screen.txt"), report);
    }

    /**
     * The first start's pages: the user accepts the opt-in, declines crash reports, reads the
     * tutorial to its end and closes what's new (its OK).
     */
    private static void answerFirstStart() {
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

    private static Intent intent(List<String> args) {
        if (args.isEmpty()) {
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        if (args.get(0).contains(":")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(args.get(0)));
        }
        Intent intent = new Intent(args.get(0));
        for (String extra : args.subList(1, args.size())) {
            int split = extra.indexOf('=');
            intent.putExtra(extra.substring(0, split), extra.substring(split + 1));
        }
        return intent;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
