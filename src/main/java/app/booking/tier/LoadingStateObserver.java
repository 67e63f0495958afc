/*
 * Switches an unlock screen between a loading state and a ready state from one Boolean LiveData.
 * True gives the progress bar visible status while the success text, unlock hint and button are
 * hidden; false does the reverse, so exactly one of the two groups is visible.
 */
package app.booking.tier;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.format.ViewUtils;

public final class LoadingStateObserver<T> implements Observer<Boolean> {
    public final TextView borrowingSuccessfulView;
    public final Button unlockButton;
    public final ProgressBar progressBar;
    public final TextView unlockHintView;

    /**
     * Argument order differs from field order: progress bar, success text, hint text, then button.
     */
    public LoadingStateObserver(ProgressBar progressBar, TextView textView, TextView textView2, Button button) {
        this.progressBar = progressBar;
        this.borrowingSuccessfulView = textView;
        this.unlockHintView = textView2;
        this.unlockButton = button;
    }

    @Override
    public void onChanged(Boolean bool) {
        ProgressBar progressBar = this.progressBar;
        // The value is unboxed, so a null emission throws NullPointerException; the source must
        // only emit true or false.
        ViewUtils.setVisibleOrGone(progressBar, bool.booleanValue());
        ViewUtils.setVisibleOrGone(this.borrowingSuccessfulView, !bool);
        ViewUtils.setVisibleOrGone(this.unlockHintView, !bool);
        ViewUtils.setVisibleOrGone(this.unlockButton, !bool);
    }
}
