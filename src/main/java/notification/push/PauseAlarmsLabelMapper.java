/*
 * Picks the header text for the pause toggle: the pause string resource when paused is true, the
 * active one when it is false. A null Boolean throws on unboxing.
 */
package notification.push;

import app.databinding.HeaderText;
import de.talnolor.common.R;

public final class PauseAlarmsLabelMapper<I, O> implements androidx.arch.core.util.Function<Boolean, HeaderText> {
    public static final PauseAlarmsLabelMapper INSTANCE = new PauseAlarmsLabelMapper();

    @Override
    public final HeaderText apply(Boolean paused) {
        return new HeaderText(paused ? R.string.haf_push_pause_alarms_pause : R.string.haf_push_pause_alarms_active);
    }
}
