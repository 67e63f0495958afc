package app.journey3;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppConfig;
import app.journey.LocationSearchFragment;
import app.journey.ShareLocationDialog;
import app.journey2.Connection;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.GisSection;
import app.journey2.JourneySection;
import app.journey2.LineDescriptor;
import app.journey2.LineInfo;
import app.journey2.Message2;
import app.journey2.Money;
import app.journey2.SotDetails;
import app.journey2.TariffJourneyDetails;
import app.journey4.JourneySerializer;
import app.map2.SingleLocationMapData;
import app.model.SotInfo;
import app.model.ValidityPeriod;
import app.suggest.LocationResultTarget;
import app.suggest.LocationSearchOptions;
import clientinfo.ResultInfo;
import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.model.HCIClientInfo;
import de.talnolor.hci.model.HCIColor;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnectionScoringType;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HCIHimMessage;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIMessageType;
import de.talnolor.hci.model.HCIRealtimeMode;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCISOTContext;
import de.talnolor.hci.model.HCIServiceDays;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.maps.pojo.BaseHaitiLayer;
import de.talnolor.ui.view.TouchBlockerLinearLayout;
import map.ui.MapDataCallback;
import de.talnolor.maps.data.MapData;

/**
 * Static helpers around the hci model: JSON access, hci date and time strings, messages, map
 * tile URLs and some text and view helpers used next to them.
 */
public final class HciUtils {

    /** Placeholder syntaxes found in configured URLs: ${name}, $(name) and {name}. */
    private static final String[] PLACEHOLDER_FORMATS = {"${%s}", "$(%s)", "{%s}"};

    private static final Pattern TILE_COORD_PATTERN = Pattern.compile("\\$\\(([xyz])\\)|(?<!\\$)\\{([xyz])\\}");

    private HciUtils() {
    }

    // ---------------------------------------------------------------------------------------
    // JSON

    /** Stores a string under the key; null removes the key, so it reads back as null. */
    public static void putStringRef(JsonObject json, String key, String value) {
        if (value == null) {
            json.remove(key);
        } else {
            json.addProperty(key, value);
        }
    }

    public static void addString(JsonObject json, String key, String value) {
        putStringRef(json, key, value);
    }

    public static void addProperty(JsonObject json, String key, String value) {
        putStringRef(json, key, value);
    }

    /** Stores a number under the key; null removes the key. */
    public static void addInteger(JsonObject json, String key, Integer value) {
        if (value == null) {
            json.remove(key);
        } else {
            json.addProperty(key, value);
        }
    }

    /** Stores an element under the key; null removes the key. */
    public static void addElement(JsonObject json, String key, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            json.remove(key);
        } else {
            json.add(key, value);
        }
    }

    /** Adds the element only when it is not null; an existing value is then kept. */
    public static void putIfNotNull(JsonObject json, String key, JsonElement value) {
        if (value != null && !value.isJsonNull()) {
            json.add(key, value);
        }
    }

    /** A true flag is stored, a false flag removes the key, so absence reads as false. */
    public static void setBooleanOrRemove(JsonObject json, String key, boolean value) {
        if (value) {
            json.addProperty(key, true);
        } else {
            json.remove(key);
        }
    }

    /** The string under the key, or null when it is absent or JSON null. */
    public static String getStringOrNull(JsonObject json, String key) {
        JsonElement element = json != null ? json.get(key) : null;
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.getAsString();
    }

    public static String getString(JsonObject json, String key) {
        return getStringOrNull(json, key);
    }

    /** The number under the key, or defaultValue when it is absent or JSON null. */
    public static int getIntOrDefault(JsonObject json, String key, int defaultValue) {
        JsonElement element = json != null ? json.get(key) : null;
        if (element == null || element.isJsonNull()) {
            return defaultValue;
        }
        return element.getAsInt();
    }

    public static int getInt(JsonObject json, String key, int defaultValue) {
        return getIntOrDefault(json, key, defaultValue);
    }

    /** True only for a stored true, as JSON boolean or as the string "true". */
    public static boolean getBooleanFlag(JsonObject json, String key) {
        JsonElement element = json != null ? json.get(key) : null;
        if (element == null || element.isJsonNull()) {
            return false;
        }
        return element.getAsBoolean();
    }

    /** Reads the line info under the key through the shared journey Gson; null when absent. */
    public static LineInfo getLineInfo(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return JourneySerializer.getGson().fromJson(element, LineInfo.class);
    }

    public static LineInfo getIcon(JsonObject json, String key) {
        return getLineInfo(json, key);
    }

    /** Reads the line style under the key through the shared journey Gson; null when absent. */
    public static LineDescriptor getLineDescriptor(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return JourneySerializer.getGson().fromJson(element, LineDescriptor.class);
    }

    /** Parses a JSON file from the app's assets; null when it cannot be read. */
    public static <T> T readJsonAsset(Context context, Class<T> type, String assetName) {
        AssetManager assets = context.getAssets();
        try (Reader reader = new InputStreamReader(assets.open(assetName), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Parses a JSON file from the app's private files; null when it is missing or unreadable. */
    public static <T> T readObjectFromFile(Context context, Class<T> type, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Writes the object as JSON into the app's private files; false when writing fails. */
    public static boolean writeObjectToFile(Context context, Object object, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Gson().toJson(object, writer);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------------------------------
    // lists

    /** The list item at the index, or null for a null list, a null index or one out of range. */
    public static <T> T getListItemOrNull(List<T> list, Integer index) {
        if (list == null || index == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /** The list item at the index; a missing index or one out of range throws. */
    public static <T> T getOrThrow(List<T> list, Integer index) {
        if (index == null) {
            throw new IndexOutOfBoundsException("index missing");
        }
        return list.get(index);
    }

    // ---------------------------------------------------------------------------------------
    // dates and times

    /**
     * Reads an hci time "HHMMSS", optionally with leading day digits ("DDHHMMSS"), as HHMM with
     * the days added to the hours, e.g. "01013000" gives 2530. Null, empty or malformed strings
     * give -1.
     */
    public static int parseTimeToMinutes(String time) {
        if (time == null || time.length() < 4) {
            return -1;
        }
        try {
            String hhmmss = time.length() >= 6 ? time.substring(time.length() - 6) : time + "00";
            int days = time.length() > 6 ? Integer.parseInt(time.substring(0, time.length() - 6)) : 0;
            int hours = Integer.parseInt(hhmmss.substring(0, 2));
            int minutes = Integer.parseInt(hhmmss.substring(2, 4));
            return (days * 24 + hours) * 100 + minutes;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The date as hci date "yyyyMMdd". */
    public static String getHciDateFormat(DateTime dateTime) {
        return String.format(Locale.ROOT, "%04d%02d%02d", dateTime.field(Calendar.YEAR), dateTime.field(Calendar.MONTH) + 1, dateTime.field(Calendar.DAY_OF_MONTH));
    }

    /** The time as hci time "HHMMSS" with the seconds set to 00. */
    public static String formatTimeDefault(DateTime dateTime) {
        return formatTime(dateTime, false);
    }

    /**
     * Defaults form of {@link #formatTime}: bit 1 of the mask asks for the default of
     * withSeconds, which is false.
     */
    public static String formatTimeDefaults(DateTime dateTime, boolean withSeconds, int mask, Object marker) {
        if ((mask & 1) != 0) {
            withSeconds = false;
        }
        return formatTime(dateTime, withSeconds);
    }

    /** The time as hci time "HHMMSS"; without withSeconds the seconds are 00. */
    public static String formatTime(DateTime dateTime, boolean withSeconds) {
        return String.format(Locale.ROOT, "%02d%02d%02d", dateTime.field(Calendar.HOUR_OF_DAY), dateTime.field(Calendar.MINUTE),
                withSeconds ? dateTime.field(Calendar.SECOND) : 0);
    }

    /** Reads an hci date "yyyyMMdd" as midnight of that day; null for null or malformed input. */
    public static DateTime parseDate(String date) {
        if (date == null || date.length() != 8) {
            return null;
        }
        try {
            int year = Integer.parseInt(date.substring(0, 4));
            int month = Integer.parseInt(date.substring(4, 6));
            int day = Integer.parseInt(date.substring(6, 8));
            DateTime result = new DateTime(0);
            result.setField(Calendar.YEAR, year);
            result.setField(Calendar.MONTH, month - 1);
            result.setField(Calendar.DAY_OF_MONTH, day);
            return result;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Reads an hci date and time; the time may run past midnight into later days. */
    public static DateTime parseDateTime(String date, String time) {
        DateTime day = parseDate(date);
        if (day == null) {
            return null;
        }
        int hhmm = parseTimeToMinutes(time);
        return DateTime.fromHourMinute(day.toDayCount(), hhmm < 0 ? 0 : hhmm);
    }

    /** Reads an HTTP/RSS date such as "Tue, 15 Nov 1994 08:12:31 GMT"; null when malformed. */
    public static DateTime parseHttpDate(String text) {
        if (text == null) {
            return null;
        }
        String[] patterns = {"EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss zzz"};
        for (String pattern : patterns) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
                if (date != null) {
                    return new DateTime(date);
                }
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * A missing time means "now" and stays missing unless REQUEST_NOW_SETS_NOW_MODE is off; then
     * it is fixed to the current time. A given time is kept.
     */
    public static DateTime applySearchNowMode(DateTime time) {
        if (time == null && !MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            return new DateTime();
        }
        return time;
    }

    // ---------------------------------------------------------------------------------------
    // connections

    /** Date and time of the section's departure (or arrival), real time preferred. */
    public static DateTime toStopTime(Connection connection, JourneySection section, boolean departure) {
        Stop stop = departure ? section.getDepartureStop() : section.getArrivalStop();
        return DateTime.fromHourMinute(connection.getNotice().toDayCount(), ConnectionUtils.effectiveTime(stop, departure));
    }

    /** Time (HHMM) at the departure (or arrival) of section i, real time preferred. */
    public static int getActualTime(Connection connection, int sectionIndex, boolean departure) {
        JourneySection section = connection.getSection(sectionIndex);
        return ConnectionUtils.effectiveTime(departure ? section.getDepartureStop() : section.getArrivalStop(), departure);
    }

    /** Delay in minutes at the departure (or arrival) of section i; 0 without real time. */
    public static int getDelayMinutes(Connection connection, int sectionIndex, boolean departure) {
        JourneySection section = connection.getSection(sectionIndex);
        Stop stop = departure ? section.getDepartureStop() : section.getArrivalStop();
        int planned = departure ? stop.getDepartureTime() : stop.getArrivalTime();
        int realtime = departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        if (planned < 0 || realtime < 0) {
            return 0;
        }
        return ConnectionUtils.minutesBetween(realtime, planned);
    }

    /** Minutes from the connection's departure to its arrival, real time preferred. */
    public static int getTotalDurationMinutes(Connection connection) {
        int departure = ConnectionUtils.effectiveTime(connection.getDepartureStop(), true);
        int arrival = ConnectionUtils.effectiveTime(connection.getArrivalStop(), false);
        int minutes = ConnectionUtils.minutesBetween(arrival, departure);
        return Math.max(minutes, 0);
    }

    /**
     * Whether section i is shown in the overview; hidden individual sections (the hide flag, which
     * GisSection gives as isCancelled) are not. isHidden tells only that a route context can be loaded.
     */
    public static boolean isVisibleOverviewStop(Connection connection, int sectionIndex) {
        JourneySection section = connection.getSection(sectionIndex);
        return !(section instanceof GisSection && ((GisSection) section).isCancelled());
    }

    /** Number of sections the overview shows. */
    public static int countVisibleStops(Connection connection) {
        int count = 0;
        for (int i = 0; i < connection.getSectionCount(); i++) {
            if (isVisibleOverviewStop(connection, i)) {
                count++;
            }
        }
        return count;
    }

    /** Map data that shows a single individual section. */
    public static MapData createMapData(Context context, GisSection section, MapDataCallback callback) {
        return new SingleLocationMapData(context, section, callback).load();
    }

    // ---------------------------------------------------------------------------------------
    // hci model

    /** Adds the messages the hci references point to; references that do not resolve are skipped. */
    public static void addHciMessages(List<Message2> target, List<HCIMessage> messages, HCICommon common,
                                      boolean global, String reference) {
        addHciMessagesWithOffset(target, messages, common, global, reference, 0);
    }

    /**
     * As {@link #addHciMessages}; offset is added to the stop indices that the messages carry,
     * so journey messages line up with the stops of a section.
     */
    public static void addHciMessagesWithOffset(List<Message2> target, List<HCIMessage> messages, HCICommon common,
                                                boolean global, String reference, int offset) {
        if (messages == null || common == null) {
            return;
        }
        for (HCIMessage msg : messages) {
            Message2 message = toMessage(msg, common, global, reference, offset);
            if (message != null) {
                target.add(message);
            }
        }
    }

    /**
     * Defaults form of {@link #addHciMessagesWithOffset}: bit 8 of the mask asks for the default
     * reference (none), bit 16 for the default offset (0).
     */
    public static void addHciMessagesDefaults(List<Message2> target, List<HCIMessage> messages, HCICommon common,
                                              boolean global, String reference, int offset, int mask, Object marker) {
        if ((mask & 8) != 0) {
            reference = null;
        }
        if ((mask & 16) != 0) {
            offset = 0;
        }
        addHciMessagesWithOffset(target, messages, common, global, reference, offset);
    }

    private static Message2 toMessage(HCIMessage msg, HCICommon common, boolean global, String reference, int offset) {
        if (msg == null || msg.getType() == null) {
            return null;
        }
        if (msg.getType() == HCIMessageType.REM) {
            HCIRemark remark = getListItemOrNull(common.getRemL(), msg.getRemX());
            return remark != null ? buildRemarkMessage(remark, common, global, reference) : null;
        }
        if (msg.getType() == HCIMessageType.HIM) {
            HCIHimMessage him = getListItemOrNull(common.getHimL(), msg.getHimX());
            return him != null ? buildHimMessage(him, common, global, reference) : null;
        }
        return null;
    }

    private static Message2 buildRemarkMessage(HCIRemark remark, HCICommon common, boolean global, String reference) {
        app.model.Message2 message = new app.model.Message2();
        message.messageId = remark.getCode();
        message.detail = remark.getTxtN();
        message.label = remark.getUrl();
        message.priority = remark.getPrio() != null ? remark.getPrio() : -1;
        message.hint = reference;
        message.visible = !global;
        applyIcon(message, getListItemOrNull(common.getIcoL(), remark.getIcoX()));
        return message;
    }

    /** A message from an hci information message (HIM). */
    public static Message2 buildHimMessage(HCIHimMessage him, HCICommon common, boolean global, String reference) {
        app.model.Message2 message = new app.model.Message2();
        message.messageId = him.getHid();
        message.title = him.getHead();
        message.detail = him.getText();
        message.priority = him.getPrio() != null ? him.getPrio() : -1;
        message.hint = reference;
        message.visible = !global;
        applyIcon(message, getListItemOrNull(common.getIcoL(), him.getIcoX()));
        return message;
    }

    private static void applyIcon(app.model.Message2 message, HCIIcon icon) {
        if (icon != null) {
            message.iconName = icon.getRes();
            message.color = toArgb(icon.getFg());
        }
    }

    /** Foreground colour of the icon at the index; 0 when there is none. */
    public static int getIconFgColor(HCICommon common, Integer iconIndex) {
        HCIIcon icon = common != null ? getListItemOrNull(common.getIcoL(), iconIndex) : null;
        return icon != null ? toArgb(icon.getFg()) : 0;
    }

    /** The colour as ARGB int; a missing alpha is opaque, a missing colour gives 0. */
    public static int toArgb(HCIColor color) {
        if (color == null) {
            return 0;
        }
        int a = color.getA() != null ? color.getA() : 255;
        int r = color.getR() != null ? color.getR() : 0;
        int g = color.getG() != null ? color.getG() : 0;
        int b = color.getB() != null ? color.getB() : 0;
        return Color.argb(a, r, g, b);
    }

    public static HCICoord toHciCoord(GeoPoint point) {
        if (point == null) {
            return null;
        }
        HCICoord coord = new HCICoord();
        coord.setX(point.getLongitudeE6());
        coord.setY(point.getLatitudeE6());
        return coord;
    }

    public static GeoRect toGeoRect(HCIGeoRect rect) {
        if (rect == null || rect.getLlCrd() == null || rect.getUrCrd() == null) {
            return null;
        }
        return new GeoRect(new GeoPoint(rect.getLlCrd().getY(), rect.getLlCrd().getX()),
                new GeoPoint(rect.getUrCrd().getY(), rect.getUrCrd().getX()));
    }

    /** The location as hci request location: by its server id, else by name and coordinate. */
    public static HCILocation toHciLocation(Location location) {
        if (location == null) {
            return null;
        }
        HCILocation hciLocation = new HCILocation();
        if (!TextUtils.isEmpty(location.getRemoteId())) {
            hciLocation.setLid(location.getRemoteId());
        }
        if (location.getStationNumber() != 0) {
            hciLocation.setExtId(String.valueOf(location.getStationNumber()));
        }
        hciLocation.setName(location.getName());
        hciLocation.setCrd(toHciCoord(location.getPoint()));
        return hciLocation;
    }

    /** The app's real-time mode in hci terms; the default leaves the choice to the server. */
    public static HCIRealtimeMode toHciRealtimeMode(TalnolorDataTypes.RealtimeMode mode) {
        if (mode == null || mode == TalnolorDataTypes.RealtimeMode.DEFAULT) {
            return null;
        }
        return HCIRealtimeMode.valueOf(mode.name());
    }

    /** The sort order that matches an hci scoring type; unknown types sort by time. */
    public static TalnolorDataTypes.ConnectionSortType toSortType(HCIConnectionScoringType type) {
        if (type != null) {
            for (TalnolorDataTypes.ConnectionSortType sortType : TalnolorDataTypes.ConnectionSortType.values()) {
                if (sortType.name().equals(type.name())) {
                    return sortType;
                }
            }
        }
        return TalnolorDataTypes.ConnectionSortType.TIME_AUTO;
    }

    /**
     * The service days as validity period from begin to end (hci dates), with their day bits; null
     * for an answer that names no service days (a connection's sDays is optional).
     */
    public static ValidityPeriod toServiceDays(HCIServiceDays days, String begin, String end) {
        if (days == null) {
            return null;
        }
        DateTime beginDate = parseDate(begin);
        DateTime endDate = parseDate(end);
        String bitfield = null;
        if (days.getSDaysB() != null && beginDate != null && endDate != null) {
            bitfield = hexToBits(days.getSDaysB(), endDate.toDayCount() - beginDate.toDayCount() + 1);
        }
        String text = days.getSDaysR() != null ? days.getSDaysR() : days.getSDaysI();
        return new ValidityPeriod(beginDate, endDate, bitfield, text);
    }

    /** Hex digits as '0'/'1' characters, padded or cut to length. */
    private static String hexToBits(String hex, int length) {
        StringBuilder bits = new StringBuilder(length);
        for (int i = 0; i < hex.length() && bits.length() < length; i++) {
            int value = Character.digit(hex.charAt(i), 16);
            if (value < 0) {
                value = 0;
            }
            for (int bit = 3; bit >= 0 && bits.length() < length; bit--) {
                bits.append((value >> bit & 1) == 1 ? '1' : '0');
            }
        }
        while (bits.length() < length) {
            bits.append('0');
        }
        return bits.toString();
    }

    /** The context for a partial search forward (or backward) from the section; null if none. */
    public static String getPartialSearchContext(HCIConSection section, boolean forward) {
        HCIJourney journey = section != null ? section.getJny() : null;
        if (journey == null) {
            return null;
        }
        return forward ? journey.getCtxPartSearchF() : journey.getCtxPartSearchB();
    }

    /**
     * Search-on-trip details: where the traveller is, as the server's context names it; null
     * without a search-on-trip context.
     */
    public static SotDetails toSotContext(HCICommon common, HCISOTContext context) {
        if (context == null) {
            return null;
        }
        TalnolorDataTypes.SotMode mode = TalnolorDataTypes.SotMode.UNKNOWN;
        if (context.getCurMode() != null) {
            for (TalnolorDataTypes.SotMode candidate : TalnolorDataTypes.SotMode.values()) {
                if (candidate.name().equals(context.getCurMode().name())) {
                    mode = candidate;
                }
            }
        }
        return new SotInfo(mode, null, null, null, null, null);
    }

    /** The client (app version) state the server reports in a response. */
    public static ResultInfo getClientInfo(HCIResult result) {
        HCIClientInfo info = result != null ? result.getCInfo() : null;
        if (info == null || info.getCode() == null) {
            return new ResultInfo(ResultInfo.VersionState.OK, null, null);
        }
        ResultInfo.VersionState state = ResultInfo.VersionState.OK;
        for (ResultInfo.VersionState candidate : ResultInfo.VersionState.values()) {
            if (candidate.name().equals(info.getCode().name())) {
                state = candidate;
            }
        }
        return new ResultInfo(state, info.getUrl(), info.getMsg());
    }

    /**
     * The error of an hci response as request error: null when the service reports OK, else the
     * error code of the same name (H890 gives H_890), UNKNOWN for others, with the server text.
     */
    public static RequestError toRequestError(HCIResult result, HCIServiceError error) {
        if (error == null || error == HCIServiceError.OK) {
            return null;
        }
        String name = error.name();
        RequestError.ErrorCode code = RequestError.ErrorCode.UNKNOWN;
        for (RequestError.ErrorCode candidate : RequestError.ErrorCode.values()) {
            if (candidate.name().equals(name) || candidate.name().equals(name.replaceFirst("^H(\\d)", "H_$1"))) {
                code = candidate;
            }
        }
        String text = null;
        if (result != null && result.getSvcResL() != null && !result.getSvcResL().isEmpty()) {
            HCIServiceResultFrame frame = result.getSvcResL().get(0);
            text = frame.getErrTxt();
        }
        return new RequestError(code, error.toString(), text);
    }

    // ---------------------------------------------------------------------------------------
    // prices

    /** The formatted price, built from amount and currency when the server sent no text. */
    public static String formatPrice(Context context, Money money) {
        if (money == null) {
            return null;
        }
        if (!TextUtils.isEmpty(money.getFormatted())) {
            return money.getFormatted();
        }
        // the amount in cents is the fraction; the whole part is the upper bound of a price range
        return formatCurrency(context, money.getFraction(), money.getCurrency(), null);
    }

    /** "from" price line of a tariff, or null without a price. */
    public static String formatPriceLine(Context context, TariffJourneyDetails tariff) {
        Money price = tariff != null ? tariff.getPriceInfo() : null;
        String formatted = formatPrice(context, price);
        if (formatted == null) {
            return null;
        }
        return context.getString(de.talnolor.android.R.string.haf_price_from, formatted);
    }

    /** An amount in cents in the currency (ISO code), in the locale's currency format. */
    public static String formatCurrency(Context context, int cents, String currencyCode, Locale locale) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale != null ? locale : Locale.getDefault());
        if (currencyCode != null) {
            try {
                format.setCurrency(Currency.getInstance(currencyCode));
            } catch (IllegalArgumentException e) {
                // unknown code: keep the locale's currency
            }
        }
        return format.format(cents / 100.0);
    }

    /** Defaults form of {@link #formatCurrency(Context, int, String, Locale)}: bit 4 asks for the default locale. */
    public static String formatCurrency(Context context, int cents, String currencyCode, Locale locale, int mask) {
        if ((mask & 4) != 0) {
            locale = null;
        }
        return formatCurrency(context, cents, currencyCode, locale);
    }

    // ---------------------------------------------------------------------------------------
    // URLs

    private static String replaceAllForms(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        for (String format : PLACEHOLDER_FORMATS) {
            url = url.replace(String.format(format, name), value);
        }
        return url;
    }

    public static boolean containsPlaceholder(String url, String name) {
        if (url == null) {
            return false;
        }
        for (String format : PLACEHOLDER_FORMATS) {
            if (url.contains(String.format(format, name))) {
                return true;
            }
        }
        return false;
    }

    public static String replacePlaceholders(String url, String name, String value) {
        return replaceAllForms(url, name, value);
    }

    public static String replaceParameter(String url, String name, String value) {
        return replaceAllForms(url, name, value);
    }

    public static String replaceNumericParameter(String url, String name, int value) {
        return replaceAllForms(url, name, String.valueOf(value));
    }

    /** Whether the URL has a scale placeholder, so tiles can be asked for in double size. */
    public static boolean isScaleUrl(String url) {
        return containsPlaceholder(url, "scale");
    }

    public static boolean hasRetinaPlaceholder(String url) {
        return isScaleUrl(url);
    }

    /** Fills the scale placeholder: 2 for high-density tiles, else 1. */
    public static String withScale(String url, boolean retina) {
        return replaceAllForms(url, "scale", retina ? "2" : "1");
    }

    public static String applyRetina(String url, boolean retina) {
        return withScale(url, retina);
    }

    /** Brings the tile coordinate placeholders into the form ${x}, ${y}, ${z} that tile sources fill. */
    public static String replaceTileCoords(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = TILE_COORD_PATTERN.matcher(url);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            matcher.appendReplacement(result, Matcher.quoteReplacement("${" + name + "}"));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public static String replaceXyzValues(String url, int x, int y, int z) {
        url = replaceAllForms(url, "x", String.valueOf(x));
        url = replaceAllForms(url, "y", String.valueOf(y));
        return replaceAllForms(url, "z", String.valueOf(z));
    }

    /** The tile coordinates are given in the order y, z, x. */
    public static String fillTileCoordinates(String url, int y, int z, int x) {
        return replaceXyzValues(url, x, y, z);
    }

    /** A "{s}" subdomain placeholder becomes "{host}", which the host list fills. */
    public static String resolveTemplate(String url) {
        return url != null ? url.replace("{s}", "{host}") : null;
    }

    /** Puts the query together: the first parameter gets '?', empty parameters are dropped. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        int question = url.indexOf('?');
        if (question < 0) {
            int ampersand = url.indexOf('&');
            if (ampersand >= 0) {
                url = url.substring(0, ampersand) + "?" + url.substring(ampersand + 1);
            }
        }
        while (url.contains("&&")) {
            url = url.replace("&&", "&");
        }
        url = url.replace("?&", "?");
        if (url.endsWith("&") || url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** The layer's tile URL for the screen density; "" when the layer has none for it. */
    public static String fetchTileUrl(BaseHaitiLayer layer, boolean retina) {
        String url = retina ? layer.getRetinaUrl() : layer.getUrl();
        return url != null ? url : "";
    }

    /** Whether a web ticket shop is configured. */
    public static boolean hasBaseUrl() {
        AppConfig config = AppConfig.instance;
        return config != null && !TextUtils.isEmpty(config.getTicketingWebShopUrl());
    }

    /** Whether the URI uses the app's own inter-app scheme. */
    public static boolean isInterAppUri(Context context, Uri uri) {
        return uri != null && uri.getScheme() != null
                && uri.getScheme().equals(context.getString(de.talnolor.common.R.string.haf_inter_app_scheme));
    }

    // ---------------------------------------------------------------------------------------
    // resources and screen

    public static boolean isHighDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }

    /** The string resource of that name, else the fallback resource, else null. */
    public static String getResourceStringByName(Context context, String name, int fallbackResId) {
        int id = name != null ? context.getResources().getIdentifier(name, "string", context.getPackageName()) : 0;
        if (id != 0) {
            return context.getString(id);
        }
        return fallbackResId > 0 ? context.getString(fallbackResId) : null;
    }

    /** The string resource of that name, or defaultValue when there is none. */
    public static String getResourceStringOrDefault(Context context, String name, String defaultValue) {
        int id = name != null ? context.getResources().getIdentifier(name, "string", context.getPackageName()) : 0;
        return id != 0 ? context.getString(id) : defaultValue;
    }

    public static void applySwipeRefreshColors(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(de.talnolor.R.color.haf_primary, de.talnolor.style.R.color.haf_accent);
    }

    /** Puts the layout into the bottom sheet and opens the sheet fully. */
    public static void setupBottomSheet(ShareLocationDialog dialog, View layout) {
        dialog.setContentView(layout);
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.getBehavior().setSkipCollapsed(true);
    }

    /** True when the touch point is on none of the visible children, so it may pass through. */
    public static boolean hitTestPassThrough(TouchBlockerLinearLayout layout, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE
                    && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return false;
            }
        }
        return true;
    }

    /** Sets the search options and the result target as arguments of the location search. */
    public static void applyLocationSearchArgs(LocationSearchFragment fragment, LocationSearchOptions options,
                                               String requestKey, java.io.Serializable payload) {
        Bundle arguments = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        arguments.putSerializable("LocationSearchScreen.LocationSearchConfiguration", options);
        arguments.putSerializable("LocationSearch.LocationResult", new LocationResultTarget(requestKey, payload));
        fragment.setArguments(arguments);
    }

    // ---------------------------------------------------------------------------------------
    // text

    public static String nullToEmpty(String text) {
        return text != null ? text : "";
    }

    public static Spanned fromHtmlCompat(String html) {
        return HtmlCompat.fromHtml(html != null ? html : "", HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** HTML as styled text; with trim, surrounding whitespace (such as a trailing break) is cut. */
    public static CharSequence htmlToSpannable(Context context, String html, boolean trim) {
        CharSequence text = fromHtmlCompat(html);
        if (trim) {
            int start = 0;
            int end = text.length();
            while (start < end && Character.isWhitespace(text.charAt(start))) {
                start++;
            }
            while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
                end--;
            }
            text = text.subSequence(start, end);
        }
        return text;
    }

    /** Shows HTML in the view, with its links clickable. */
    public static void setHtmlText(TextView view, String html) {
        view.setText(fromHtmlCompat(html));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The text as HTML link to url, or the plain text without url. */
    public static String asHref(String text, String url) {
        if (TextUtils.isEmpty(url)) {
            return text;
        }
        return "<a href=\"" + TextUtils.htmlEncode(url) + "\">" + TextUtils.htmlEncode(text != null ? text : url) + "</a>";
    }

    public static SpannableString boldSpan(CharSequence text) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Colours the whole text with the colour resource; a Spannable is changed in place. */
    public static Spannable colorSpan(CharSequence text, Context context, int colorResId) {
        Spannable span = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorResId)), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static Spannable tint(SpannableString text, Context context, int colorResId) {
        return colorSpan(text, context, colorResId);
    }

    /** Strikes the whole text through, in place. */
    public static Spannable strikeThrough(Spannable text) {
        text.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static Spannable markCancelled(Spannable text) {
        return strikeThrough(text);
    }

    public static boolean isDigit(char c) {
        return Character.isDigit(c);
    }

    /** The run of digits, or of non-digits, that starts at start; never empty while start < length. */
    public static String readRun(String text, int length, int start) {
        if (start >= length) {
            return "";
        }
        boolean digits = isDigit(text.charAt(start));
        int end = start + 1;
        while (end < length && isDigit(text.charAt(end)) == digits) {
            end++;
        }
        return text.substring(start, end);
    }

    public static int compareLocalized(String first, String second) {
        return Collator.getInstance().compare(first, second);
    }

    // ---------------------------------------------------------------------------------------
    // reflection

    public static Class<?> classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Object getStaticFieldValue(Field field, Object instance) {
        try {
            field.setAccessible(true);
            return field.get(instance);
        } catch (IllegalAccessException | RuntimeException e) {
            return null;
        }
    }
}
