/*
 * Keeps a ComplexButton's summary text in step with an observed DateTime. It formats the time with
 * the screen's context, or clears the summary when the value is null.
 */
package push;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.journey2.DateTime;
import app.format.TransitTextFormat;
import de.talnolor.ui.view.ComplexButton;

public final class SummaryObserver implements Observer {
    public final int type;
    public final PushIntervalScreen screen;
    public final ComplexButton button;

    public SummaryObserver(PushIntervalScreen intervalScreen, ComplexButton complexButton, int type) {
        this.type = type;
        this.screen = intervalScreen;
        this.button = complexButton;
    }

    @Override
    public final void onChanged(Object obj) {
        // Case 0 and the default branch are identical, so every type value gives the same summary.
        switch (this.type) {
            case 0: {
                Fragment fragment = this.screen;
                ComplexButton complexButton = this.button;
                DateTime dateTime = (DateTime) obj;
                if (dateTime != null) {
                    // requireContext throws if the screen has no context when the value changes.
                    complexButton.setSummaryText(TransitTextFormat.formatTime(fragment.requireContext(), dateTime));
                } else {
                    complexButton.setSummaryText(null);
                }
                return;
            }
            default: {
                Fragment fragment = this.screen;
                ComplexButton complexButton = this.button;
                DateTime dateTime = (DateTime) obj;
                if (dateTime != null) {
                    complexButton.setSummaryText(TransitTextFormat.formatTime(fragment.requireContext(), dateTime));
                } else {
                    complexButton.setSummaryText(null);
                }
                return;
            }
        }
    }
}
