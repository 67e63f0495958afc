/*
 * Re-syncs the activity's chrome after a navigation change: keyboard, options menu, tab layout,
 * drawer, up arrow, navigation menu, toolbar and map. refreshUi reads the main screen from the
 * activity's screenNavigation and falls back to the detail screen. When neither exists, it does
 * nothing beyond hiding the keyboard and closing the options menu. The stack depth from
 * getOperationCount decides whether a drawer or an up arrow is offered, and the current stack page
 * decides whether the map is cleared.
 */
package app.config;

import static de.talnolor.app.ViewNavigator.ViewMode.DETAILS;
import static de.talnolor.app.ViewNavigator.ViewMode.MAIN;

import android.view.View;
import android.view.ViewGroup;

import app.binding.ToolbarDialogFragment;
import app.velnono.OnboardingFragment;
import app.format.ViewUtils;
import app.navigation.NavigationUpdateListener;
import app.navigation.ScreenPage;
import de.talnolor.android.R;
import de.talnolor.app.TalnolorBaseActivity;
import de.talnolor.app.menu.navigationactions.LiveMap;
import de.talnolor.app.menu.navigationactions.MobilityMap;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.utils.AppUtils;
import ui.CursorUtils;

public final class DrawerStateUpdater implements NavigationUpdateListener {

    public final TalnolorBaseActivity activity;

    public DrawerStateUpdater(TalnolorBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void refreshUi() {

        TalnolorBaseActivity activity = this.activity;
        ViewGroup contentFrame = activity.contentFrame;

        // Without a content frame there is no view to hide the keyboard from, so this step is
        // skipped.
        if (contentFrame != null) {
            AppUtils.hideKeyboard(activity, contentFrame);
        }

        activity.closeOptionsMenu();

        ToolbarDialogFragment currentScreen = activity.screenNavigation.findScreen(MAIN);
        ToolbarDialogFragment currentDetailScreen = activity.screenNavigation.findScreen(DETAILS);
        // The detail screen stands in when no main screen is shown, so the checks below use
        // whichever one exists.
        if (currentScreen == null) {
            currentScreen = currentDetailScreen;
        }

        if (currentScreen != null) {
            CursorUtils.applyTabLayout(activity, currentScreen.hasTabLayout());

            activity.invalidateOptionsMenu();

            // With the drawer enabled, it is closed and edge swiping follows the screen's
            // fullscreen support; with it disabled, both the drawer and swiping are switched off.
            if (activity.isDrawerEnabled() && activity.drawerManager != null) {
                activity.drawerManager.closeDrawer();
                activity.drawerManager.setSwipeWhenDisabled(currentScreen.supportsFullscreen());
                if (activity.screenNavigation.currentStack != null && activity.drawerManager != null) {
                    ToolbarDialogFragment f = activity.screenNavigation.findScreen(MAIN);
                    ToolbarDialogFragment f2 = activity.screenNavigation.findScreen(DETAILS);

                    // One operation or fewer counts as the top of the stack; e.g. a count of 1
                    // hides the up arrow below, and a count of 2 shows it.
                    boolean atTop = activity.screenNavigation.getOperationCount() <= 1;
                    if (activity.drawerManager != null) {
                        // A disabled drawer is replaced by the up arrow. Otherwise the drawer is
                        // enabled only at the top, and only when the main or detail screen
                        // supports fullscreen.
                        if (activity.drawerManager.isDrawerDisabled()) {
                            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(!atTop);
                        } else {
                            activity.drawerManager
                                    .setDrawerEnabled(atTop &&
                                            ((f != null && f.supportsFullscreen())
                                                    || (f2 != null && f2.supportsFullscreen())));
                        }
                    }
                }
            } else if (!activity.isDrawerEnabled() && activity.drawerManager != null) {
                activity.drawerManager.setDrawerEnabled(false);
                activity.drawerManager.setSwipeWhenDisabled(false);
            }

            // The navigation menu shows only when navigation is enabled and the current screen
            // supports swipe back.
            ViewUtils.setVisible(activity.navigationMenuView,
                    activity.isNavigationEnabled() && currentScreen.supportsSwipeBack());

            activity.scheduleUpdate();

            // The main screen is read again here, so toolbar visibility ignores the detail-screen
            // fallback used above.
            currentScreen = activity.screenNavigation.findScreen(MAIN);
            // Toolbar visibility is set only for non-dialog screens. Under AppUtils.isTablet, it is
            // set only for screens without their own action bar. An onboarding screen hides the
            // toolbar.
            if (currentScreen != null && !currentScreen.getShowsDialog()
                    && (!AppUtils.isTablet || !currentScreen.hasActionBar())) {
                View v = activity.findViewById(R.id.toolbar);
                boolean isGone = currentScreen instanceof OnboardingFragment;
                v.setVisibility(isGone ? View.GONE : View.VISIBLE);
            }

            // The map is cleared when it is visible, or when a map page has more than one screen stacked
            if (!(activity.mapScreen != null && activity.mapScreen.isVisible())) {
                ScreenNavigation navigation = activity.screenNavigation;
                ScreenPage currentStack = navigation.currentStack;
                if (currentStack != MobilityMap.INSTANCE && currentStack != LiveMap.INSTANCE
                        || navigation.getOperationCount() <= 1) {
                    return;
                }
            }

            activity.clearMap();
        }

    }
}
