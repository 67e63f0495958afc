/*
 * Favorites entry that reports itself as sticky and pushes a new QuickInputHistoryFragment onto
 * the bottom stack on each populate.
 */
package de.talnolor.app.menu.navigationactions;

import app.binding.ToolbarDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.common.R;

import history2.QuickInputHistoryFragment;

import androidx.fragment.app.FragmentActivity;

public final class Favorites extends DefaultStackNavigationAction {
    public static final Favorites INSTANCE = new Favorites();

    public Favorites() {
        super("favorites", R.string.haf_nav_title_favorites, de.talnolor.android.R.drawable.haf_menu_favorites);
    }

    @Override
    public boolean isSticky() {
        return true;
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        return new QuickInputHistoryFragment();
    }
}
