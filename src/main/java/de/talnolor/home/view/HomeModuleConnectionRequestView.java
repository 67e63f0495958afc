/*
 * Hosts a ConnectionFragment inside a home module. bind keeps the fragment manager and then
 * creates the fragment, or re-attaches the one it already has. A setRequest call made before the
 * fragment exists is kept in the pending fields and replayed once showConnectionRequest has
 * attached the fragment.
 */
package de.talnolor.home.view;

import android.content.Context;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import app.connection.details.ConnectionFragment;
import app.home.screen.ViewLifecycleBinder;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.home2.HomeScreenFragment;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

public class HomeModuleConnectionRequestView extends HomeModuleView implements ViewLifecycleBinder {
    public ConnectionFragment requestFragment;
    public FragmentManager fragmentManager;
    public HomeScreenFragment requestSettings;

    /**
     * Holds the arguments of the most recent setRequest that arrived before the fragment existed.
     * A later early call overwrites an earlier one.
     */
    public boolean pending;
    public TripRequest pendingSearch;
    public boolean pendingShowResult;
    public boolean pendingFlag;

    public HomeModuleConnectionRequestView(Context context) {
        super(context);
        inflateLayout(R.layout.haf_view_home_module_connectionrequest);
    }

    @Override
    public void bind(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        this.fragmentManager = fragmentManager;
        if (requestFragment == null) {
            // The background thread only hands the work to the UI thread, where the fragment is
            // built and shown.
            Thread thread = new Thread(new ConnectionRequestRunnable());
            thread.start();
        } else {
            showConnectionRequest();
        }
    }

    public final void showConnectionRequest() {
        // If the fragment, the manager or the root view is missing, nothing is attached and any
        // pending request stays queued.
        if (requestFragment != null && fragmentManager != null && rootView != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.replace(de.talnolor.common.R.id.home_module_connectionrequest_fragment, requestFragment);
            fragmentTransaction.commitAllowingStateLoss();
            // Running the transaction now attaches the fragment before the pending request is
            // passed on to it.
            fragmentManager.executePendingTransactions();
            hideProgress();

            if (pending) {
                // The flag is cleared first. Since requestFragment is now set, setRequest applies
                // the request and does not queue it again.
                pending = false;
                setRequest(pendingSearch, pendingShowResult, pendingFlag);
            }
        }
    }

    /**
     * The second argument decides whether setFormExpanded is called at all; the third is the value
     * passed to it.
     */
    public void setRequest(TripRequest search, boolean updateSearchSession, boolean showResultPermitted) {
        if (requestFragment != null) {
            ConnectionRequestStore.setRequest(search);
            if (updateSearchSession) {
                requestFragment.setFormExpanded(showResultPermitted);
            }
        } else {
            pending = true;
            pendingSearch = search;
            pendingShowResult = updateSearchSession;
            pendingFlag = showResultPermitted;
        }
    }

    @Override
    public void setActive(boolean b) { }

    public class ConnectionRequestRunnable implements Runnable {
        @Override
        public void run() {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ConnectionFragment fragment = new ConnectionFragment();
                    fragment.parentFragment = requestSettings;
                    fragment.historyShown = true;
                    requestFragment = fragment;
                    showConnectionRequest();
                }
            });
        }
    }
}
