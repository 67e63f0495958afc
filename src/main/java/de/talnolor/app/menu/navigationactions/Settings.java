/*
 * Defines the "settings" entry, which shows a new SettingsFragment on each createScreen call and
 * marks itself sticky.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;

import de.talnolor.common.R;

import app.journey.SettingsFragment;

public final class Settings extends DefaultStackNavigationAction {
    public static final Settings INSTANCE = new Settings();

    public Settings() {
        super("settings", de.talnolor.common.R.string.haf_nav_title_settings, de.talnolor.android.R.drawable.haf_menu_settings);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        return new SettingsFragment();
    }

    /**
     * Returning true marks this entry sticky whatever the inherited default is.
     */
    @Override
    public boolean isSticky() {
        return true;
    }
}
