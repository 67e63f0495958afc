/*
 * Login entry with icon 0 that builds a new LoginScreen from the activity for the bottom stack.
 */
package de.talnolor.app.menu.navigationactions;

import app.binding.ToolbarDialogFragment;

import app.config.AppEnvironment;

import app.login.LoginScreen;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.common.R;

import androidx.fragment.app.FragmentActivity;

public final class Login extends DefaultStackNavigationAction {
    public static final Login INSTANCE = new Login();

    public Login() {
        super("login", R.string.haf_nav_title_login, 0);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The activity must implement AppEnvironment; otherwise the cast throws
        // ClassCastException.
        return new LoginScreen((AppEnvironment) activity);
    }
}
