package app.planner;

import de.talnolor.utils.AppUtils;

import functions.Function0;

import lambdas.Lambda;

import platformcfg.Unit;

/**
 * Opens the app's permission settings screen. It is a no-argument callback; 0 is the arity passed
 * to Lambda.
 */
public final class ScreenResetAction extends Lambda implements Function0<Unit> {
    public final ConnectionRequestActions connectionActions;

    @Override
    public final Unit invoke() {
        AppUtils.openAppPermissionSettings(this.connectionActions.context);
        return Unit.INSTANCE;
    }

    public ScreenResetAction(ConnectionRequestActions connectionActions) {
        super(0);
        this.connectionActions = connectionActions;
    }
}
