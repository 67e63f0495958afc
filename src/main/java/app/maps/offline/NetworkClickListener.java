/*
 * Sends a tap on an offline map package row to one of two callbacks on the adapter. Kind 0 goes to
 * the adapter's primary listener. Any other kind goes to its secondary listener. The package
 * captured at bind time is passed along.
 */
package app.maps.offline;

import android.view.View;

import app.map2.OfflineMapPackage;

public final class NetworkClickListener implements View.OnClickListener {
    public final OfflineMapPackage item;
    public final int kind;
    public final NetworkListAdapter adapter;

    public NetworkClickListener(NetworkListAdapter offlineMapNetworkAdapter, OfflineMapPackage offlineMapPackage, int n) {
        this.kind = n;
        this.adapter = offlineMapNetworkAdapter;
        this.item = offlineMapPackage;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read from the adapter when the click happens, not when this object is
        // built, so a listener set or replaced after binding still receives the tap. A null
        // listener makes the tap do nothing. The adapter uses kind 0 for the whole row and kind 1
        // for the cancel view.
        switch (this.kind) {
            case 0: {
                NetworkListAdapter.ItemActionListener primaryListener;
                NetworkListAdapter networkListAdapter = this.adapter;
                OfflineMapPackage offlineMapPackage = this.item;
                NetworkListAdapter.ItemActionListener itemActionListener = primaryListener = networkListAdapter.primaryListener;
                if (itemActionListener == null) break;
                itemActionListener.onAction(offlineMapPackage);
                return;
            }
            default: {
                NetworkListAdapter.ItemActionListener itemActionListener;
                NetworkListAdapter networkListAdapter = this.adapter;
                OfflineMapPackage offlineMapPackage = this.item;
                NetworkListAdapter.ItemActionListener itemActionListener2 = itemActionListener = networkListAdapter.secondaryListener;
                if (itemActionListener == null) break;
                itemActionListener2.onAction(offlineMapPackage);
            }
        }
    }
}
