/*
 * On back press while enabled, calls clearViews on the fragment's view navigator, which is cast to
 * ScreenNavigation.
 */
package app.binding;

import backpress.BackCallback;

import de.talnolor.app.screennavigation.ScreenNavigation;

public class ScreenBackCallback extends BackCallback {
    public final ToolbarDialogFragment fragment;

    public ScreenBackCallback(ToolbarDialogFragment fragment, boolean enabled) {
        super(enabled);
        this.fragment = fragment;
    }

    @Override
    public void onBack() {
        ((ScreenNavigation) fragment.getViewNavigator()).clearViews();
    }
}
