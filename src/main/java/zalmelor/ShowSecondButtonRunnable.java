/*
 * Sets the helper's second button visible or hidden, using a flag fixed when the Runnable is
 * built, so the change can be posted to run later.
 */
package zalmelor;

import app.format.ViewUtils;

public class ShowSecondButtonRunnable implements Runnable {
    public final ZalmeLorHelper expandView;
    public final boolean visible;

    public ShowSecondButtonRunnable(ZalmeLorHelper expandView, boolean visible) {
        this.expandView = expandView;
        this.visible = visible;
    }

    @Override
    public void run() {
        ViewUtils.setVisible(this.expandView.secondButton, this.visible);
    }
}
