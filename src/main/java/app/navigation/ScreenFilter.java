package app.navigation;

import de.talnolor.app.screennavigation.ScreenNavigation;

import app.ui.BaseActivity;

/**
 * Decides whether a page is accepted for this activity and navigation.
 */
public interface ScreenFilter {
    boolean accept(final BaseActivity activity, final ScreenNavigation navigation, final ScreenPage page);
}
