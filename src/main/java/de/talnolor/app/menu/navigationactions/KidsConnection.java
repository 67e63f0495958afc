/*
 * Entry tagged "calrotro_connection" that pushes a new DialRequestFragment. It shares its title
 * and icon with ConnectionSearch, so only the tag and the screen tell the two apart.
 */
package de.talnolor.app.menu.navigationactions;

import app.binding.ToolbarDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.common.R;

import kids.dial.DialRequestFragment;

import androidx.fragment.app.FragmentActivity;

public final class KidsConnection extends DefaultStackNavigationAction {
    public static final KidsConnection INSTANCE = new KidsConnection();

    public KidsConnection() {
        super("calrotro_connection", R.string.haf_nav_title_planner, R.drawable.haf_menu_planner);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        return new DialRequestFragment();
    }
}
