/*
 * Defines the entry tagged "departure", titled with the timetable string. Each createScreen call
 * returns a new WellaLinFragment.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;

import de.talnolor.common.R;

import app.wellalin.WellaLinFragment;

public final class StationTable extends DefaultStackNavigationAction {
    public static final StationTable INSTANCE = new StationTable();

    public StationTable() {
        super("departure", de.talnolor.common.R.string.haf_nav_title_timetable, de.talnolor.android.R.drawable.haf_menu_timetable);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        return new WellaLinFragment();
    }
}
