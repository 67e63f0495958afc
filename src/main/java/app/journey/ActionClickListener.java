/*
 * Opens the licence dialog for the activity held by the given AppInfoModel whenever the view it is
 * set on is clicked.
 */
package app.journey;

import android.view.View;

import app.licence.LicenceDialog;
import app.locationinfo2.AppInfoModel;

public final class ActionClickListener
implements View.OnClickListener {
    public final AppInfoModel action;

    @Override
    public final void onClick(View view) {
        LicenceDialog.showLicence(this.action.activity);
    }

    public ActionClickListener(AppInfoModel appInfoModel) {
        this.action = appInfoModel;
    }
}
