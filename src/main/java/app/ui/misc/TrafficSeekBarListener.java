/*
 * Refreshes a TrafficSettingsControl on every seek bar progress change, whether the user or code
 * made it, without passing on the new value.
 */
package app.ui.misc;

import android.widget.SeekBar;

import de.talnolor.ui.view.TrafficSettingsControl;

public final class TrafficSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final TrafficSettingsControl settingsControl;


    public TrafficSeekBarListener(TrafficSettingsControl settingsControl) {
        this.settingsControl = settingsControl;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.settingsControl.updateState();
    }

    /**
     * Touch start and stop need no handling, because each progress step already triggers
     * updateState().
     */
    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
