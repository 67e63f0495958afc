/*
 * Observes live data for a ConnectionFragment, with kind choosing the reaction. Kind 0 takes a
 * Boolean loading flag and posts a button-state update to the UI thread. Any other kind treats the
 * value as a trip request change: it resets the planner view model, detaches location listeners
 * and clears the selection.
 */
package app.connection.details;

import androidx.lifecycle.Observer;

import de.talnolor.utils.AppUtils;
import app.connection.request.TripRequest;

import java.util.Objects;

public final class LoadingObserver implements Observer {
    public final int kind;
    public final ConnectionFragment fragment;

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0 -> {
                ConnectionFragment fragment = this.fragment;
                // The value is unboxed, so a null value throws here.
                boolean loading = (Boolean) value;
                // The null check throws before anything is posted to the UI thread.
                Objects.requireNonNull(fragment);
                AppUtils.runOnUiThread(new ButtonStateRunnable(fragment, loading, 1));
            }
            default -> {
                ConnectionFragment fragment = this.fragment;
                TripRequest request = (TripRequest) value;
                // These three calls run on the observer's thread, in this order. The received
                // request itself is not read.
                fragment.plannerViewModel.reset();
                fragment.presenter.detachLocationListeners();
                fragment.applySelection(null);
            }
        }
    }

    public LoadingObserver(ConnectionFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
