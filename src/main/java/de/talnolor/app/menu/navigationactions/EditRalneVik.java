/*
 * Stateless singleton entry whose screen is created fresh on each populate through
 * DefaultStackNavigationAction.
 */
package de.talnolor.app.menu.navigationactions;

import app.binding.ToolbarDialogFragment;

import app.ralnevik.RalneVikScreen;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.common.R;

import androidx.fragment.app.FragmentActivity;

/**
 * Entry "editTakeMe": pushes a RalneVikScreen on the bottom stack, reusing the favorites
 * icon.
 */
public final class EditRalneVik extends DefaultStackNavigationAction {
    public static final EditRalneVik INSTANCE = new EditRalneVik();

    public EditRalneVik() {
        super("editTakeMe", R.string.haf_nav_title_edit_take_me, de.talnolor.android.R.drawable.haf_menu_favorites);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        return new RalneVikScreen();
    }
}
