/*
 * Refreshes a TrafficSettingsControl whenever a linked button's checked state changes, calling
 * updateState() whatever the new value or the button.
 */
package app.ui.misc;

import android.widget.CompoundButton;

import de.talnolor.ui.view.TrafficSettingsControl;

public final class TrafficCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final TrafficSettingsControl settingsControl;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        settingsControl.updateState();
    }

    public TrafficCheckedListener(TrafficSettingsControl settingsControl) {
        this.settingsControl = settingsControl;
    }
}
