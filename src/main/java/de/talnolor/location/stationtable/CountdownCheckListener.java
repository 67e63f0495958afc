/*
 * Keeps the countdown and times radio buttons exclusive. Checking countdown sets countdownMode and
 * unchecks times, and only the newly checked side stores TRUE in countdownModeLive, so one tap
 * writes it once.
 */
package de.talnolor.location.stationtable;

import android.widget.CompoundButton;

import app.location.screen.StationTableOptionsAdapter;

public class CountdownCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final StationTableOverviewOptions options;

    public CountdownCheckListener(StationTableOverviewOptions options) {
        this.options = options;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        options.countdownMode = isChecked;
        options.timesButton.setChecked(!isChecked);
        // The cast succeeds only when callback is a StationTableOptionsAdapter.
        if (options.callback != null && isChecked) {
            StationTableOptionsAdapter adapter = (StationTableOptionsAdapter) options.callback;
            adapter.settings.countdownModeLive.setValue(Boolean.TRUE);
        }
    }
}
