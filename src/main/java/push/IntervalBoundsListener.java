/*
 * Keeps the begin and end of a daily push interval within the configured span when the user
 * changes one of the two times. Mode 0 handles a new end and any other mode a new begin. For
 * interval subscriptions the new time is compared with the other bound from the view model, and an
 * interval that crosses midnight counts as running into the next day. If the span is above the
 * configured maximum or below the minimum, the other bound is moved so the span equals that limit.
 * The changed bound is written last, for every subscription type.
 */
package push;

import app.config.AppConfig;
import app.journey2.DateTime;
import app.push.LineListener;
import kotlin.jvm.internal.Intrinsics;
import de.talnolor.app.MainConfig;
import de.talnolor.data.IntervalPushAbo;
import notification.push.AboViewModel;

import java.util.Objects;

public final class IntervalBoundsListener implements LineListener {
    public final int mode;
    public final PushIntervalScreen fragment;

    public IntervalBoundsListener(PushIntervalScreen fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override // app.push.LineListener
    public final void onChanged(DateTime dateTime, boolean z2) {
        switch (this.mode) {
            case 0:
                AboViewModel aboViewModel = this.fragment.intervalViewModel;
                Objects.requireNonNull(aboViewModel);
                Intrinsics.checkNotNullParameter(dateTime, "end");
                // Only an IntervalPushAbo is clamped; other types just take the new end.
                if (aboViewModel.aboData.getValue() instanceof IntervalPushAbo) {
                    MainConfig mainConfig = AppConfig.instance;
                    Intrinsics.checkNotNullExpressionValue(mainConfig, "TalnolorConfig.getInstance()");
                    int pushMinIntervalMinutes = mainConfig.getPushMinIntervalMinutes();
                    MainConfig mainConfig2 = AppConfig.instance;
                    Intrinsics.checkNotNullExpressionValue(mainConfig2, "TalnolorConfig.getInstance()");
                    int pushMaxIntervalMinutes = mainConfig2.getPushMaxIntervalMinutes();
                    DateTime value = aboViewModel.intervalBeginData.getValue();
                    // With no begin stored, the new end is used instead, giving a span of 0. That
                    // is below any positive minimum, so begin becomes end minus the minimum.
                    if (value == null) {
                        value = dateTime;
                    }
                    DateTime dateTime2 = new DateTime(value);
                    // Begin lies after end: treat it as the previous day
                    if (dateTime.getMinutes() < dateTime2.getMinutes()) {
                        // Example: end 480 (08:00) and begin 1320 (22:00) turn begin into -120, a
                        // span of 600 minutes; with a maximum of 360, begin is set to 480 - 360 =
                        // 120. Equal times are not shifted and count as a span of 0.
                        dateTime2 = new DateTime(dateTime2.getMinutes() - 1440);
                    }
                    if (dateTime.getMinutes() - dateTime2.getMinutes() > pushMaxIntervalMinutes) {
                        aboViewModel.intervalBegin.setValue(new DateTime(dateTime.getMinutes() - pushMaxIntervalMinutes));
                    } else if (dateTime.getMinutes() - dateTime2.getMinutes() < pushMinIntervalMinutes) {
                        aboViewModel.intervalBegin.setValue(new DateTime(dateTime.getMinutes() - pushMinIntervalMinutes));
                    }
                }
                aboViewModel.intervalEnd.setValue(dateTime);
                return;
            default:
                AboViewModel aboViewModel2 = this.fragment.intervalViewModel;
                Objects.requireNonNull(aboViewModel2);
                Intrinsics.checkNotNullParameter(dateTime, "begin");
                if (aboViewModel2.aboData.getValue() instanceof IntervalPushAbo) {
                    MainConfig mainConfig3 = AppConfig.instance;
                    Intrinsics.checkNotNullExpressionValue(mainConfig3, "TalnolorConfig.getInstance()");
                    int pushMinIntervalMinutes2 = mainConfig3.getPushMinIntervalMinutes();
                    MainConfig mainConfig4 = AppConfig.instance;
                    Intrinsics.checkNotNullExpressionValue(mainConfig4, "TalnolorConfig.getInstance()");
                    int pushMaxIntervalMinutes2 = mainConfig4.getPushMaxIntervalMinutes();
                    DateTime value2 = aboViewModel2.intervalEndData.getValue();
                    if (value2 == null) {
                        value2 = dateTime;
                    }
                    DateTime dateTime3 = new DateTime(value2);
                    // End lies before begin: treat it as the next day
                    if (dateTime3.getMinutes() < dateTime.getMinutes()) {
                        // Example: begin 1320 (22:00) and end 60 (01:00) turn end into 1500, a
                        // span of 180; if that lies within the limits, the end is left alone and
                        // only the begin is written.
                        dateTime3 = new DateTime(dateTime3.getMinutes() + 1440);
                    }
                    if (dateTime3.getMinutes() - dateTime.getMinutes() > pushMaxIntervalMinutes2) {
                        aboViewModel2.intervalEnd.setValue(new DateTime(dateTime.getMinutes() + pushMaxIntervalMinutes2));
                    } else if (dateTime3.getMinutes() - dateTime.getMinutes() < pushMinIntervalMinutes2) {
                        aboViewModel2.intervalEnd.setValue(new DateTime(dateTime.getMinutes() + pushMinIntervalMinutes2));
                    }
                }
                aboViewModel2.intervalBegin.setValue(dateTime);
                return;
        }
    }
}
