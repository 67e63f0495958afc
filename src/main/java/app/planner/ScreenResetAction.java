/*
 * Opens the system permission settings of the app when invoked, and as a Function0<Unit> it can
 * serve as a snackbar action callback.
 */
package app.planner;

import de.talnolor.utils.AppUtils;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class ScreenResetAction extends Lambda<Unit> implements Function0<Unit> {
    public final ConnectionRequestActions connectionActions;

    @Override
    public final Unit invoke() {
        // The context comes from the given ConnectionRequestActions.
        AppUtils.openSystemPermissionSettingsForApp(this.connectionActions.context);
        return Unit.INSTANCE;
    }

    public ScreenResetAction(ConnectionRequestActions connectionActions) {
        super(0);
        this.connectionActions = connectionActions;
    }
}
