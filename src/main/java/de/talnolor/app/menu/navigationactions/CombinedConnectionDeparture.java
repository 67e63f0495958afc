/*
 * Singleton stack navigation entry tagged "combined_conn_dep" that uses the planner icon and
 * builds a new CombinedConnectionDepartureScreen for the bottom stack each time it is populated.
 */
package de.talnolor.app.menu.navigationactions;

import app.binding.ToolbarDialogFragment;

import app.connection.details.CombinedConnectionDepartureScreen;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.common.R;

import androidx.fragment.app.FragmentActivity;

public final class CombinedConnectionDeparture extends DefaultStackNavigationAction {
    public static final CombinedConnectionDeparture INSTANCE = new CombinedConnectionDeparture();

    public CombinedConnectionDeparture() {
        super("combined_conn_dep", R.string.haf_nav_title_combined_con_dep, R.drawable.haf_menu_planner);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // A new screen is created on every call; the singleton keeps no screen instance.
        return new CombinedConnectionDepartureScreen();
    }
}
