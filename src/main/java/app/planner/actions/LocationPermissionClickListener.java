/*
 * Handles a current-position click: after tracking the press, it requests the current location
 * with code 100 when all permissions of the checker are granted. Otherwise it shows a snackbar
 * whose action runs a ScreenResetAction for the presenter.
 */
package app.planner.actions;

import android.view.View;

import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.common.R;
import de.talnolor.tracking.Webbug;
import app.planner.ConnectionRequestActions;
import app.planner.ScreenResetAction;

public final class LocationPermissionClickListener implements View.OnClickListener {
    public final ConnectionRequestActions presenter;

    @Override
    public final void onClick(View view) {
        ConnectionRequestActions presenter = this.presenter;
        Webbug.trackEvent("tripplanner-currentposition-pressed");
        // The checker is read from the presenter's permissionChecker holder and cast to
        // LocationPermissionChecker.
        if (((LocationPermissionChecker) presenter.permissionChecker.getValue()).areAllPermissionsGranted()) {
            presenter.requestCurrentLocation(100);
            return;
        }
        presenter.showSnackbar(presenter.context.getString(R.string.haf_permission_location_snackbar), presenter.context.getString(R.string.haf_permission_location_snackbar_action), new ScreenResetAction(presenter));
    }

    public LocationPermissionClickListener(ConnectionRequestActions presenter) {
        this.presenter = presenter;
    }
}
