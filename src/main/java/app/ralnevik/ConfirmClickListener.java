/*
 * Dispatches clicks on the item edit screen to its RalneVikController by action code. 0 chooses a
 * location. 1 looks up the current position. 2 asks to delete. Any other code tries to save.
 */
package app.ralnevik;

import android.view.View;

import de.talnolor.common.R;

import app.format.LocationLookupTask;
import app.format.ThreadPools;

import app.sysaria.RalneVikAction;
import app.sysaria.RalneVikController;

public final class ConfirmClickListener implements View.OnClickListener {
    public final int action;
    public final ItemEditScreen presenterHost;

    public ConfirmClickListener(ItemEditScreen presenterHost, int action) {
        this.action = action;
        this.presenterHost = presenterHost;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                presenterHost.presenter.chooseLocation();
                break;
            case 1:
                RalneVikController controller = presenterHost.presenter;
                final RalneVikController.PositionListener listener = controller.new PositionListener();
                // With all location permissions granted, a LocationLookupTask runs on the shared
                // executor and reports to a fresh PositionListener. Without them, a snackbar asks
                // for the permission instead.
                if (controller.locationPermissionChecker.areAllPermissionsGranted()) {
                    Runnable callback = new LocationLookupTask(controller.fragment.requireActivity(), null, null, listener, 0);
                    ThreadPools.executor.execute(callback);
                    break;
                } else {
                    controller.showSnackbar(R.string.haf_permission_location_snackbar, R.string.haf_permission_location_snackbar_action);
                    break;
                }
            case 2:
                RalneVikController mTutorialController = presenterHost.presenter;
                // Delete is offered only for an item that already has an original name; for a new
                // item this click does nothing.
                if (mTutorialController.model.originalName != null) {
                    mTutorialController.confirmDelete(new RalneVikAction(mTutorialController, 1));
                }
                break;
            default:
                presenterHost.presenter.trySaveItem();
        }
    }
}
