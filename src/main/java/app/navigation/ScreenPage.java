package app.navigation;

import de.talnolor.app.screennavigation.ScreenNavigation;

import app.ui.BaseActivity;

/**
 * A page filled from an activity and a navigation, identified by its tag.
 */
public interface ScreenPage {

    void populate(BaseActivity baseActivity, ScreenNavigation appNavigation);

    String getTag();
}
