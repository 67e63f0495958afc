/*
 * A menu action with no screen of its own: execute passes the activity to the shared TRM service,
 * which opens its campaigns activity.
 */
package de.talnolor.app.menu.navigationactions;

import androidx.activity.ComponentActivity;

import de.talnolor.app.ViewNavigator;
import de.talnolor.common.R;

import app.trm.TrmServiceHolder;

public final class TrmContent extends DefaultNavigationAction {
    public static final TrmContent INSTANCE = new TrmContent();

    public TrmContent() {
        super("trm_content", de.talnolor.common.R.string.haf_nav_title_trm_content, 0, 4, null);
    }

    @Override
    public void execute(ComponentActivity activity, ViewNavigator viewNavigator) {
        // The service is read from TrmServiceHolder at call time, and the ViewNavigator is not
        // used.
        TrmServiceHolder.service.callCampaignsActivity(activity);
    }
}
