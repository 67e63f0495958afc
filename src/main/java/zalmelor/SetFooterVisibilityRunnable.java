/*
 * Shows or hides the helper's header and footer views together, using one flag fixed at
 * construction, packed as a Runnable so it can be posted to run later.
 */
package zalmelor;

import app.format.ViewUtils;

public class SetFooterVisibilityRunnable implements Runnable {
    public final ConnectionOverviewController owner;
    public final boolean show;

    public SetFooterVisibilityRunnable(ConnectionOverviewController owner, boolean show) {
        this.owner = owner;
        this.show = show;
    }

    @Override
    public void run() {
        ZalmeLorHelper viewHolder = this.owner.viewHolder;
        boolean show = this.show;
        ViewUtils.setVisible(viewHolder.header, show);
        ViewUtils.setVisible(viewHolder.footer, show);
    }
}
