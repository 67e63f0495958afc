/*
 * Decides, given an activity, navigation and page, whether that screen page is accepted.
 */
package app.navigation;

import de.talnolor.app.screennavigation.ScreenNavigation;

import androidx.fragment.app.FragmentActivity;

public interface ScreenFilter {
    boolean accept(final FragmentActivity activity, final ScreenNavigation navigation, final ScreenPage page);
}
