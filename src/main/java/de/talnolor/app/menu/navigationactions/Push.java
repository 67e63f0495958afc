/*
 * Defines the "push" alerts entry, which shows a new PushCenterMainScreen and reports its badge
 * through getHasBadge from the static hasBadge flag.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;

import de.talnolor.android.R;

import push.PushCenterMainScreen;

public final class Push extends DefaultStackNavigationAction {
    public static final Push INSTANCE = new Push();
    public static final boolean hasBadge;

    static {
        // Set once in the static initializer, so the value is fixed for the life of the class.
        hasBadge = true;
    }

    public Push() {
        super("push", de.talnolor.android.R.string.haf_nav_title_alerts, de.talnolor.android.R.drawable.haf_menu_push);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        return new PushCenterMainScreen();
    }

    @Override
    public boolean getHasBadge() {
        // Returns the class-wide flag, so every instance reports the same value.
        return hasBadge;
    }
}
