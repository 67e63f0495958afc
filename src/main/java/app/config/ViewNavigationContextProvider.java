/*
 * Hands an activity to menu actions, as the context for the emergency action and as the source of
 * screen navigation for the stack action.
 */
package app.config;

import android.content.Context;

import de.talnolor.app.TalnolorBaseActivity;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction;
import de.talnolor.app.menu.actions.ShowStackMenuAction;

import java.util.Objects;

public final class ViewNavigationContextProvider implements ShowStackMenuAction.ViewNavigationProvider, ShowEmergencyMenuAction.ContextProvider {
    public final int mode;
    public final TalnolorBaseActivity activity;

    public ViewNavigationContextProvider(TalnolorBaseActivity talnolorBaseActivity, int i) {
        this.mode = i;
        this.activity = talnolorBaseActivity;
    }

    @Override // de.talnolor.app.menu.actions.ShowEmergencyMenuAction.ContextProvider
    public final Context getContext() {
        TalnolorBaseActivity talnolorBaseActivity = this.activity;
        // Throws NullPointerException when built with a null activity; otherwise the activity
        // itself serves as the context.
        Objects.requireNonNull(talnolorBaseActivity);
        return talnolorBaseActivity;
    }

    @Override // de.talnolor.app.menu.actions.ShowStackMenuAction.ViewNavigationProvider
    public final ViewNavigator getViewNavigation() {
        // Every mode, 0 or otherwise, returns the activity's screen navigation as read at call
        // time.
        switch (this.mode) {
            case 0:
                return this.activity.screenNavigation;
            default:
                return this.activity.screenNavigation;
        }
    }
}
