/*
 * Wraps one screen or controller and answers a back press for it through run(). Each constructor
 * stores the target together with a fixed code from 0 to 9. run() switches on that code to cast
 * the target back to its class and call that class's back handling. Code and target are set
 * together and are final, so each cast in run() matches the stored object. Some branches return a
 * fixed value, and others return what the target reports.
 */
package app.binding;

import android.view.View;

import app.journey3.CommonUtils;
import app.connection.details.ConnectionFragment;
import kids.dial.DialRequestFragment;
import app.home2.HomeEditorScreen;
import app.journey.LineFilterScreen;
import app.journey.LocationVerifyFragment;
import app.sysaria.KidsRalneVikController;
import app.sysaria.RalneVikController;

import de.talnolor.location.LocationScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.ui.planner.screen.ConnectionListScreen;

public final class BackAction implements ToolbarDialogFragment.BooleanAction
{
    /**
     * Held as Object so one class can serve every screen kind; only type says which cast is valid.
     */
    public final Object target;
    public final int type;

    public BackAction(WebViewScreen screen)
    {
        this.type = 0;
        this.target = screen;
    }

    public BackAction(HomeEditorScreen editorScreen) {
        this.type = 1;
        this.target = editorScreen;

    }

    public BackAction(ConnectionFragment connectionRequestFragment) {
        this.type = 5;
        this.target = connectionRequestFragment;
    }

    public BackAction(LineFilterScreen filterScreen) {
        type = 6;
        target = filterScreen;
    }

    public BackAction(RalneVikController meThereController) {
        type = 9;
        target = meThereController;
    }

    public BackAction(LocationVerifyFragment resultScreen) {
        type = 7;
        target = resultScreen;
    }

    public BackAction(KidsRalneVikController kidsRalneVikScreen) {
        type = 8;
        target = kidsRalneVikScreen;
    }

    public BackAction(ConnectionListScreen connectionListScreen) {
        type = 4;
        target = connectionListScreen;
    }

    public BackAction(DialRequestFragment dialRequestFragment) {
        type = 3;
        target = dialRequestFragment;
    }

    public BackAction(LocationScreen locationScreen) {
        type = 2;
        target = locationScreen;
    }

    @Override
    public final boolean run()
    {
        // Returns true where the branch handles the press itself: both controllers, collapsing the
        // map, submitting a request, hiding the overlay. Types 1 and 0 pass on the target's own
        // answer.
        switch(type) {
            case 9:
                ((RalneVikController) target).onBackPressed();
                return true;
            case 8:
                ((KidsRalneVikController) target).onBackPressed();
                return true;
            case 7:
                LocationVerifyFragment resultScreen = (LocationVerifyFragment) target;
                // The cache flush depends on requestService being set, but returnResult(null) runs
                // either way, so this branch always delivers a null result.
                if (resultScreen.requestService != null) {
                    resultScreen.requestService.flushCache();
                }
                resultScreen.returnResult(null);
                return false;
            case 6:
                LineFilterScreen filterScreen = (LineFilterScreen) target;
                filterScreen.applyLineFilter();
                return false;
            case 5:
                final ConnectionFragment connectionRequestFragment = (ConnectionFragment) target;
                // While the expanding map is open, the first back press only collapses it.
                if (connectionRequestFragment.mapHolder != null && CommonUtils.isTrue(connectionRequestFragment.mapHolder.mapViewModel.getExpandedState().getValue())) {
                    connectionRequestFragment.mapHolder.mapViewModel.setExpanded(false);
                    return true;
                }
                // Without a presenter or a pending request nothing is submitted and false is
                // returned.
                if (connectionRequestFragment.presenter != null && connectionRequestFragment.presenter.request != null) {
                    connectionRequestFragment.presenter.submit();
                    return true;
                }
                return false;
            case 4:
                ConnectionListScreen listScreen = (ConnectionListScreen) target;
                // groupRequests takes precedence: when it is set, requestNotifier is not flushed.
                // Every path in this case returns false.
                if (listScreen.groupRequests != null) {
                    listScreen.groupRequests.cancelAll();
                    return false;
                } else if (listScreen.requestNotifier != null) {
                    listScreen.requestNotifier.flushCache();
                }
                return false;
            case 3:
                final DialRequestFragment screen = (DialRequestFragment) target;
                screen.requestController.cancel();
                return false;

            case 2:
                final LocationScreen locationScreen = (LocationScreen) target;
                // Only a visible overlay is hidden and takes the press; if it is already gone the
                // result is false.
                if (locationScreen.overlayOptions.getVisibility() == View.VISIBLE) {
                    locationScreen.overlayOptions.setVisibility(View.GONE);
                    return true;
                }
                return false;

            case 1:
                HomeEditorScreen editorScreen = (HomeEditorScreen) target;
                return editorScreen.saveOrDiscard(false);

            default:
                // Type 0: the web screen goes back in its history when it can.
                return ((WebViewScreen) target).goBackIfPossible();
        }
    }


}
