/*
 * Sets up the station table screen's menu when the fragment attaches. It creates the shortcut
 * handler from the view navigator and marks the fragment ready. A refresh action is added only for
 * certain search configurations, and a home-screen shortcut item only when config and platform
 * allow it. The shortcut action uses the request currently held by the view model's search task.
 */
package app.stationtable;

import android.content.Context;

import androidx.lifecycle.LiveData;

import app.actions.TripActionHandler;
import app.actions.TripAction;
import app.config.WidgetScheduler;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.common.R;
import app.locator.Locatable;
import app.search.LocationItem;
import androidx.core.content.pm.ShortcutManagerCompat;

public final class StationTableFragment extends StationTableFragment2 {

    public static final int initialIndex = 0;

    public TripAction shortcutEditor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Locatable locatable = Locatable.InstanceHolder.instance;
        ViewNavigator viewNavigator = getViewNavigator();
        WidgetScheduler appComponent = (WidgetScheduler) locatable;
        // The handler is created here, at attach time, because the shortcut menu action below
        // dereferences it when run.
        this.shortcutEditor = new TripActionHandler(viewNavigator);
        isReady = true;
        MainConfig instance = MainConfig.instance;
        // The refresh entry appears only when the search method is not 2 and the config allows
        // hybrid or button refresh.
        if (instance.getSearchMethod() != 2 && MainConfig.instance.isHybridOrButtonRefresh()) {
            addMenuAction(new RefreshMenuAction(0, new Runnable() {
                @Override
                public final void run() {
                    StationTableFragment.this.refresh();
                }
            }));
        }
        // Both conditions are required: the launcher must support pinned shortcuts and the
        // HOMESCREEN_SHORTCUT config flag must be true, which defaults to false.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(getContext()) && MainConfig.instance.getBoolean("HOMESCREEN_SHORTCUT", false)) {
            addMenuItemWithoutIcon(R.string.haf_shortcut_menu_item, 5, new Runnable() {
                @Override
                public final void run() {
                    StationTableFragment stationTableFragment = StationTableFragment.this;
                    StationSearchController stationSearchController = stationTableFragment.viewModel;
                    // Each link from view model to request value may be null; if any is missing,
                    // the tap does nothing.
                    if (stationSearchController != null) {
                        StationTableLiveData searchTask = stationSearchController.getSearchTask();
                        if (searchTask != null) {
                            LiveData<LocationItem> request = searchTask.getRequest();
                            if (request != null) {
                                LocationItem tableItem = request.getValue();
                                if (tableItem != null) {
                                    TripAction tripAction = stationTableFragment.shortcutEditor;
                                    tripAction.openTrip(tableItem);
                                }
                            }
                        }
                    }
                }
            }).setShowAsActionIfRoom(false);
        }
    }
}
