/*
 * Sets the helper's first button visible or hidden, using a flag fixed when the Runnable is built,
 * so the change can be posted to run later.
 */
package zalmelor;

import app.format.ViewUtils;

public class ShowFirstButtonRunnable implements Runnable {
    public final ZalmeLorHelper expandView;
    public final boolean visible;

    public ShowFirstButtonRunnable(ZalmeLorHelper expandView, boolean visible) {
        this.expandView = expandView;
        this.visible = visible;
    }

    @Override
    public void run() {
        ViewUtils.setVisible(this.expandView.firstButton, this.visible);
    }
}
