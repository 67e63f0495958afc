/*
 * Handles the result of the onboarding location-permission request. When every permission is
 * granted, it runs the continuation the page supplied. Otherwise it shows a dialog that cannot be
 * cancelled, whose only button leads to settings, and the continuation is not run from here.
 */
package app.velnono;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;

import emergencycontact.edit.DialogClickListener;
import permission.PermissionResultCallback;
import permission.PermissionResultMap;

public final class PermissionResultHandler implements PermissionResultCallback {
    public final PermissionPage owner;
    public final Runnable onGranted;

    public PermissionResultHandler(PermissionPage permissionPage, Runnable runnable) {
        this.owner = permissionPage;
        this.onGranted = runnable;
    }

    @Override
    public final void onResult(PermissionResultMap permissionResultMap) {
        PermissionPage permissionPage = this.owner;
        Runnable runnable = this.onGranted;
        // One denied permission is enough to skip the continuation and show the dialog.
        if (permissionResultMap.allGranted()) {
            runnable.run();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(permissionPage.getContext());
        builder.setMessage(R.string.haf_kids_onboarding_allow_locations_in_settings);
        builder.setPositiveButton(R.string.haf_settings, new DialogClickListener(permissionPage));
        // The dialog cannot be dismissed by back or an outside tap, so the settings button is the
        // only way out.
        builder.setCancelable(false);
        builder.create().show();
    }
}
