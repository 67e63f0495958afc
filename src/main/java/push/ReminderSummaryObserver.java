/*
 * Updates the summary text of a reminder button on the PushReminderScreen whenever the observed
 * minutes value changes. Every mode runs the same steps: the value is cast to Integer, formatted
 * by the screen and set as the button's summary.
 */
package push;

import androidx.lifecycle.Observer;

import de.talnolor.ui.view.ComplexButton;

import java.util.Objects;

public final class ReminderSummaryObserver implements Observer {
    public final int mode;
    public final PushReminderScreen fragment;
    public final ComplexButton button;

    public ReminderSummaryObserver(PushReminderScreen pushReminderScreen, ComplexButton complexButton, int mode) {
        this.mode = mode;
        this.fragment = pushReminderScreen;
        this.button = complexButton;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The mode only tells the instances apart; every branch does the same thing.
        switch (this.mode) {
            case 0:
                PushReminderScreen pushReminderScreen = this.fragment;
                ComplexButton complexButton = this.button;
                // The observed value must be an Integer: another type throws ClassCastException,
                // and null throws NullPointerException at intValue().
                Integer num = (Integer) obj;
                // Throws if the screen is null, before anything is formatted.
                Objects.requireNonNull(pushReminderScreen);
                complexButton.setSummaryText(pushReminderScreen.formatReminderText(num.intValue()));
                return;
            case 1:
                PushReminderScreen pushReminderScreen2 = this.fragment;
                ComplexButton complexButton2 = this.button;
                Integer num2 = (Integer) obj;
                Objects.requireNonNull(pushReminderScreen2);
                complexButton2.setSummaryText(pushReminderScreen2.formatReminderText(num2.intValue()));
                return;
            case 2:
                PushReminderScreen pushReminderScreen3 = this.fragment;
                ComplexButton complexButton3 = this.button;
                Integer num3 = (Integer) obj;
                Objects.requireNonNull(pushReminderScreen3);
                complexButton3.setSummaryText(pushReminderScreen3.formatReminderText(num3.intValue()));
                return;
            default:
                PushReminderScreen pushReminderScreen4 = this.fragment;
                ComplexButton complexButton4 = this.button;
                Integer num4 = (Integer) obj;
                Objects.requireNonNull(pushReminderScreen4);
                complexButton4.setSummaryText(pushReminderScreen4.formatReminderText(num4.intValue()));
                return;
        }
    }
}
