/*
 * Observer for Float LiveData that ignores each emitted value and dismisses the overlay context's
 * popups on every change.
 */
package app.livemap2;

import androidx.lifecycle.Observer;

public final class FloatObserver<T> implements Observer<Float> {
    public final OverlayContext overlayContext;

    @Override
    public void onChanged(Float f) {
        OverlayContext.dismissPopups(overlayContext);
    }

    public FloatObserver(OverlayContext overlayContext2) {
        overlayContext = overlayContext2;
    }
}
