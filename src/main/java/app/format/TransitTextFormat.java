/*
 * Static helpers turn journey data (legs, platforms, dates, times, distances, coordinates) into
 * localized display text built from Android string and plural resources. Several methods build on
 * each other: getLegDescription combines getLegTypeName, formatDistance and the duration
 * formatters; describeLeg and formatPlatform rely on platformTypeName; offlineHint joins
 * formatDateStyled and formatTime. Settings such as the distance unit, the time format and the leg
 * text format are read from MainConfig.instance on every call, and the class keeps no mutable
 * state of its own.
 */
package app.format;

import de.talnolor.data.TalnolorDataTypes;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.constraintlayout.motion.widget.EnumInts;
import app.config2.ConfigRepository;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.Journey;
import de.talnolor.data.Platform;
import de.talnolor.data.Product;
import de.talnolor.data.Stop;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.utils.AppUtils;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.GisSection;
import app.journey2.JourneyProperties;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;
import resformat.AmPmFormat;
import resformat.TextTemplate;
import android.text.style.ImageSpan;
import util.ResourceNames;
import text.StringPad;
import app.journey3.HciUtils;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import app.strings.StringBuilders;
import app.text.TextBuilders;

public class TransitTextFormat {
    /**
     * Fixed day length used for the today, yesterday and tomorrow windows in formatDateStyled.
     */
    private static final long MILLIS_PER_DAY = 86400000;

    /**
     * Products return their own name; GIS legs get a text built from their type name, duration and
     * distance as chosen by DETAILS_TRANSFER_LENGTH_FORMAT; any other section yields an empty
     * string.
     */
    public static String getLegDescription(Context context, JourneySection journeySection) {
        int formatId;
        String distanceText = "";
        if (journeySection instanceof Product) {
            return ((Product) journeySection).getName();
        }
        if (journeySection instanceof GisSection) {
            GisSection gisSection = (GisSection) journeySection;
            TalnolorDataTypes.IVGisType type = gisSection.getType();
            // Deviation legs show a fixed label only when the config enables that display.
            if (MainConfig.instance.isDeviationSectionDisplayed() && type == TalnolorDataTypes.IVGisType.DEVIATION) {
                return context.getString(R.string.haf_deviation);
            }
            int minChanges = gisSection.getDuration();
            int distance = gisSection.getDistance();
            // A duration of -1 means unknown and leaves the duration text empty; otherwise it is
            // formatted with style 3, which uses plural resources.
            String formatDurationSecondsStyled = minChanges != -1 ? formatDurationSecondsStyled(context, minChanges, 3) : "";
            // Check-in and check-out legs never show a distance, and a negative distance also
            // leaves distanceText empty.
            if (distance >= 0 && gisSection.getType() != TalnolorDataTypes.IVGisType.CHECKIN && gisSection.getType() != TalnolorDataTypes.IVGisType.CHECKOUT) {
                distanceText = formatDistance(context, distance);
            }
            String lengthFormat = MainConfig.instance.settings.getString("DETAILS_TRANSFER_LENGTH_FORMAT", "DURATION_DISTANCE");
            // 65535 matches no case of the next switch, so setting values other than the three
            // known ones fall to the default branch.
            char formatIndex = 65535;
            switch (lengthFormat.hashCode()) {
                case -1896057280:
                    if (lengthFormat.equals("DURATION_DISTANCE")) {
                        formatIndex = 0;
                        break;
                    }
                    break;
                case -1209385580:
                    if (lengthFormat.equals("DURATION")) {
                        formatIndex = 1;
                        break;
                    }
                    break;
                case 1071086581:
                    if (lengthFormat.equals("DISTANCE")) {
                        formatIndex = 2;
                        break;
                    }
                    break;
            }
            // Every branch passes the same three arguments (type name, duration, distance); the
            // chosen format string decides which of them it uses.
            switch (formatIndex) {
                // DURATION: the duration format, or the none format when the duration is unknown;
                // the distance format is never chosen here.
                case 1:
                    formatId = R.string.haf_change_format_duration;
                    if (TextUtils.isEmpty(formatDurationSecondsStyled)) {
                        formatId = R.string.haf_change_format_none;
                    }
                    return context.getString(formatId, getLegTypeName(context, gisSection), formatDurationSecondsStyled, distanceText);
                case 2:
                    // DISTANCE prefers the distance, then falls back to the duration and then to
                    // none, e.g. a check-in leg of 120 seconds has no distance text and so gets
                    // the duration format.
                    if (!TextUtils.isEmpty(distanceText)) {
                        formatId = R.string.haf_change_format_distance;
                    } else if (TextUtils.isEmpty(formatDurationSecondsStyled)) {
                        formatId = R.string.haf_change_format_none;
                    } else {
                        formatId = R.string.haf_change_format_duration;
                    }
                    return context.getString(formatId, getLegTypeName(context, gisSection), formatDurationSecondsStyled, distanceText);
                default:
                    // "DURATION_DISTANCE" and unknown values show whatever is available
                    if (!TextUtils.isEmpty(distanceText)) {
                        // Both values present gives the combined format; distance alone gives the
                        // distance format.
                        formatId = R.string.haf_change_format_duration_distance;
                        if (TextUtils.isEmpty(formatDurationSecondsStyled)) {
                            formatId = R.string.haf_change_format_distance;
                        }
                    } else if (TextUtils.isEmpty(formatDurationSecondsStyled)) {
                        formatId = R.string.haf_change_format_none;
                    } else {
                        formatId = R.string.haf_change_format_duration;
                    }
                    return context.getString(formatId, getLegTypeName(context, gisSection), formatDurationSecondsStyled, distanceText);
            }
        }
        return "";
    }

    /**
     * An explicit section name wins; GIS sections otherwise get a label by type, with UNKNOWN
     * shown as walking and any unlisted type as a driving route; other sections without a name
     * give an empty string.
     */
    public static String getLegTypeName(Context context, JourneySection journeySection) {
        String name = journeySection.getName();
        if (name != null) {
            return name;
        }
        if (journeySection instanceof GisSection) {
            switch (((GisSection) journeySection).getType()) {
                case WALK:
                case UNKNOWN:
                    return context.getString(R.string.haf_walk);
                case BIKE:
                    return context.getString(R.string.haf_bike);
                case TRANSFER:
                    return context.getString(R.string.haf_transfer);
                case TETA:
                    return context.getString(R.string.haf_teletaxi);
                case CHECKIN:
                    return context.getString(R.string.haf_checkin);
                case CHECKOUT:
                    return context.getString(R.string.haf_checkout);
                default:
                    return context.getString(R.string.haf_driving_route);
            }
        }
        return "";
    }

    public static String subscriptionText(Context context, String str) {
        // Uses the sub variant only when the push connection info text mode equals 1, otherwise
        // the negative variant, and inserts str into the chosen string.
        return context.getResources().getString(EnumInts.areEqual(MainConfig.instance.getPushConsectionInfoTextMode(), 1) ? R.string.haf_connection_subscription_sub : R.string.haf_connection_subscription_sub_negative, str);
    }

    public static String connectionGroupName(Context context, ConnectionGroupConfiguration connectionGroupConfiguration) {
        // The configured name is used only when server connection groups are enabled and loaded;
        // otherwise the name resource id is tried first, and the plain name is the fallback when
        // it resolves to null.
        if (MainConfig.instance.getBoolean("SRVINFO_CONNECTION_GROUPS", false) && ConfigRepository.getInstance().connectionGroups != null && connectionGroupConfiguration.getName() != null) {
            return connectionGroupConfiguration.getName();
        }
        String resourceStringOrDefault = HciUtils.getResourceStringOrDefault(context, connectionGroupConfiguration.getNameId(), null);
        return resourceStringOrDefault == null ? connectionGroupConfiguration.getName() : resourceStringOrDefault;
    }

    public static String formatCoordinates(Context context, GeoPoint geoPoint) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(5);
        // Hemisphere suffixes come from the sign of the E6 values, and the absolute degrees are
        // printed with up to five decimals in the default locale, e.g. latitude -33.8568 prints as
        // 33.8568 followed by the south suffix.
        String string = context.getResources().getString(geoPoint.getLatitudeE6() < 0 ? R.string.haf_geo_degree_south : R.string.haf_geo_degree_north);
        String string2 = context.getResources().getString(geoPoint.getLongitudeE6() < 0 ? R.string.haf_geo_degree_west : R.string.haf_geo_degree_east);
        return numberFormat.format(Math.abs(geoPoint.getLatitude())) + string + " " + numberFormat.format(Math.abs(geoPoint.getLongitude())) + string2;
    }

    public static String formatAltitude(Context context, int altitude) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        // The value is divided by 100 and printed without decimals using NumberFormat's default
        // half-even rounding, e.g. 12345 becomes 123.45 and prints as 123.
        return context.getResources().getString(R.string.haf_altitude_meter, numberFormat.format(altitude / 100.0d));
    }

    /**
     * Negative input gives an empty string. USE_MILE_DISTANCE defaults to true, so the imperial
     * branch is taken unless the setting is false.
     */
    public static String formatDistance(Context context, int meters) {
        StringBuilder sb = new StringBuilder();
        if (meters >= 0) {
            Resources resources = context.getResources();
            boolean useMiles = MainConfig.instance.getBoolean("USE_MILE_DISTANCE", true);
            int kilometerDigits = 1;
            if (useMiles) {
                // Feet are truncated toward zero; under 500 feet the value is shown in feet, e.g.
                // 100 m gives 328 ft.
                int feet = (int) (meters * 3.281d);
                if (feet < 500) {
                    sb.append(resources.getString(R.string.haf_distance_feet, Integer.valueOf(feet)));
                } else {
                    // The factor converts feet to miles, and fewer decimals are shown as the value
                    // grows, e.g. 1000 m gives 3281 ft, 0.6214 mi, printed as 0.62 with half-up
                    // rounding.
                    double miles = feet * 1.89393E-4d;
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    int mileDigits;
                    if (miles < 10.0d) {
                        mileDigits = 2;
                    } else if (miles < 100.0d) {
                        mileDigits = 1;
                    } else {
                        mileDigits = 0;
                    }
                    numberFormat.setMinimumFractionDigits(mileDigits);
                    numberFormat.setMaximumFractionDigits(mileDigits);
                    numberFormat.setRoundingMode(RoundingMode.HALF_UP);
                    sb.append(resources.getString(R.string.haf_distance_mile, numberFormat.format(miles)));
                }
            } else if (meters < 1000) {
                // Metric: under 1000 m whole metres are shown; under 10 km exactly one decimal
                // (1500 m gives 1.5); from 10 km no decimals (12700 m gives 13).
                sb.append(resources.getString(R.string.haf_distance_meter, Integer.valueOf(meters)));
            } else {
                NumberFormat numberFormat2 = NumberFormat.getInstance();
                numberFormat2.setMinimumFractionDigits(meters < 10000 ? 1 : 0);
                if (meters >= 10000) {
                    kilometerDigits = 0;
                }
                numberFormat2.setMaximumFractionDigits(kilometerDigits);
                sb.append(resources.getString(R.string.haf_distance_kilometer, numberFormat2.format(meters / 1000.0d)));
            }
        }
        return sb.toString();
    }

    /**
     * Style 1 is the compact hours-and-minutes format.
     */
    public static String formatDuration(Context context, int minutes) {
        return formatDurationStyled(context, minutes, 1);
    }

    public static String formatDurationStyled(Context context, int minutes, int style) {
        String quantityString;
        Resources resources = context.getResources();
        // Minutes split into whole hours and the remainder, e.g. 125 gives 2 and 5.
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;
        if (style == 1) {
            // The inner pattern is applied with Locale.US so the numbers use ASCII digits whatever
            // the device locale; the result is then placed into haf_duration_short.
            return resources.getString(R.string.haf_duration_short, String.format(Locale.US, resources.getString(R.string.haf_duration_short_format), Integer.valueOf(hours), Integer.valueOf(remainingMinutes)));
        }
        String durationText = "";
        if (hours > 0) {
            if (style != 3) {
                StringBuilder hoursBuilder = TextBuilders.from("");
                quantityString = TextTemplate.appendString(resources, R.string.haf_duration_hours, new Object[]{Integer.valueOf(hours)}, hoursBuilder);
            } else {
                // Style 3 uses plural resources so the unit agrees with the count; other styles
                // use the fixed haf_duration_hours template.
                quantityString = TextBuilders.from("").append(resources.getQuantityString(R.plurals.haf_plural_hours, hours, Integer.valueOf(hours))).toString();
            }
            durationText = quantityString;
        }
        // The minutes part is skipped only for whole hours above zero, so 120 gives just the hours
        // text while 0 gives a zero-minutes text rather than an empty string.
        if (remainingMinutes > 0 || hours == 0) {
            if (hours > 0) {
                // Separates hours from minutes only when both parts are present.
                durationText = StringPad.concat(durationText, " ");
            }
            if (style != 3) {
                StringBuilder minutesBuilder = TextBuilders.from(durationText);
                durationText = TextTemplate.appendString(resources, R.string.haf_duration_minutes, new Object[]{Integer.valueOf(remainingMinutes)}, minutesBuilder);
            } else {
                durationText = TextBuilders.from(durationText).append(resources.getQuantityString(R.plurals.haf_plural_minutes, remainingMinutes, Integer.valueOf(remainingMinutes))).toString();
            }
        }
        return durationText;
    }

    /**
     * Returns an empty string for a null platform, an empty display name or the placeholder ---;
     * otherwise formatId receives a short type prefix and the display name.
     */
    public static String platformLabel(Context context, Platform platform, int formatId) {
        int shortNameId;
        if (platform == null) {
            return "";
        }
        String displayName = platform.getDisplayName();
        if (!TextUtils.isEmpty(displayName) && !"---".equals(displayName)) {
            switch (platform.getPlatformType()) {
                case PIER:
                    shortNameId = R.string.haf_platform_short_pi;
                    break;
                case GATE:
                    shortNameId = R.string.haf_platform_short_ga;
                    break;
                case STOP_PLATFORM:
                    shortNameId = R.string.haf_platform_short_st;
                    break;
                case FLOOR:
                    shortNameId = R.string.haf_platform_short_fl;
                    break;
                case PARKING_LOT:
                    shortNameId = R.string.haf_platform_short_sl;
                    break;
                case PLATFORM:
                    shortNameId = R.string.haf_platform_short_pl;
                    break;
                case CHECK_IN:
                    shortNameId = R.string.haf_platform_short_ci;
                    break;
                case CHECK_OUT:
                    shortNameId = R.string.haf_platform_short_co;
                    break;
                // These types pass an empty prefix into the format rather than skipping the
                // format.
                case IGNORE:
                case INFO:
                    shortNameId = 0;
                    break;
                default:
                    shortNameId = R.string.haf_platform_short_u;
                    break;
            }
            String string = shortNameId != 0 ? context.getString(shortNameId) : "";
            return string != null ? context.getString(formatId, string, displayName) : displayName;
        }
        return "";
    }

    public static String formatDurationSeconds(Context context, int seconds) {
        return formatDurationSecondsStyled(context, seconds, 1);
    }

    public static String formatDate(Context context, DateTime dateTime) {
        return formatDateStyled(context, dateTime, false, 1);
    }

    /**
     * style selects the date pattern resource, with 1 or any unlisted value using haf_date_format;
     * unless dateOnly is set, a today, yesterday or tomorrow label is prefixed through
     * haf_date_format_relative.
     */
    @SuppressLint({"StringFormatMatches"})
    public static String formatDateStyled(Context context, DateTime dateTime, boolean dateOnly, int style) {
        String relativeDay;
        Locale locale = context.getResources().getConfiguration().locale;
        int formatId = R.string.haf_date_format;
        if (EnumInts.areEqual(style, 2)) {
            formatId = R.string.haf_descr_date_format;
        } else if (EnumInts.areEqual(style, 3)) {
            formatId = R.string.haf_date_format_short;
        } else if (EnumInts.areEqual(style, 4)) {
            formatId = R.string.haf_date_format_short_noday;
        } else if (EnumInts.areEqual(style, 5)) {
            formatId = R.string.haf_date_format_xshort;
        } else if (EnumInts.areEqual(style, 6)) {
            formatId = R.string.haf_date_format_long;
        }
        String string = context.getString(formatId);
        // The pattern comes from resources and is applied in the locale of the resource
        // configuration.
        String dateText = new SimpleDateFormat(string, locale).format(new Date(dateTime.toUtcMillis()));
        if (dateOnly) {
            return dateText;
        }
        // Start of the current day (hour and minute 0 on today's day count), the base of three
        // one-day windows.
        long utcMillis = DateTime.fromHourMinute(new DateTime().toDayCount(), 0).toUtcMillis();
        if (utcMillis <= dateTime.toUtcMillis() && dateTime.toUtcMillis() < utcMillis + MILLIS_PER_DAY) {
            relativeDay = context.getString(R.string.haf_date_today);
        } else {
            long dayMillis = MILLIS_PER_DAY;
            // Yesterday covers start minus one day up to start, tomorrow covers start plus one day
            // up to start plus two days; any other time gets no label, e.g. a date three days
            // ahead shows only the formatted date.
            relativeDay = (utcMillis - dayMillis > dateTime.toUtcMillis() || dateTime.toUtcMillis() >= utcMillis) ? (dayMillis + utcMillis > dateTime.toUtcMillis() || dateTime.toUtcMillis() >= (MILLIS_PER_DAY * 2) + utcMillis) ? "" : context.getString(R.string.haf_date_tomorrow) : context.getString(R.string.haf_date_yesterday);
        }
        return relativeDay.length() != 0 ? context.getString(R.string.haf_date_format_relative, relativeDay, dateText) : dateText;
    }

    public static String formatTime(Context context, DateTime dateTime) {
        Locale locale = context.getResources().getConfiguration().locale;
        // isUnavailable selects the 24-hour pattern when true; otherwise the 12-hour pattern is
        // used and an am or pm marker is appended.
        int formatId = MainConfig.instance.isUnavailable() ? R.string.haf_time_format_24 : R.string.haf_time_format_12;
        String format = new SimpleDateFormat(context.getString(formatId), locale).format(new Date(dateTime.toUtcMillis()));
        if (!MainConfig.instance.isUnavailable()) {
            // The hour comes from the HHMM value, e.g. 1430 gives 14, which is 12 or more and so
            // picks pm.
            int hour = dateTime.getHhmm() / 100 % 100;
            StringBuilder builder = TextBuilders.from(format);
            format = AmPmFormat.appendString(context.getResources(), hour < 12 ? R.string.haf_time_am : R.string.haf_time_pm, builder);
        }
        return format;
    }

    /**
     * Uses the departure or arrival platform of the stop by the flag and returns an empty string
     * when it is null; unlike formatPlatform it does not filter out empty or --- display names.
     */
    public static String stopPlatformBlock(Context context, Stop stop, boolean departure) {
        Platform departurePlatform = departure ? stop.getDeparturePlatform() : stop.getArrivalPlatform();
        if (departurePlatform == null) {
            return "";
        }
        String displayName = departurePlatform.getDisplayName();
        return context.getString(departure ? R.string.haf_descr_stop_departure_platform_block : R.string.haf_descr_stop_arrival_platform_block, platformTypeName(departurePlatform, context), displayName);
    }

    @SuppressLint({"StringFormatInvalid"})
    public static Spanned buildNotes(Context context) {
        String string;
        Resources resources = context.getResources();
        if (resources.getString(R.string.haf_note_without_liability).length() > 0) {
            StringBuilder builder = TextBuilders.from("");
            string = TextTemplate.appendString(resources, R.string.haf_note_content_format, new Object[]{resources.getString(R.string.haf_note_without_liability)}, builder);
        } else {
            string = "";
        }
        if (resources.getString(R.string.haf_note_no_guarantee).length() > 0) {
            StringBuilder builder = TextBuilders.from(string);
            string = TextTemplate.appendString(resources, R.string.haf_note_content_format, new Object[]{resources.getString(R.string.haf_note_no_guarantee)}, builder);
        }
        if (resources.getString(R.string.haf_note_copyright).length() > 0) {
            StringBuilder builder = TextBuilders.from(string);
            string = TextTemplate.appendString(resources, R.string.haf_note_content_format, new Object[]{resources.getString(R.string.haf_note_copyright, AppUtils.getBuildYear())}, builder);
        }
        if (string.length() > 0) {
            string = resources.getString(R.string.haf_note_head_format, resources.getString(R.string.haf_note_head)) + string;
        }
        return Html.fromHtml(string);
    }

    /**
     * A null time gives the generic hint. Otherwise the date with its relative day label is shown,
     * and the clock time is appended unless the value sits exactly on 00:00 with no leftover below
     * a minute, which is treated as a date without time.
     */
    public static Spanned offlineHint(Context context, DateTime dateTime) {
        if (dateTime == null) {
            return Html.fromHtml(context.getString(R.string.haf_offline_hint));
        }
        String formatDateStyled = formatDateStyled(context, dateTime, false, 1);
        if (dateTime.getHhmm() != 0 || dateTime.getMillis() % 60000 != 0) {
            StringBuilder builder = StringBuilders.concat(formatDateStyled, ", ");
            builder.append(formatTime(context, dateTime));
            formatDateStyled = builder.toString();
        }
        return Html.fromHtml(context.getString(R.string.haf_offline_hint_with_time, formatDateStyled));
    }

    /**
     * A destination that is null, blank or --- is replaced by the first warning when that exists
     * and is not ---; otherwise null is returned, never the placeholder itself.
     */
    public static String destinationName(JourneyWithSections journeyWithSections) {
        String destination = journeyWithSections.getDestination();
        if (destination == null || destination.trim().length() == 0 || destination.trim().equals("---")) {
            destination = null;
            String firstItem = ConnectionUtils.firstItem(journeyWithSections.getWarnings());
            if (firstItem != null && !firstItem.trim().equals("---")) {
                return firstItem;
            }
        }
        return destination;
    }

    public static String describeLeg(Context context, JourneySection journeySection, boolean departure, boolean withStopCount, boolean withPlatform, boolean shortStyle) {
        String string;
        // An unknown duration of -1 is shown as zero; shortStyle picks style 2 over the plural
        // style 3.
        String formatDurationSecondsStyled = formatDurationSecondsStyled(context, journeySection.getDuration() == -1 ? 0 : journeySection.getDuration(), shortStyle ? 2 : 3);
        // Stop counts apply only to JourneyWithSections; when isPartial is false the not-available
        // text is shown instead of a count.
        if (withStopCount && (journeySection instanceof JourneyWithSections)) {
            StringBuilder builder = StringBuilders.concat(formatDurationSecondsStyled, ", ");
            JourneyWithSections journeyWithSections = (JourneyWithSections) journeySection;
            if (!journeyWithSections.isPartial()) {
                string = context.getResources().getString(R.string.haf_intermediate_stops_not_available);
            } else {
                // The count honours the hide-stops-without-times setting and also selects the
                // plural form of the count text.
                int countStopsAfter = ConnectionUtils.countStopsAfter(journeyWithSections, MainConfig.instance.isHideStopsWithNoTimes(), false, -1);
                string = context.getResources().getQuantityString(R.plurals.haf_stopcount_total_format, countStopsAfter, Integer.valueOf(countStopsAfter));
            }
            builder.append(string);
            formatDurationSecondsStyled = builder.toString();
        }
        // The departure flag picks the departure stop's departure platform or the arrival stop's
        // arrival platform; nothing is appended when formatPlatform returns null.
        if (withPlatform) {
            String formatPlatform = formatPlatform(context, departure ? journeySection.getDepartureStop().getDeparturePlatform() : journeySection.getArrivalStop().getArrivalPlatform(), R.string.haf_platform_format);
            if (formatPlatform != null) {
                formatDurationSecondsStyled = ResourceNames.concat(formatDurationSecondsStyled, ", ", formatPlatform);
            }
        }
        return formatDurationSecondsStyled;
    }

    /**
     * toDestination selects the destination with a "to" arrow, otherwise the origin with a "from"
     * arrow; an empty name gives null.
     */
    public static CharSequence journeyDirectionLabel(Context context, Journey journey, boolean toDestination) {
        String name;
        if (toDestination) {
            name = journey.getDestination();
        } else {
            name = journey.getOrigin();
        }
        return directionLabel(context, name, toDestination);
    }

    /**
     * Full platform type names, keyed the same way as the short names in platformLabel, so both
     * switches need the same cases; IGNORE and INFO give an empty string.
     */
    public static String platformTypeName(Platform platform, Context context) {
        int nameId;
        switch (platform.getPlatformType()) {
            case PIER:
                nameId = R.string.haf_platform_pi;
                break;
            case GATE:
                nameId = R.string.haf_platform_ga;
                break;
            case STOP_PLATFORM:
                nameId = R.string.haf_platform_st;
                break;
            case FLOOR:
                nameId = R.string.haf_platform_fl;
                break;
            case PARKING_LOT:
                nameId = R.string.haf_platform_sl;
                break;
            case PLATFORM:
                nameId = R.string.haf_platform_pl;
                break;
            case CHECK_IN:
                nameId = R.string.haf_platform_ci;
                break;
            case CHECK_OUT:
                nameId = R.string.haf_platform_co;
                break;
            case IGNORE:
            case INFO:
                nameId = 0;
                break;
            default:
                nameId = R.string.haf_platform_u;
                break;
        }
        return nameId != 0 ? context.getString(nameId) : "";
    }

    public static CharSequence directionLabel(Context context, String str, boolean toDestination) {
        if (!TextUtils.isEmpty(str)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // The arrow string is covered by an ImageSpan with flag 33 (SPAN_EXCLUSIVE_EXCLUSIVE),
            // so the direction icon is drawn in its place while the underlying text stays the
            // arrow string.
            spannableStringBuilder.append(context.getString(toDestination ? R.string.haf_arrow_right : R.string.haf_arrow_left), new ImageSpan(context, toDestination ? R.drawable.haf_ic_direction_to : R.drawable.haf_ic_direction_from), 33);
            // A non-breaking space keeps the icon on the same line as the name.
            spannableStringBuilder.append("\u00a0");
            spannableStringBuilder.append((CharSequence) str);
            return spannableStringBuilder;
        }
        return null;
    }

    /**
     * Seconds are turned into minutes by ConnectionUtils.toMinutes before the minute formatter
     * runs, so its rounding decides the shown value.
     */
    public static String formatDurationSecondsStyled(Context context, int seconds, int style) {
        return formatDurationStyled(context, ConnectionUtils.toMinutes(seconds), style);
    }

    /**
     * Returns null, not an empty string, for a null platform or an empty or --- display name,
     * which lets describeLeg leave out the separator.
     */
    public static String formatPlatform(Context context, Platform platform, int formatId) {
        if (platform == null) {
            return null;
        }
        String displayName = platform.getDisplayName();
        if (!TextUtils.isEmpty(displayName) && !"---".equals(displayName)) {
            String platformTypeName = platformTypeName(platform, context);
            return platformTypeName != null ? context.getString(formatId, platformTypeName, displayName) : displayName;
        }
        return null;
    }

    public static String p2wRelationText(Context context, DateTime dateTime, DateTime dateTime2, boolean shortForm) {
        Resources resources = context.getResources();
        // The gap comes from the two minute values; only a positive gap is spelled out, so equal
        // or earlier times give the available-soon text.
        long minutes = dateTime2.getMinutes() - dateTime.getMinutes();
        if (minutes > 0) {
            // The gap is narrowed to int for the duration formatter, using style 2 for the short
            // form and style 3 otherwise.
            return resources.getString(shortForm ? R.string.haf_p2w_relation_available_in_short : R.string.haf_p2w_relation_available_in, formatDurationStyled(context, (int) minutes, shortForm ? 2 : 3));
        }
        return resources.getString(shortForm ? R.string.haf_p2w_relation_available_soon_short : R.string.haf_p2w_relation_available_soon);
    }

    public static boolean hasAnyCanceled(JourneyProperties journeyProperties) {
        // True as soon as any stop has a cancelled arrival or departure; no stops give false.
        for (int index = 0; index < journeyProperties.getStopCount(); index++) {
            if (journeyProperties.getStopAt(index).isArrivalCanceled() || journeyProperties.getStopAt(index).isDepartureCanceled()) {
                return true;
            }
        }
        return false;
    }

    public static String formatStopTime(Context context, int time, boolean showPlaceholder) {
        // A negative time means no time: it gives the placeholder when showPlaceholder is set,
        // otherwise an empty string.
        if (time < 0) {
            return showPlaceholder ? context.getString(R.string.haf_stop_time_placeholder) : "";
        }
        // Non-negative values are wrapped in a DateTime with 0 as its first argument and formatted
        // through formatTime.
        return formatTime(context, new DateTime(0, time));
    }
}
