/*
 * Hides the given view while the observed Boolean is true and shows it while false, through
 * ViewModelUtils-style ViewUtils.setVisibleOrGone.
 */
package app.booking.tier;

import android.view.View;

import androidx.lifecycle.Observer;

import app.format.ViewUtils;

public final class ButtonVisibilityObserver<T>
implements Observer<T> {
    public final View view;

    @Override
    public void onChanged(T t) {
        boolean bl = !((Boolean)t);
        ViewUtils.setVisibleOrGone(this.view, bl);
    }

    public ButtonVisibilityObserver(View view) {
        this.view = view;
    }
}
