/*
 * Shows the message as a short toast, using the context of the owner's expand view, packed as a
 * Runnable so a search callback can post it.
 */
package zalmelor;

import app.format.ToastUtils;

public class ShowMessageRunnable implements Runnable {
    public final ConnectionOverviewController.SearchResultCallback holder;
    public final CharSequence message;

    public ShowMessageRunnable(ConnectionOverviewController.SearchResultCallback holder, CharSequence message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtils.showShortToast(this.holder.outer.expandView.getContext(), this.message);
    }
}
