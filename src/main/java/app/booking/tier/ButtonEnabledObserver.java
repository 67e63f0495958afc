package app.booking.tier;

import android.widget.Button;

import androidx.lifecycle.Observer;

import kotlin.Pair;

/**
 * Enables the button only while the value is non-null. The cast means it suits only LiveData of
 * Pair.
 */
public final class ButtonEnabledObserver<T>
implements Observer<T> {
    public final Button button;

    @Override
    public void onChanged(T t) {
        Pair returnPlace = (Pair)t;
        Button button = this.button;
        button.setEnabled(returnPlace != null);
    }

    public ButtonEnabledObserver(Button button) {
        this.button = button;
    }
}
