/*
 * Works the opposite way to PresetChoiceListener. It observes the lead-time minutes (index 0) or
 * the initial-delay minutes (other index) and finds the value's position in the matching minutes
 * array. It then shows the text at the same position of the parallel text array on a
 * ComplexButton.
 */
package push;

import de.talnolor.ui.view.ComplexButton;

import androidx.lifecycle.Observer;

public final class PresetSummaryObserver implements Observer {
    public final int index;
    public final PushSubscribeFragment fragment;
    public final ComplexButton summaryView;

    public PresetSummaryObserver(PushSubscribeFragment fragment, ComplexButton summaryView, int index) {
        this.index = index;
        this.fragment = fragment;
        this.summaryView = summaryView;
    }

    @Override
    public final void onChanged(Object changed) {
        switch (index) {
        case 0: {
            Integer newValue = (Integer) changed;
            if (newValue != null) {
                int selectedIndex = -1;
                // Linear search with no break, so the last equal entry wins; with minutes {5, 15,
                // 30} and a value of 15, position 1 is found and leadTimeTexts[1] is shown.
                for (int i = 0; i < fragment.leadTimeMinutes.length; i++) {
                    if (fragment.leadTimeMinutes[i] == newValue) {
                        selectedIndex = i;
                    }
                }
                // A value missing from the array, like null, leaves the summary as it was.
                if (selectedIndex != -1) {
                    summaryView.setSummaryText(fragment.leadTimeTexts[selectedIndex]);
                }
            }
            break;
        }
        default: {
            Integer newValue = (Integer) changed;
            if (newValue != null) {
                int selectedIndex = -1;
                for (int i = 0; i < fragment.delayMinutes.length; i++) {
                    if (fragment.delayMinutes[i] == newValue) {
                        selectedIndex = i;
                    }
                }
                if (selectedIndex != -1) {
                    summaryView.setSummaryText(fragment.delayTexts[selectedIndex]);
                }
            }
            break;
        }
        }
    }
}
