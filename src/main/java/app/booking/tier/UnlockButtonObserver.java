/*
 * Swaps an unlock button and its progress bar. When the value is TRUE, only the progress bar is
 * shown; when it is FALSE or null, only the button is shown.
 */
package app.booking.tier;

import android.widget.Button;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;

import app.format.ViewUtils;

import java.util.Objects;

public final class UnlockButtonObserver<T> implements Observer<Boolean> {
    public final ProgressBar progressBar;
    public final Button unlockButton;

    public UnlockButtonObserver(Button button, ProgressBar progressBar) {
        this.unlockButton = button;
        this.progressBar = progressBar;
    }

    @Override
    public void onChanged(Boolean bool) {
        // Objects.equals makes a null value count as not loading instead of throwing on unboxing.
        boolean loading = Objects.equals(bool, Boolean.TRUE);
        ViewUtils.setVisibleOrGone(this.unlockButton, !loading);
        ViewUtils.setVisibleOrGone(this.progressBar, loading);
    }
}
