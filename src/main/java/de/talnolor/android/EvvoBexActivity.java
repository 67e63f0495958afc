/*
 * Opens the app straight into the tariff search screen when it is started with the tariff search
 * action, and turns off navigation and the drawer in that mode. handleIntent reads the filter
 * string extra, makes EvvoBex the default navigation stack and blocks until a UI task carrying the
 * filter has run on the UI thread. isNotEvvoBex checks the same action, so the navigation and
 * drawer flags always agree with handleIntent.
 */
package de.talnolor.android;

import android.content.Intent;

import app.ui.UiTaskRunnable;
import de.talnolor.app.menu.navigationactions.EvvoBex;
import de.talnolor.main.TalnolorApp;
import de.talnolor.utils.AppUtils;
import evvobex.TariffFilter2;

public class EvvoBexActivity extends TalnolorApp {

    private static final String EXTRA_TARIFF_SEARCH_ACTION = "de.talnolor.android.ACTION_EVVOBEX";

    private static final String EXTRA_TARIFF_SEARCH_FILTER = "de.talnolor.android.EXTRA_TARIFF_FILTER";

    @Override
    public boolean handleIntent() {

        Intent intent = getIntent();
        // A null intent, a null action or any other action returns false and changes nothing.
        if (intent != null && intent.getAction() != null && EXTRA_TARIFF_SEARCH_ACTION.equals(intent.getAction())) {
            String searchFilter = intent.getStringExtra(EXTRA_TARIFF_SEARCH_FILTER);
            TariffFilter2 filter = new TariffFilter2(searchFilter);
            screenNavigation.defaultStack = EvvoBex.INSTANCE;
            // The call waits for the UI task to finish, so the method returns true only after the
            // filter has been handed over.
            AppUtils.runOnUiThreadAndWait(new UiTaskRunnable(this, filter));
            return true;
        }
        return false;
    }

    @Override
    public boolean isNavigationEnabled() {
        return isNotEvvoBex();
    }

    @Override
    public boolean isDrawerEnabled() {
        return isNotEvvoBex();
    }

    /**
     * True when there is no intent or its action is not the tariff search action; a null action
     * counts as not matching.
     */
    public final boolean isNotEvvoBex() {
        Intent intent = getIntent();
        return intent == null || !EXTRA_TARIFF_SEARCH_ACTION.equals(intent.getAction());
    }
}
