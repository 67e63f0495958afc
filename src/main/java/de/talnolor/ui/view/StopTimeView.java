/*
 * Text view that shows the arrival or departure time for a stop held in a StopWrapper, either with
 * its delay or as a countdown. Each setter stores its input and calls refresh, which sets the text
 * and the accessibility text from the wrapper. onMeasure can widen the view to fit the widest
 * sample time so that rows line up. The StopTimeFormatter built from the XML attributes is shared
 * by every wrapper this view creates, and setUpdate and setCountdownMode write into it.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Stop;

import app.format.StopTimeFormatter;
import app.format.StopTimeFormatterFactory;

import app.ui2.StopWrapper;
import app.ui2.DelayTextCallable;

public class StopTimeView extends AppCompatTextView {

    public static class StopUpdate {
        public final Stop stop;
        public final boolean departure;
        public final boolean countdownMode;
        public final int countdownSeconds;
        public final String label;

        public StopUpdate(Stop stop, boolean departure, boolean countdownMode, int countdownSeconds, String label) {
            this.stop = stop;
            this.departure = departure;
            this.countdownMode = countdownMode;
            this.countdownSeconds = countdownSeconds;
            this.label = label;
        }

    }

    public enum WrapContentMode {
        NORMAL(0), MAX_REAL_TIME(1), MAX_APPROX_REAL_TIME(2);

        public final int id;

        WrapContentMode(int id) {
            this.id = id;
        }
    }

    /**
     * Where the delay goes relative to the time, by the id of the delayPosition attribute: below
     * the time (the default, 0) or in place of it.
     */
    public enum DelayPosition {
        BELOW_TIME(0), INSTEAD(1);

        private final int id;

        DelayPosition(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Any mode other than NORMAL lets onMeasure size the width from sample texts instead of the
     * current text.
     */
    public WrapContentMode wrapContentMode = WrapContentMode.NORMAL;
    public boolean countdownMode;
    /**
     * Cached width of the widest sample text; zero means it is recomputed at the next measure.
     */
    public int measuredTextWidth;
    public StopTimeFormatter timeFormatter;
    public boolean initializing;
    public boolean departure;
    public StopWrapper stopData;
    public boolean contentDescriptionDisabled;

    public StopTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without XML attributes, no formatter is created and the wrap mode stays NORMAL.
        if (attrs == null) {
            return;
        }

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.StopTimeView,
                0, 0);

        try {
            // While this is set, refresh skips its width reset and measure, because
            // setWrapContentWidth calls refresh during construction.
            initializing = true;
            int id = a.getInteger(R.styleable.StopTimeView_wrapContentWidth, 0);
            boolean modeFound = false;
            for (WrapContentMode mode : WrapContentMode.values()) {
                if (mode.id == id) {
                    modeFound = true;
                    setWrapContentWidth(mode);
                    break;
                }
            }
            // An attribute id that matches no WrapContentMode, such as 3, stops construction with
            // an exception.
            if (!modeFound) {
                throw new IllegalArgumentException("Invalid WrapContentWidth! ID was "+id);
            }

            timeFormatter = StopTimeFormatterFactory.create(getContext(), a);
            contentDescriptionDisabled = a.getBoolean(R.styleable.StopTimeView_contentDescriptionDisabled, false);

            initializing = false;
        } finally {
            a.recycle();
        }
    }

    public final int measureTextWidth(Spannable text) {
        // Lines wrap only past 10000 pixels. The widest laid-out line, truncated to int, is the
        // result.
        StaticLayout slo = new StaticLayout(text, getPaint(), 10000, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        float res = 0;
        for (int i = 0; i < slo.getLineCount(); i++) {
            res = Math.max(res, slo.getLineWidth(i));
        }
        return (int) res;
    }

    public final void refresh() {

        if (stopData == null) {
            return;
        }

        setText(stopData.getDelayText(departure, countdownMode));

        if (!initializing) {
            // Resetting the cached width and measuring with specs of 0, which means unspecified,
            // makes onMeasure recompute the sample width for the current mode.
            measuredTextWidth = 0;
            measure(0, 0);
        }

        if (contentDescriptionDisabled) {
            setContentDescription(null);
        } else {
            if (stopData.formatter == null) {
                throw new IllegalStateException("RealtimeFromatter is null");
            }
            // The description is cached under a key chosen from the two flags: 6 for departure
            // with countdown, 7 for departure, 5 for arrival with countdown and 8 for arrival.
            // DelayTextCallable computes the text when the key is missing.
            setContentDescription(stopData.getOrCompute(departure ? countdownMode ? 6 : 7 : countdownMode ? 5 : 8,
                    new DelayTextCallable(stopData, departure, countdownMode)));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (stopData == null) {
            return;
        }

        if (wrapContentMode == WrapContentMode.NORMAL) {
            return;
        }

        // An exact width from the parent is kept; only wrap-content or unspecified widths are
        // overridden.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }

        if (measuredTextWidth <= 0) {
            int hour;
            String pmString = getResources().getString(R.string.haf_time_pm);
            String amString = getResources().getString(R.string.haf_time_am);
            // The sample hour depends on which of the am and pm strings is longer. A shorter pm
            // string gives hour 1000 and minuteHour 1100; otherwise they are 2300 and 2400.
            if (pmString.length() < amString.length()) {
                hour = 1000; // put the longer am string into consideration
            } else {
                hour = 2300;
            }
            int minuteHour = hour + 100;
            boolean approximateWidth = wrapContentMode == WrapContentMode.MAX_APPROX_REAL_TIME;
            // Both settings of the fourth argument are measured, and the wider result is kept.
            measuredTextWidth = measureTextWidth(timeFormatter.createTimeWithDelay(hour, minuteHour, approximateWidth, false, 0));
            measuredTextWidth = Math.max(measuredTextWidth, measureTextWidth(timeFormatter.createTimeWithDelay(hour, minuteHour, approximateWidth, true, 0)));
            // Countdown texts for zero and for plus and minus the configured maximum (default 20)
            // are measured as well.
            if (countdownMode) {
                int maxCountdownTime = MainConfig.instance.settings.getInt("MAX_COUNTDOWN_TIME", 20);
                measuredTextWidth = Math.max(measuredTextWidth, measureTextWidth(timeFormatter.createCountdownText(0, true, true)));
                measuredTextWidth = Math.max(measuredTextWidth, measureTextWidth(timeFormatter.createCountdownText(maxCountdownTime, true, true)));
                measuredTextWidth = Math.max(measuredTextWidth, measureTextWidth(timeFormatter.createCountdownText(-maxCountdownTime, true, true)));
            }
        }
        // The height from the normal measure is kept. The width includes padding and never drops
        // below the suggested minimum.
        setMeasuredDimension(Math.max(measuredTextWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), getMeasuredHeight());
    }

    public void setStop(Stop stop, boolean departure) {
        this.stopData = new StopWrapper(getContext(), stop, timeFormatter);
        this.departure = departure;
        refresh();
    }

    /**
     * Keeps the previous departure flag.
     */
    public void setStop(Stop stop) {
        this.stopData = new StopWrapper(getContext(), stop, timeFormatter);
        refresh();
    }

    public void setStop(StopWrapper stopData, boolean departure) {
        this.stopData = stopData;
        // refresh throws when the wrapper has no formatter and descriptions are enabled, so a
        // missing formatter is filled in from this view's own.
        if (stopData.formatter == null) {
            stopData.formatter = timeFormatter;
        }
        this.departure = departure;
        refresh();
    }

    public void setUpdate(StopUpdate update) {
        if (update != null) {
            stopData = new StopWrapper(getContext(), update.stop, timeFormatter);
            this.departure = update.departure;
            this.countdownMode = update.countdownMode;
            // These writes change the shared formatter, so they also affect any wrapper this view
            // built earlier.
            timeFormatter.baseDay = update.countdownSeconds;
            timeFormatter.resourcePrefix = update.label;
            refresh();
        }
    }

    public void setWrapContentWidth(WrapContentMode mode) {
        this.wrapContentMode = mode;
        refresh();
    }

    public void setCountdownMode(boolean mode, int stopSec) {
        this.countdownMode = mode;
        if (countdownMode) {
            timeFormatter.baseDay = stopSec;
        }
        refresh();
    }

    public void setDeparture(boolean departure) {
        this.departure = departure;
        refresh();
    }

}
