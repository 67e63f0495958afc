/*
 * Sticky singleton entry tagged "more", built on DefaultStackNavigationAction for the bottom
 * stack.
 */
package de.talnolor.app.menu.navigationactions;

import app.binding.ToolbarDialogFragment;

import app.journey.MoreScreen;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.common.R;

import androidx.fragment.app.FragmentActivity;

public final class More extends DefaultStackNavigationAction {
    public static final More INSTANCE = new More();

    public More() {
        super("more", R.string.haf_nav_title_more, de.talnolor.android.R.drawable.haf_menu_more);
    }

    @Override
    public boolean isSticky() {
        return true;
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The More screen is built with its default arguments on every populate.
        return new MoreScreen();
    }
}
