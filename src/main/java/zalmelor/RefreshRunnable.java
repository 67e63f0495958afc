/*
 * Rebuilds the owner's expand view by calling updateViews, packed as a Runnable so it can be
 * posted.
 */
package zalmelor;

public class RefreshRunnable implements Runnable {
    public final ConnectionOverviewController owner;

    public RefreshRunnable(ConnectionOverviewController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.expandView.updateViews();
    }
}
