package app.ui.misc;

import android.widget.CheckBox;

import de.talnolor.android.map.R;
import de.talnolor.ui.view.TrafficSettingsControl;

public final class TrafficCheckBoxSupplier extends dg.k_2 implements cg.a_2 {

    public final TrafficSettingsControl settingsControl;

    public TrafficCheckBoxSupplier(TrafficSettingsControl settingsControl) {
        super(0);
        this.settingsControl = settingsControl;
    }

    /**
     * Looks the check box up on every call; returns null if the control lacks that id.
     */
    @Override
    public Object b() {
        return (CheckBox) this.settingsControl.findViewById(R.id.check_mobilitymap_traffic_settings);
    }
}
