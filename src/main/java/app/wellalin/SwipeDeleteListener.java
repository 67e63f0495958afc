/*
 * Handles a horizontal swipe by clearing the fragment's station table state and offering undo in a
 * short snackbar.
 */
package app.wellalin;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.common.R;
import de.talnolor.ui.view.HorizontalSwipeLayout;

import app.contacts.ViewActionListener;
import app.journey3.CommonUtils;
import app.search.LocationItem;

public final class SwipeDeleteListener implements HorizontalSwipeLayout.SwipeListener {

    public final WellaLinFragment fragment;


    public SwipeDeleteListener(WellaLinFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onSwiped(View view) {
        WellaLinFragment wellaLinFragment = this.fragment;
        // The item is read before clear() runs, so the undo action's ViewActionListener holds the
        // value that was there before the swipe.
        LocationItem locationItem = wellaLinFragment.stationTableState.get();
        wellaLinFragment.stationTableState.clear();
        Snackbar snackbar = CommonUtils.createSnackbar(wellaLinFragment.rootView, wellaLinFragment.getResources().getText(R.string.haf_undo_delete_option), Snackbar.LENGTH_SHORT);
        snackbar.setAction(R.string.haf_undo, new ViewActionListener(wellaLinFragment, locationItem));
        snackbar.show();
    }
}
