package de.talnolor.location.stationtable;

import android.widget.CompoundButton;

import app.location.screen.StationTableOptionsAdapter;

/**
 * Keeps the line and chrono buttons exclusive. Only the side that becomes checked writes
 * groupModeLive, so one tap writes it once.
 */
public class LineCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final StationTableOverviewOptions options;

    public LineCheckListener(StationTableOverviewOptions options) {
        this.options = options;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        options.lineMode = isChecked;
        options.chronoButton.setChecked(!isChecked);
        if (options.callback != null && isChecked) {
            StationTableOptionsAdapter adapter = (StationTableOptionsAdapter) options.callback;
            adapter.settings.groupModeLive.setValue(Boolean.TRUE);
        }
    }
}
