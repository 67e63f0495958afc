/*
 * Handles the chrono radio button in the station table options. It sets lineMode to the opposite
 * of the checked state and unchecks the line button to match.
 */
package de.talnolor.location.stationtable;

import android.widget.CompoundButton;

import app.location.screen.StationTableOptionsAdapter;

/**
 * Mirror of LineCheckListener. Checking chrono clears line mode. Only the newly checked side
 * stores FALSE in groupModeLive.
 */
public class ChronoCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final StationTableOverviewOptions options;

    public ChronoCheckListener(StationTableOverviewOptions options) {
        this.options = options;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        options.lineMode = !isChecked;
        // Unchecking the line button re-enters LineCheckListener with false. That listener sets
        // lineMode false again and re-checks this already checked button, which fires no further
        // callback.
        options.lineButton.setChecked(!isChecked);
        if (options.callback != null && isChecked) {
            StationTableOptionsAdapter adapter = (StationTableOptionsAdapter) options.callback;
            adapter.settings.groupModeLive.setValue(Boolean.FALSE);
        }
    }
}
