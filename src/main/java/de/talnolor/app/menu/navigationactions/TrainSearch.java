/*
 * Defines the "trainsearch" entry. Its screen is a TrainSearchRequestFragment built with the
 * calling activity.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;

import app.config.AppEnvironment;

import de.talnolor.common.R;

import ui.trainsearch.TrainSearchRequestFragment;

public final class TrainSearch extends DefaultStackNavigationAction {
    public static final TrainSearch INSTANCE = new TrainSearch();

    public TrainSearch() {
        super("trainsearch", de.talnolor.common.R.string.haf_nav_title_trainsearch, de.talnolor.android.R.drawable.haf_menu_trainsearch);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        // The cast requires the activity to be an AppEnvironment; otherwise ClassCastException is
        // thrown before any fragment is created.
        return new TrainSearchRequestFragment((AppEnvironment) activity);
    }
}
