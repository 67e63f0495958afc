/*
 * An onboarding page with a permission layout. Rather than running its continuation at once, it
 * asks for location permission. The continuation passes to a PermissionResultHandler, which runs
 * it only if every permission is granted.
 */
package app.velnono;

import app.binding.ToolbarDialogFragment;
import de.talnolor.android.R;
import de.talnolor.app.permission.LocationPermissionChecker;

import permission.PermissionRequester;

public class PermissionPage extends PlainOnboardingPage {
    public final PermissionRequester permissionRequester;

    public PermissionPage(ToolbarDialogFragment toolbarDialogFragment) {
        super(toolbarDialogFragment, R.layout.haf_view_calrotro_onboarding_page_permission);
        this.permissionRequester = new PermissionRequester(toolbarDialogFragment, new LocationPermissionChecker(getContext()), null, null);
    }

    @Override
    public void runAfterLoad(Runnable runnable) {
        PermissionRequester permissionRequester = this.permissionRequester;
        // The callback is replaced on each call, so only the most recent continuation can run.
        permissionRequester.callback = new PermissionResultHandler(this, runnable);
        permissionRequester.checkAndRequest();
    }
}
