/*
 * Shared click handler that opens this app's system permission settings, taking the context from
 * the clicked view.
 */
package app.location4;

import android.view.View;

import de.talnolor.utils.AppUtils;

public final class ContextClickListener implements View.OnClickListener {

    public static final ContextClickListener INSTANCE = new ContextClickListener();

    @Override
    public final void onClick(View view) {
        AppUtils.openSystemPermissionSettingsForApp(view.getContext());
    }
}
