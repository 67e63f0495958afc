/*
 * A menu action that starts an updater activity, named explicitly inside the app's own package,
 * and leaves the ViewNavigator untouched.
 */
package de.talnolor.app.menu.navigationactions;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import de.talnolor.app.ViewNavigator;
import de.talnolor.common.R;

public final class UpdateManager extends DefaultNavigationAction {
    public static final UpdateManager INSTANCE = new UpdateManager();

    public UpdateManager() {
        super("updatemanager", de.talnolor.common.R.string.haf_nav_title_updater, de.talnolor.android.R.drawable.haf_menu_updatemanager);
    }

    @Override
    public void execute(ComponentActivity activity, ViewNavigator viewNavigator) {
        Intent intent = new Intent();
        // The target is a class-name string, so a missing activity shows up only when
        // startActivity throws ActivityNotFoundException.
        intent.setClassName(activity.getPackageName(), "de.talnolor.updater.MainActivity");
        // FLAG_ACTIVITY_NEW_TASK starts the updater in a new task, or in an existing task with its
        // affinity, rather than on the caller's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(intent);
    }
}
