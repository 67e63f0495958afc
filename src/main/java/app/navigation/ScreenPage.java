/*
 * A tagged page that fills itself in from an activity and navigation.
 */
package app.navigation;

import de.talnolor.app.screennavigation.ScreenNavigation;

import androidx.fragment.app.FragmentActivity;

public interface ScreenPage {

    void populate(FragmentActivity baseActivity, ScreenNavigation appNavigation);

    String getTag();
}
