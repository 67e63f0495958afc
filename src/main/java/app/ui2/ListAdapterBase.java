/*
 * Defines the header, rows and count that a list adapter supplies, and forwards change notices to
 * its observing list.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.CustomListViewHost;

public abstract class ListAdapterBase {
    public CustomListView.DataObserver listener;

    public abstract View getHeaderView(ViewGroup parent);

    public abstract View getView(int position, ViewGroup parent);

    public abstract int getCount();

    /**
     * Does nothing without a listener; when set, the listener must be a CustomListViewHost.
     */
    public final void notifyChanged() {
        if (listener != null) {
            ((CustomListViewHost) listener).owner.scheduleRefresh();
        }
    }
}
