/*
 * Home entry that builds a new HomeScreenFragment from the activity for the bottom stack.
 */
package de.talnolor.app.menu.navigationactions;

import app.binding.ToolbarDialogFragment;

import app.config.AppEnvironment;

import app.home2.HomeScreenFragment;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.common.R;

import androidx.fragment.app.FragmentActivity;

public final class Home extends DefaultStackNavigationAction {
    public static final Home INSTANCE = new Home();

    public Home() {
        super("home", R.string.haf_nav_title_home, de.talnolor.android.R.drawable.haf_menu_home);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The activity must implement AppEnvironment; otherwise this cast throws
        // ClassCastException.
        return new HomeScreenFragment((AppEnvironment) activity);
    }
}
