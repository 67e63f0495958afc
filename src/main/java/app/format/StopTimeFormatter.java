package app.format;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;

import androidx.annotation.ColorInt;

import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey3.HciUtils;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;

/**
 * Converts planned and realtime times to Spannables that can be displayed inside {@link de.talnolor.ui.view.StopTimeView}.
 * Formatting can be influenced by changing the various settings.
 */
public class StopTimeFormatter {
    public final Context context;

    /**
     * If showDelay is false, the delay will not be formatted at all, but only the times.
     */
    public boolean showDelay = true;

    /**
     * If delayOnNewLine is set to false, a line break is inserted between the time and the delay or status icon.
     */
    public boolean delayOnNewLine = true;

    /**
     * If showCancelled is set, canceled times are shown struck through in the cancel color, followed by the cancel icon.
     */
    public boolean showCancelled;

    /**
     * Resource prefix for getting delay colors from resources, e.g. "connection".
     * <p>
     * The thresholds for the delay color are read from the integer resources "haf_time_" + prefix + "_before" / "_intime" / "_toolate" (see {@link #delayColor(int, int, String)}).
     * </p>
     */
    public String resourcePrefix = "connection";
    /**
     * The style to apply to the delay text (if shown and greater than 0).
     */
    public int delayTextStyle;

    /**
     * The style to apply to the time text.
     */
    public int timeTextStyle;

    /**
     * The day the displayed times refer to, used to calculate countdowns.
     */
    public int baseDay;

    /**
     * The drawable resource id to use as indicator for canceled times.
     */
    public int cancelIcon;

    /**
     * The drawable resource id to use as indicator for available realtime data or an estimated time.
     */
    public int realtimeIcon;

    /**
     * The maximum size of any image spans created, or -1 for no limit.
     */
    public int iconMaxSize = -1;

    /**
     * How the delay is displayed, initialized from the app configuration.
     */
    public int delayPosition = MainConfig.instance.getDelayedTimeFormat();

    public StopTimeFormatter(Context context) {
        this.context = context;
    }

    /**
     * Creates a description text of the given planned and realtime time.
     */
    public String formatTime(int time, int timeRealtime) {
        // A negative value marks a missing time throughout this class; with both missing there is
        // nothing to describe.
        if (time < 0 && timeRealtime < 0) {
            return "";
        }
        // The realtime time wins whenever present, so the countdown counts to the expected moment,
        // not the planned one.
        int timeToDisplay = timeRealtime >= 0 ? timeRealtime : time;

        DateTime dateTime = DateTime.fromHourMinute(baseDay, timeToDisplay);
        // Difference in minutes between the displayed time and now. It is negative once the time
        // has passed.
        int countdown = dateTime.getMinutes() - new DateTime().getMinutes();
        // Outside the configured countdown window the absolute time is described instead of a
        // countdown.
        if (isCountdownTooLong(countdown)) {
            return describeTime(time, timeRealtime);
        }
        // Whether realtime exists is passed as hasTo, so the "CA" countdown variants appear only
        // for times without realtime.
        String countdownText = countdownText(countdown, timeRealtime >= 0, true);
        if (timeRealtime >= 0) {
            return countdownText + " " + context.getString(R.string.haf_descr_stationtable_rt_icon_status);
        }
        return countdownText;
    }

    /**
     * The delay text resource used in the following situations:
     * <ul>
     * <li>If one of the times is missing, the delay will be empty.</li>
     * <li>If the delay is >= 0, the positive delay format will be used.</li>
     * <li>If the delay is < 0, the negative delay format will be used.</li>
     * </ul>
     * A tilde prefix is only added for a delay other than 0.
     */
    public String delayText(int timeRealtime, int time, boolean showTilde) {
        if (timeRealtime < 0 || time < 0) {
            return "";
        }
        // diff is used as the delay. Zero or more uses the positive format; below zero the
        // negative format gets the absolute value, e.g. -3 formats as 3.
        int diff = ConnectionUtils.minutesBetween(timeRealtime, time);

        // The tilde is dropped for a zero delay, so an on-time entry never reads as approximate.
        showTilde = showTilde && diff != 0;
        Resources res = context.getResources();
        String tilde = showTilde ? res.getString(R.string.haf_delay_circa) : "";
        if (diff >= 0) {
            return tilde + res.getString(R.string.haf_delay_format_positive, diff);
        } else {
            return tilde + res.getString(R.string.haf_delay_format_negative, -diff);
        }
    }

    /**
     * Returns the color to be used for the primary text and delay.
     * If the given (possibly overridden) color value is different from 0, it will always be returned.
     * For an unknown delay ({@link Integer#MIN_VALUE}), the "rt unknown" color is used if the integer resource
     * "haf_time_" + prefix + "_unknown" exists, otherwise the on-time color.
     * Otherwise, the color is chosen based on the following integer resources:
     * <ul>
     * <li>"haf_time_" + prefix + "_before" (default -1): up to this delay the "before" color is used</li>
     * <li>"haf_time_" + prefix + "_intime" (default 0): above this delay the "later" color is used</li>
     * <li>"haf_time_" + prefix + "_toolate" (default 1): from this delay on the "toolate" color is used</li>
     * </ul>
     * In all other cases the on-time color is used.
     */
    @ColorInt
    public int delayColor(@ColorInt int color, int diff, String resourcePrefix) {
        // A non-zero override color always wins over the resource-driven thresholds.
        if (color != 0) {
            return color;
        }
        Resources res = context.getResources();
        // Integer.MIN_VALUE is the sentinel for an unknown delay. Only the existence of the
        // "_unknown" resource matters; its value is never read.
        if (diff == Integer.MIN_VALUE) {
            int unknownColor = res.getIdentifier("haf_time_" + resourcePrefix + "_unknown", "integer", context.getPackageName());
            if (unknownColor != 0) {
                return context.getColor(R.color.haf_connection_rt_unknown);
            } else {
                return context.getColor(R.color.haf_connection_ontime);
            }
        } else {
            int before = res.getIdentifier("haf_time_" + resourcePrefix + "_before", "integer", context.getPackageName());
            int intime = res.getIdentifier("haf_time_" + resourcePrefix + "_intime", "integer", context.getPackageName());
            int toolate = res.getIdentifier("haf_time_" + resourcePrefix + "_toolate", "integer", context.getPackageName());
            // getIdentifier returns 0 for a missing resource, which selects the defaults -1, 0 and
            // 1. With the defaults, 1 or more is "toolate", -1 or less is "before" and 0 is on
            // time. "later" only occurs when toolate exceeds intime + 1, e.g. intime 0 and toolate
            // 5 make 1 to 4 "later".
            int beforeValue = before > 0 ? res.getInteger(before) : -1;
            int intimeValue = intime > 0 ? res.getInteger(intime) : 0;
            int toolateValue = toolate > 0 ? res.getInteger(toolate) : 1;
            // The order matters: when thresholds overlap, "toolate" beats "later", and both beat
            // "before".
            if (diff >= toolateValue) {
                return context.getColor(R.color.haf_connection_toolate);
            } else if (diff > intimeValue) {
                return context.getColor(R.color.haf_connection_later);
            } else if (diff <= beforeValue) {
                return context.getColor(R.color.haf_connection_before);
            } else {
                return context.getColor(R.color.haf_connection_ontime);
            }
        }
    }

    /**
     * Creates the text for a planned and realtime time: a countdown if it is within the maximum countdown time,
     * otherwise the time with its delay.
     * If both times are missing, an empty text will be returned.
     */
    public Spannable createTimeText(int time, int timeRealtime, boolean isForecast, boolean isCanceled, @ColorInt int overrideColor) {
        // With both times missing an empty builder is returned, so callers never get null.
        if (time < 0 && timeRealtime < 0) {
            return new SpannableStringBuilder();
        }
        int timeToDisplay = timeRealtime >= 0 ? timeRealtime : time;
        DateTime dateTime = DateTime.fromHourMinute(baseDay, timeToDisplay);
        int countdown = dateTime.getMinutes() - new DateTime().getMinutes();
        if (isCountdownTooLong(countdown)) {
            return createTimeWithDelay(time, timeRealtime, isForecast, isCanceled, overrideColor);
        }
        // Inside the window a countdown replaces the clock time and the delay.
        return createCountdownText(countdown, timeRealtime >= 0, isCanceled);
    }

    public Spannable createCountdownText(int minutes, boolean hasRt, boolean isCanceled) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString countdown = SpannableString.valueOf(countdownText(minutes, hasRt, false));
        // Canceled styling applies only when showCancelled is also enabled.
        if (isCanceled && showCancelled) {
            HciUtils.strikeThrough(HciUtils.colorSpan(countdown, context, R.color.haf_connection_cancel));
        }
        builder.append(countdown);
        if (hasRt) {
            // A realtime icon id of 0 appends nothing, because createIconSpannable returns an
            // empty text then.
            builder.append(createIconSpannable(realtimeIcon));
        }
        return builder;
    }

    /**
     * Delay text for the kids layout, empty unless both times are present. The tilde marks
     * forecasts. The whole text is colored with the "connection" thresholds, whatever
     * resourcePrefix holds.
     */
    public Spannable createKidsDelayText(int time, int timeRealtime, boolean isForecast, boolean longFormat, @ColorInt int overrideColor) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (time >= 0 && timeRealtime >= 0) {
            int diff = ConnectionUtils.minutesBetween(timeRealtime, time);
            String tilde = isForecast ? context.getString(R.string.haf_delay_circa) : "";
            Resources res = context.getResources();
            if (diff == 0) {
                sb.append(longFormat ? context.getString(R.string.haf_kids_delay_format_intime_long) : context.getString(R.string.haf_kids_delay_format_intime_short));
            } else if (diff > 0) {
                sb.append(tilde).append(longFormat ? res.getQuantityString(R.plurals.haf_kids_delay_format_positive_long, diff, diff) : context.getString(R.string.haf_kids_delay_format_positive_short, diff));
            } else {
                sb.append(tilde).append(longFormat ? res.getQuantityString(R.plurals.haf_kids_delay_format_negative_long, diff, -diff) : context.getString(R.string.haf_kids_delay_format_negative_short, -diff));
            }
            int color = delayColor(overrideColor, diff, "connection");
            sb.setSpan(new ForegroundColorSpan(color), 0, sb.length(), 0);
        }
        return sb;
    }

    public Spannable createTimeWithDelay(int time, int timeRealtime, boolean isForecast, boolean isCanceled, @ColorInt int overrideColor) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // show real time icon by default if real time is there but scheduled is not
        int delayPosition = this.delayPosition == 3 || (time < 0 && timeRealtime >= 0) ? 3 : this.delayPosition;
        int timeToDisplay = delayPosition == 3 && timeRealtime >= 0 ? timeRealtime : time;
        CharSequence timeText = TransitTextFormat.formatStopTime(context, timeToDisplay, true);
        sb.append(timeText);
        // This is set before anything else is appended, so the time style covers only the time
        // text.
        sb.setSpan(new TextAppearanceSpan(context, timeTextStyle), 0, sb.length(), Spannable.SPAN_PRIORITY);

        if (isCanceled && showCancelled) {
            int canceledColor = context.getColor(R.color.haf_connection_cancel);
            // The cancel color and strike-through cover only the time; the cancel icon follows
            // unstyled.
            sb.setSpan(new ForegroundColorSpan(canceledColor), 0, sb.length(), 0);
            sb.setSpan(new StrikethroughSpan(), 0, sb.length(), 0);
            // As documented on the field, the line break is inserted only when delayOnNewLine is
            // false.
            if (!delayOnNewLine) {
                sb.append("\n");
            }
            sb.append(createIconSpannable(cancelIcon));
        } else if (showDelay) {
            // Position 2 shows the realtime clock time as the delay text. Other positions show the
            // signed delay, which is empty when either time is missing.
            String delayText = delayPosition == 2 ? TransitTextFormat.formatStopTime(context, timeRealtime, false) : delayText(timeRealtime, time, isForecast);
            // Without a delay text nothing is appended, so no stray line break or icon appears.
            if (delayText.length() > 0) {
                if (!delayOnNewLine) {
                    sb.append("\n");
                }
                if (delayPosition == 3) {
                    sb.append(createIconSpannable(realtimeIcon));
                } else {
                    if (delayOnNewLine && delayPosition == 2) {
                        // On the same line a space separates the planned and the realtime clock
                        // times.
                        sb.append(" ");
                    }
                    sb.append(delayText);
                    if (delayTextStyle > 0) {
                        // Both the delay style and the color are limited to the range of the just
                        // appended delay text.
                        sb.setSpan(new TextAppearanceSpan(context, delayTextStyle), sb.length() - delayText.length(), sb.length(), 0);
                    }
                    int diff = ConnectionUtils.minutesBetween(timeRealtime, time);
                    // The configured resourcePrefix picks the thresholds here, unlike the kids
                    // text.
                    int color = delayColor(overrideColor, diff, resourcePrefix);
                    sb.setSpan(new ForegroundColorSpan(color), sb.length() - delayText.length(), sb.length(), 0);
                }
            }
        }
        return sb;
    }

    /**
     * The countdown text, for example 'in 15 min', used when the countdown is not too long.
     * <p>
     * If the configured countdown mode is "CA" and hasTo is false, the "_ca" variants of the resources are used.
     * If forDescription is set, the description resources are used instead of the format resources.
     * </p>
     *
     * @return The resulting countdown text
     */
    public final String countdownText(int minutes, boolean hasTo, boolean forDescription) {
        // The "CA" variants are used only when the COUNTDOWN_MODE setting is exactly "CA" and
        // hasTo is false.
        boolean showCa = "CA".equals(MainConfig.instance.settings.getString("COUNTDOWN_MODE", "")) && !hasTo;
        if (minutes < 0) {
            // Past times use the "vor" plurals with the absolute minutes, e.g. -5 gives 5. Zero
            // uses the "now" text, even when forDescription is set.
            return context.getResources().getQuantityString(showCa ? (forDescription ? R.plurals.haf_descr_stationlist_countdown_vor_ca : R.plurals.haf_format_stationlist_countdown_vor_ca_plural) : (forDescription ? R.plurals.haf_descr_stationlist_countdown_vor : R.plurals.haf_format_stationlist_countdown_vor_plural), Math.abs(minutes), Math.abs(minutes));
        } else if (minutes == 0) {
            return context.getString((showCa ? R.string.haf_format_stationlist_countdown_now_ca : R.string.haf_format_stationlist_countdown_now));
        } else {
            return context.getResources().getQuantityString(showCa ? (forDescription ? R.plurals.haf_descr_stationlist_countdown_in_ca : R.plurals.haf_format_stationlist_countdown_in_ca) : (forDescription ? R.plurals.haf_descr_stationlist_countdown_in : R.plurals.haf_format_stationlist_countdown_in), Math.abs(minutes), Math.abs(minutes));
        }
    }

    /**
     * Create ImageSpan with drawable and limited size
     *
     * @param iconRes Identifier for drawable resource
     * @return The resulting SpannableString
     */
    public final Spannable createIconSpannable(int iconRes) {
        // Both an icon id of 0 and an unresolvable drawable yield an empty text instead of
        // failing.
        if (iconRes == 0) {
            return new SpannableString("");
        }
        Drawable d = context.getDrawable(iconRes);
        if (d == null) {
            return new SpannableString("");
        }

        // The image replaces only the second no-break space (range 1 to 2). The first one stays as
        // a gap to the preceding text.
        SpannableString imageSpanString = new SpannableString("\u00A0\u00A0");
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // A drawable larger than iconMaxSize in either dimension is forced into a square of that
        // size, so its aspect ratio is lost.
        if (iconMaxSize > -1 && (d.getIntrinsicWidth() > iconMaxSize || d.getIntrinsicHeight() > iconMaxSize)) {
            d.setBounds(0, 0, iconMaxSize, iconMaxSize);
        }
        imageSpanString.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 1, imageSpanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return imageSpanString;
    }

    /**
     * Describes the planned time together with its realtime time or delay, depending on the delay position.
     *
     * @param time         planned time that the delay will be based on
     * @param timeRealtime realtime time that the delay will be based on
     * @return The description of the times
     */
    public String describeTime(int time, int timeRealtime) {
        // The planned time is preferred here, and the realtime time is used only when the planned
        // one is missing.
        String timeString = TransitTextFormat.formatStopTime(context, time >= 0 ? time : timeRealtime, false);
        // Without a planned time there is nothing to compare, so only the single time string is
        // returned below.
        String timeRealtimeString = time < 0 ? "" : TransitTextFormat.formatStopTime(context, timeRealtime, false);
        // A missing time yields diff 0, which reads as on time.
        int diff = time < 0 || timeRealtime < 0 ? 0 : ConnectionUtils.minutesBetween(timeRealtime, time);
        if (timeRealtimeString.isEmpty()) {
            return timeString;
        }
        if (delayPosition == 3) {
            return context.getString(R.string.haf_descr_estimated_time, timeRealtimeString);
        }
        // A zero delay always gets the in-time wording, whatever the delay position. Position 1
        // names the delay as a duration.
        if (diff == 0 || delayPosition == 1) {
            String delayString = diff > 0
                    ? context.getString(R.string.haf_descr_delay_positive, TransitTextFormat.formatDurationStyled(context, diff, 3))
                    : (diff < 0
                    ? context.getString(R.string.haf_descr_delay_negative, TransitTextFormat.formatDurationStyled(context, -diff, 3))
                    : context.getString(R.string.haf_descr_in_time) + " ");
            return context.getString(R.string.haf_descr_time_with_delay, timeString, delayString);
        }
        if (delayPosition == 2) {
            return context.getString(R.string.haf_descr_scheduled_estimated_time, timeString, timeRealtimeString);
        }
        // Other delay positions with a non-zero delay produce no description.
        return "";
    }

    public final boolean isCountdownTooLong(int countdown) {
        // The limit defaults to 90 minutes and applies to past and future alike. For example, -91
        // is too long and 90 is not.
        int maxMinutes = MainConfig.instance.settings.getInt("MAX_COUNTDOWN_TIME", 90);
        return Math.abs(countdown) > maxMinutes;
    }
}
