/*
 * Runs one of several activity-level navigation jobs, picked by the mode given at construction:
 * swapping the map view model of the main screen, showing the tutorial, opening the about screen,
 * syncing the title, drawer and menu with the current screen stack, or closing the app. Every
 * branch reads and writes state held by the activity passed in, such as its screen navigation,
 * drawer manager, stored map listener and view model. The back-press handling builds it with a
 * mode outside 0 to 3, so run falls to the closing branch.
 */
package app.config;

import android.text.TextUtils;

import app.journey.AboutScreen;
import app.binding.MapViewModelListener;
import app.binding.ToolbarDialogFragment;
import app.dialogs.TutorialDialog;

import app.navigation.ScreenPage;

import de.talnolor.app.TalnolorBaseActivity;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.NavigationDrawerManager;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

/**
 * run reads the activity's fields when it executes, not at construction, so values set in between
 * are the ones used.
 */
public final class AppNavigationTask implements Runnable {
    /**
     * Branch selector for run: 0 swaps the map view model, 1 shows the tutorial, 2 opens the about
     * screen, 3 syncs title and menu, and any other value closes the activity.
     */
    public final int mode;
    public final TalnolorBaseActivity activity;

    public AppNavigationTask(TalnolorBaseActivity talnolorBaseActivity, int i) {
        this.mode = i;
        this.activity = talnolorBaseActivity;
    }

    @Override
    public final void run() {
        MapViewModel createForDefaultMap;
        ViewNavigator.ViewMode viewMode = ViewNavigator.ViewMode.MAIN;
        final TalnolorBaseActivity talnolorBaseActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Pick the map view model matching the current stack and hand it to the main screen
                ScreenPage screenPage = talnolorBaseActivity.screenNavigation.currentStack;
                if (screenPage != null) {
                    if ("mobilitymap".equals(screenPage.getTag())) {
                        // Mobility and live map stacks each get a view model from forBundle with
                        // their own map arguments; any other stack, or no stack at all, reuses the
                        // activity's default view model.
                        createForDefaultMap = MapViewModel.forBundle(talnolorBaseActivity, talnolorBaseActivity, MapScreen.createArguments("mobilitymap"));
                    } else if ("livemap".equals(screenPage.getTag())) {
                        createForDefaultMap = MapViewModel.forBundle(talnolorBaseActivity, talnolorBaseActivity, MapScreen.createArguments("livemap"));
                    } else {
                        createForDefaultMap = talnolorBaseActivity.mapViewModel;
                    }
                } else {
                    createForDefaultMap = talnolorBaseActivity.mapViewModel;
                }
                // The listener stored by an earlier run is told about the view model stored with
                // it, before anything is switched; on a first run with no listener stored, this
                // step is skipped.
                MapViewModelListener mapViewModelListener = talnolorBaseActivity.listener;
                if (mapViewModelListener != null) {
                    mapViewModelListener.onMapViewModelChanged(talnolorBaseActivity.viewModel);
                }
                ScreenNavigation screenNavigation = talnolorBaseActivity.screenNavigation;
                if (screenNavigation != null) {
                    ToolbarDialogFragment findScreen = screenNavigation.findScreen(viewMode);
                    if (findScreen instanceof MapViewModelListener) {
                        MapViewModelListener mapViewModelListener2 = (MapViewModelListener) findScreen;
                        // The stored listener and view model change only when the main screen
                        // accepts the new model; a refusal, a screen that is no map listener, or a
                        // missing screen navigation leaves both as they were, so the next run
                        // notifies the same listener again.
                        if (mapViewModelListener2.handleMapAction(createForDefaultMap)) {
                            talnolorBaseActivity.listener = mapViewModelListener2;
                            talnolorBaseActivity.viewModel = createForDefaultMap;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                Objects.requireNonNull(talnolorBaseActivity);
                new TutorialDialog(talnolorBaseActivity).show();
                return;
            case 2:
                // The about screen is pushed only when the main slot does not already hold one, so
                // repeated taps do not stack copies.
                if (!(talnolorBaseActivity.screenNavigation.findScreen(viewMode) instanceof AboutScreen)) {
                    talnolorBaseActivity.screenNavigation.showViewWithState(new AboutScreen(), null, 7);
                    return;
                }
                return;
            case 3:
                ToolbarDialogFragment findScreen2 = talnolorBaseActivity.screenNavigation.findScreen(viewMode);
                ToolbarDialogFragment findScreen3 = talnolorBaseActivity.screenNavigation.findScreen(ViewNavigator.ViewMode.DETAILS);
                // The main screen is preferred; the details screen becomes the title source only
                // when no main screen exists.
                if (findScreen2 == null) {
                    findScreen2 = findScreen3;
                }
                NavigationDrawerManager navigationDrawerManager = talnolorBaseActivity.drawerManager;
                if (navigationDrawerManager != null) {
                    // currentStack is dereferenced without a null check here and in the branches
                    // below, so this mode expects a stack to be active.
                    navigationDrawerManager.setActiveItem(talnolorBaseActivity.screenNavigation.currentStack.getTag());
                    if (findScreen2 != null && !findScreen2.getShowsDialog()) {
                        String title = null;
                        // With NAV_VIEW_TITLE_IN_AB on, the screen's own title is shown. Without
                        // one, the current stack's navigation action gives the title, as without
                        // a drawer; a stack that is no navigation action gets the drawer's active
                        // item title. Dialog screens leave the title untouched.
                        if (AppConfig.instance.getBoolean("NAV_VIEW_TITLE_IN_AB", false)) {
                            title = findScreen2.title;
                        }
                        if (TextUtils.isEmpty(title) && talnolorBaseActivity.screenNavigation.currentStack instanceof NavigationAction) {
                            title = talnolorBaseActivity.getString(((NavigationAction) talnolorBaseActivity.screenNavigation.currentStack).getTitle());
                        }
                        talnolorBaseActivity.drawerManager.setTitle(title);
                    }
                } else {
                    // Without a drawer, the screen's own title wins only when a screen exists, is
                    // not a dialog and the config flag is on; otherwise the navigation action
                    // registered for the stack tag supplies it, and with no such action the
                    // activity title stays as it was.
                    String title = (findScreen2 == null || findScreen2.getShowsDialog() || !AppConfig.instance.getBoolean("NAV_VIEW_TITLE_IN_AB", false)) ? null : findScreen2.title;
                    if (!TextUtils.isEmpty(title)) {
                        talnolorBaseActivity.setTitle(title);
                    } else {
                        NavigationAction action = NavigationActionProvider.getAction(talnolorBaseActivity.screenNavigation.currentStack.getTag());
                        if (action != null) {
                            talnolorBaseActivity.setTitle(action.getTitle());
                        }
                    }
                    androidx.appcompat.app.ActionBar supportActionBar = talnolorBaseActivity.getSupportActionBar();
                    if (supportActionBar != null && talnolorBaseActivity.externalMenuProvider != null) {
                        // The up arrow needs an external menu provider and more than one
                        // navigation operation; for example a count of 1 hides it and 2 shows it.
                        supportActionBar.setDisplayHomeAsUpEnabled(talnolorBaseActivity.screenNavigation.getOperationCount() > 1);
                    }
                }
                NavigationMenuProvider navigationMenuProvider = talnolorBaseActivity.externalMenuProvider;
                // Both the drawer and the non-drawer paths end by telling the external menu
                // provider which stack tag is active.
                if (navigationMenuProvider != null) {
                    navigationMenuProvider.onItemSelected(talnolorBaseActivity, talnolorBaseActivity.screenNavigation.currentStack.getTag());
                    return;
                }
                return;
            default:
                // The closing hook on the service holder is skipped when the build config is
                // reported missing; the activity is finished in either case.
                if (!AppUtils.isBuildConfigMissing()) {
                    app.trm.TrmServiceHolder.service.onAppClosed(talnolorBaseActivity);
                }
                talnolorBaseActivity.finish();
                return;
        }
    }
}
