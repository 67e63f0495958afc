/*
 * Routes a click by mode. Modes 0 and 1 both open the icon menu anchored at the clicked view, and
 * any other mode opens the system permission settings for this app.
 */
package app.velnono;

import android.view.View;

import app.sysaria.RalneVikController;
import de.talnolor.utils.AppUtils;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; only 0 and 1 are distinguished, and every other value takes the
     * settings branch.
     */
    public final int mode;
    public final RalneVikController presenter;

    public ButtonClickListener(RalneVikController ralneVikController, int i) {
        this.mode = i;
        this.presenter = ralneVikController;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.presenter.showIconMenu(view);
                return;
            case 1:
                this.presenter.showIconMenu(view);
                return;
            default:
                RalneVikController ralneVikController = this.presenter;
                AppUtils.openSystemPermissionSettingsForApp(ralneVikController.context);
                return;
        }
    }
}
