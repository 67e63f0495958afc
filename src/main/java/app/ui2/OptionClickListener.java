/*
 * Click handler that sends its fixed string value to the controller's item-click callback.
 */
package app.ui2;

import android.view.View;

public final class OptionClickListener implements View.OnClickListener {

    public final CameraResultAdapter controller;
    public final String value;

    public OptionClickListener(CameraResultAdapter controller, String value) {
        this.controller = controller;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        // The callback is fetched on every click, so the one currently set on the controller is
        // used.
        controller.getOnItemClick().invoke(value);
    }
}
