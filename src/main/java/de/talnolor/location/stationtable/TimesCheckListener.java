/*
 * Mirror of the countdown listener: checking times clears countdownMode, unchecks countdown, and,
 * as the checked side, stores FALSE in countdownModeLive.
 */
package de.talnolor.location.stationtable;

import android.widget.CompoundButton;

import app.location.screen.StationTableOptionsAdapter;

public class TimesCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final StationTableOverviewOptions options;

    public TimesCheckListener(StationTableOverviewOptions options) {
        this.options = options;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        options.countdownMode = !isChecked;
        // Unchecking countdown re-enters its listener with false, which re-checks this already
        // checked button, so no further callback runs.
        options.countdownButton.setChecked(!isChecked);
        if (options.callback != null && isChecked) {
            StationTableOptionsAdapter adapter = (StationTableOptionsAdapter) options.callback;
            adapter.settings.countdownModeLive.setValue(Boolean.FALSE);
        }
    }
}
