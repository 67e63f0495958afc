/*
 * Logout entry that only opens a LogoutDialog on the activity and enqueues no screen.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.activity.ComponentActivity;

import app.login.LogoutDialog;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.app.ViewNavigator;

import de.talnolor.common.R;

public final class Logout extends DefaultNavigationAction {
    public static final Logout INSTANCE = new Logout();

    public Logout() {
        // Goes through the default-argument constructor. Since (4 & 4) != 0, the icon is set to 0
        // whatever value is passed in.
        super("logout", R.string.haf_nav_title_logout, 0, 4, null);
    }

    @Override
    public void execute(ComponentActivity activity, ViewNavigator screenNavigation) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(screenNavigation, "screenNavigation");
        new LogoutDialog(activity).show();
    }
}
