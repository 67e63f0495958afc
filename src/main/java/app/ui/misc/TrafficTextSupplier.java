/*
 * A zero-argument Kotlin function that finds the traffic settings TextView inside a
 * TrafficSettingsControl, repeating the lookup on each invoke() call.
 */
package app.ui.misc;

import android.widget.TextView;

import de.talnolor.android.map.R;
import de.talnolor.ui.view.TrafficSettingsControl;

public final class TrafficTextSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    public final TrafficSettingsControl settingsControl;

    public TrafficTextSupplier(TrafficSettingsControl settingsControl) {
        // The arity of 0 matches Function0's no-argument invoke().
        super(0);
        this.settingsControl = settingsControl;
    }

    @Override
    public Object invoke() {
        return (TextView) this.settingsControl.findViewById(R.id.text_mobilitymap_traffic_settings);
    }
}
