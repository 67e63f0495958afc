/*
 * Sends a long press on a package row to the adapter's long-press listener, which is read when the
 * press happens. A null listener makes the press do nothing.
 */
package app.maps.offline;

import android.view.View;

import app.map2.OfflineMapPackage;

public final class NetworkLongClickListener implements View.OnLongClickListener {
    public final OfflineMapPackage item;
    public final NetworkListAdapter adapter;

    public NetworkLongClickListener(NetworkListAdapter offlineMapNetworkAdapter, OfflineMapPackage offlineMapPackage) {
        this.adapter = offlineMapNetworkAdapter;
        this.item = offlineMapPackage;
    }

    @Override
    public final boolean onLongClick(View view) {
        NetworkListAdapter.ItemActionListener itemActionListener;
        NetworkListAdapter networkListAdapter = this.adapter;
        OfflineMapPackage offlineMapPackage = this.item;
        NetworkListAdapter.ItemActionListener listener = itemActionListener = networkListAdapter.longPressListener;
        if (itemActionListener != null) {
            listener.onAction(offlineMapPackage);
        }
        // Returning true consumes the long press even without a listener, so no ordinary click
        // follows it.
        return true;
    }
}
