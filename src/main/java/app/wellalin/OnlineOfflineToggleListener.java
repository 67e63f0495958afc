/*
 * Starts the station table request when the online/offline search button fires. It passes the
 * fragment's activity and navigator, the fragment itself in the third slot, the button's boolean,
 * and null in the last slot.
 */
package app.wellalin;

import android.view.View;

import de.talnolor.ui.view.OnlineOfflineSearchButton;

public final class OnlineOfflineToggleListener implements OnlineOfflineSearchButton.OnSearchListener {

    public final WellaLinFragment fragment;


    public OnlineOfflineToggleListener(WellaLinFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onSearch(View view, boolean z) {
        WellaLinFragment wellaLinFragment = this.fragment;
        wellaLinFragment.startWellaLinRequest(wellaLinFragment.getActivity(), wellaLinFragment.getViewNavigator(), wellaLinFragment, z, null);
    }
}
