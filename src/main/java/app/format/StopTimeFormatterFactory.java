/*
 * Builds a StopTimeFormatter from StopTimeView styled attributes. It sets fixed cancel and
 * realtime icons, then reads the flags, styles and icon size with defaults. Last it matches the
 * delayPosition attribute against the StopTimeView.DelayPosition ids to decide delayOnNewLine.
 */
package app.format;

import android.content.Context;
import android.content.res.TypedArray;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.ui.view.StopTimeView;

public class StopTimeFormatterFactory {
    /**
     * Creates a {@link StopTimeFormatter}, using an existing TypedArray attrs containing the StopTimeView attributes.
     *
     * @param context The local context to use for resources, such as strings
     * @param attrs   The TypedArray containing the attributes
     * @return The resulting StopTimeFormatter
     */
    public synchronized static StopTimeFormatter create(Context context, TypedArray attrs) {
        StopTimeFormatter formatter = new StopTimeFormatter(context);
        formatter.cancelIcon = R.drawable.haf_ic_rt_cancel;
        formatter.realtimeIcon = R.drawable.haf_rt_stboard;
        formatter.showDelay = attrs.getBoolean(R.styleable.StopTimeView_hafShowDelay, true);
        formatter.showCancelled = attrs.getBoolean(R.styleable.StopTimeView_showCancelation, true);
        formatter.delayTextStyle = attrs.getResourceId(R.styleable.StopTimeView_delayTextStyle, 0);
        formatter.timeTextStyle = attrs.getResourceId(R.styleable.StopTimeView_timeTextStyle, 0);
        // The default of -1 leaves the icon size without a limit.
        formatter.iconMaxSize = attrs.getDimensionPixelSize(R.styleable.StopTimeView_iconMaxSize, -1);

        // Defaults to 0 if the attribute is absent; the value must match the id of some
        // DelayPosition, or create throws.
        int delayPosition = attrs.getInteger(R.styleable.StopTimeView_delayPosition, 0);
        for (StopTimeView.DelayPosition enumValue : StopTimeView.DelayPosition.values()) {
            if (enumValue.getId() == delayPosition) {
                int timeSetting = MainConfig.instance.getDelayedTimeFormat();
                // This is true for BELOW_TIME, and for INSTEAD only when the config reports it is
                // unavailable and the delayed time format is not 2; it is false for every other
                // position.
                formatter.delayOnNewLine = enumValue == StopTimeView.DelayPosition.BELOW_TIME ||
                        (enumValue == StopTimeView.DelayPosition.INSTEAD && MainConfig.instance.isUnavailable() &&
                                timeSetting != 2);
                return formatter;
            }

        }
        // Reached only when no DelayPosition id matches the attribute value.
        throw new IllegalArgumentException("Invalid DelayPosition! ID was " + delayPosition);
    }
}
