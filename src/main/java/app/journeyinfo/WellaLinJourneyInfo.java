/*
 * Turns a list of journeys into one styled line of time entries, with the entry at a valid
 * selected index in bold and message and attribute icons as image spans. It also exposes the
 * platform, description and product icon of the selected journey. departureMode decides, in every
 * method, whether the departure or arrival fields of each journey's end stop are read. The shared
 * StopTimeFormatter is configured in the constructor and by setShowRealtime, and buildText sets
 * its base day per journey before formatting. getName, getMaxLines and getEllipsize are the points
 * subclasses override.
 */
package app.journeyinfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.format.ConnectionTimes;
import app.format.IconDrawableLoader;
import app.format.ProductIconProvider;
import app.format.StopTimeFormatter;
import app.format.TransitTextFormat;
import app.journey2.DateTime;
import app.journey2.Message2;
import app.journey2.JourneyWithStops;
import app.journey2.SectionAttribute;
import app.messages.MessageGroup;
import app.messages.MessageMappingRegistry;
import app.ui2.ItemCollector;

/**
 * Builds the texts for journeys beneath a "board-like" schedule table, with all information of a
 * journey in a single line.
 * <p>
 * Shows departure or arrival times (depending on {@link #departureMode}) with realtime information,
 * message icons and attribute icons.
 */
public class WellaLinJourneyInfo {

    public final Context context;
    /**
     * Shared formatter; buildText overwrites its baseDay for each journey, so afterwards it holds
     * the last journey's value.
     */
    public final StopTimeFormatter renderer;
    public List<JourneyWithStops> journeys = new ArrayList<>();
    /**
     * Chooses between the two time formats in buildText; change it through setShowRealtime so that
     * the formatter is reconfigured too.
     */
    public boolean showRealtime;
    /**
     * True reads the departure times, platforms and delays of the end stop; false reads the
     * arrival ones.
     */
    public boolean departureMode = true;
    /**
     * Compared with each journey's day; entries on another day get the day-of-search note symbol.
     */
    public DateTime searchFilter;
    /**
     * An out-of-range value makes getSelectedJourney fall back to the first journey, while
     * buildText then bolds no entry.
     */
    public int selectedIndex;
    public CharSequence title;
    public boolean expanded;
    /** Whether the compact-messaging hint is still to be announced; the view clears it once announced. */
    public boolean announceCompactMessaging = true;
    /** Whether the rows name the stop the journeys leave from. */
    public boolean showStopDescription;
    /**
     * Set once any buildText entry gets message icons; nothing here resets it.
     */
    public boolean hasIcons = false;
    /**
     * Edge length, in pixels, of every message and attribute icon, taken from the realtime icon's
     * intrinsic height.
     */
    public final int iconSize;
    /**
     * Height in pixels handed to ProductIconProvider in createIcon.
     */
    public int maxIconHeight;

    public WellaLinJourneyInfo(Context context) {
        this.context = context;
        Resources res = context.getResources();
        maxIconHeight = res.getDimensionPixelSize(R.dimen.haf_stationtable_prodicon_maxheight);
        int rtIcon = R.drawable.haf_rt_stboard;
        iconSize = context.getDrawable(rtIcon).getIntrinsicHeight();
        renderer = new StopTimeFormatter(context);
        // The formatter shows cancelled times, and its realtimeIcon is the same drawable resource
        // that sized iconSize.
        renderer.showCancelled = true;
        renderer.realtimeIcon = rtIcon;
    }

    /**
     * Returns null when there is no journey or its end stop is missing; otherwise it formats the
     * end stop's departure or arrival platform with the platform label.
     */
    public String getPlatformName() {
        JourneyWithStops journey = getSelectedJourney();
        if (journey == null) {
            return null;
        }

        Stop stop = journey.getEndStop();
        if (stop == null) {
            return null;
        }

        de.talnolor.data.Platform platform = departureMode ? stop.getDeparturePlatform() : stop.getArrivalPlatform();
        return TransitTextFormat.platformLabel(context, platform, R.string.haf_descr_platform);
    }

    /**
     * Returns null when there are no journeys; otherwise it returns the selected journey's product
     * icon as a bitmap for maxIconHeight.
     */
    public Bitmap createIcon() {
        JourneyWithStops journey = getSelectedJourney();
        if (journey == null) {
            return null;
        }

        return new ProductIconProvider(context, journey).getBitmap(maxIconHeight);
    }

    /**
     * Returns null for an empty list; otherwise the journey at selectedIndex, or the first one
     * when the index is out of range. For example, with 3 journeys, a selectedIndex of 5 or -1
     * both give journeys.get(0).
     */
    public JourneyWithStops getSelectedJourney() {
        if (journeys.isEmpty()) {
            return null;
        }

        boolean hasValidIndex = selectedIndex >= 0 && selectedIndex < journeys.size();
        return hasValidIndex ? journeys.get(selectedIndex) : journeys.get(0);
    }

    /**
     * Fills the departure or arrival station label with the end stop's location name.
     */
    public String getDescription() {
        JourneyWithStops journey = getSelectedJourney();
        if (journey == null) {
            return null;
        }

        String endStopName = journey.getEndStop().getLocation().getName();
        int labelId = departureMode ? R.string.haf_descr_departure_station
                : R.string.haf_descr_arrival_station;
        return context.getResources().getString(labelId, endStopName);
    }

    /*
     * Appends one entry per journey; with a paint given, stops before the text gets wider than
     * the given width.
     */
    public Spanned buildText(TextPaint p, int width) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        // Running pixel width of the entries appended so far; it only grows when a paint is given.
        int length = 0;
        SpannableStringBuilder stopTimeText, productIconSpannable;
        for (int i = 0; i < journeys.size(); i++) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // Five spaces separate each entry from the previous one, with none before the first.
            if (i != 0) {
                sb.append("     ");
            }

            JourneyWithStops journey = journeys.get(i);
            Stop stop = journey.getEndStop();
            int plannedTime = departureMode ? stop.getDepartureTime() : stop.getArrivalTime();
            int realTime = departureMode ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
            boolean hasApproxDelay = departureMode ? stop.hasDepartureApproxDelay() : stop.hasArrivalApproxDelay();
            boolean cancelled = departureMode ? stop.isDepartureCanceled() : stop.isArrivalCanceled();
            int color = departureMode ? stop.getDepartureDelayColor() : stop.getArrivalDelayColor();

            // The formatter's base day is set for each journey before its time text is built.
            renderer.baseDay = journey.getStops().toDayCount();
            CharSequence timeText;
            // showRealtime chooses between the formatter's createTimeText and createTimeWithDelay,
            // and both get the same planned, realtime, delay, cancel and color values.
            if (showRealtime) {
                timeText = renderer.createTimeText(plannedTime, realTime, hasApproxDelay, cancelled, color);
            } else {
                timeText = renderer.createTimeWithDelay(plannedTime, realTime, hasApproxDelay, cancelled, color);
            }
            stopTimeText = new SpannableStringBuilder(timeText);
            boolean hasValidIndex = selectedIndex >= 0 && selectedIndex < journeys.size();
            // The entry is bold only when selectedIndex is valid; unlike getSelectedJourney, an
            // invalid index does not bold the first entry.
            if (hasValidIndex && i == selectedIndex) {
                stopTimeText.setSpan(new StyleSpan(Typeface.BOLD), 0, stopTimeText.length(), 0);
            }
            // Journeys not on the same day as searchFilter get the day-of-search note symbol after
            // the time; same-day journeys get an empty string.
            String onDifferentDay = ConnectionTimes.isSameDay(journey, searchFilter, departureMode) ? "" : context.getString(R.string.haf_note_symbol_day_of_search);
            stopTimeText.append(onDifferentDay);
            sb.append(stopTimeText).append(" ");

            productIconSpannable = new SpannableStringBuilder();
            // Messages come from the message group registered under getName, so subclasses that
            // override getName get other icons.
            MessageGroup group = MessageMappingRegistry.getInstance(context).getGroup(getName());
            ItemCollector itemCollector = new ItemCollector(group);
            List<Message2> messages = itemCollector.buildItems(journey.getEndStop());
            List<Drawable> iconDrawables = messages
                    .stream()
                    .map(it -> IconDrawableLoader.getIconDrawable(context, it))
                    .collect(Collectors.toList());

            for (Drawable drawable : iconDrawables) {
                // Every icon is bounded to an iconSize square before it is wrapped in an
                // ImageSpan.
                drawable.setBounds(0, 0, iconSize, iconSize);
            }
            // With no messages, productIconSpannable becomes null, so nothing is appended and
            // hasIcons keeps its value.
            if (iconDrawables.isEmpty()) {
                productIconSpannable = null;
            } else {
                for (Drawable drawable : iconDrawables) {
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    // Each icon takes two appended spaces with the span over the first, which
                    // leaves a gap after the icon; for example, after two icons the spans sit at
                    // indexes 0 and 2.
                    productIconSpannable.append("  ");
                    int index = productIconSpannable.length() - 2;
                    productIconSpannable.setSpan(imageSpan, index, index + 1, 17);
                }
            }
            if (productIconSpannable != null) {
                sb.append(productIconSpannable);
                hasIcons = true;
            }
            SpannableString attributeText = null;
            List<Drawable> drawables = new ArrayList<>();
            JourneyPropertyList<SectionAttribute> attributes = journey.getAttributes();
            // Attributes may be null; each attribute whose item id is "b_" contributes the
            // haf_attr_no_wchair drawable.
            if (attributes != null) {
                for (int k = 0; k < attributes.size(); k++) {
                    if ("b_".equals(attributes.get(k).getItem().getId())) {
                        drawables.add(context.getDrawable(R.drawable.haf_attr_no_wchair));
                    }
                }
            }
            for (Drawable drawable : drawables) {
                // Each attribute drawable becomes a two-space string spanned on its first
                // character.
                attributeText = new SpannableString("  ");
                drawable.setBounds(0, 0, iconSize, iconSize);
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                attributeText.setSpan(imageSpan, 0, attributeText.length() - 1, 17);
            }
            if (attributeText != null) {
                sb.append(attributeText);
            }
            if (p != null) {
                // With a paint, the entry is measured and appended only while the running width
                // stays within width; the first entry that would overflow ends the loop, so all
                // later entries are dropped. For example, width 300 with entries of 120, 120 and
                // 80 keeps two entries (240) and stops at 320.
                float sbWidth = StaticLayout.getDesiredWidth(sb, p);

                if (length + sbWidth <= width) {
                    length += sbWidth;
                    result.append(sb);
                } else {
                    break;
                }
            } else {
                // Without a paint, width is ignored and every entry is appended.
                result.append(sb);
            }
        }

        return result;
    }

    /**
     * Key for the message group lookup in buildText; subclasses override it.
     */
    public String getName() {
        return "WellaLinJourneyInfo";
    }

    /**
     * Reconfigures the formatter only when the value changes; because the field starts false, a
     * first call with false leaves the constructor's formatter settings as they are.
     */
    public void setShowRealtime(boolean showRealtime) {
        if (this.showRealtime != showRealtime) {
            this.showRealtime = showRealtime;
            if (showRealtime) {
                // Realtime sets delay position 3; otherwise the position comes from MainConfig and
                // the resource prefix becomes stationtable.
                renderer.delayPosition = 3;
            } else {
                renderer.delayPosition = MainConfig.instance.getDelayedTimeFormat();
                renderer.resourcePrefix = "stationtable";
            }
        }
    }

    public void setJourneys(List<JourneyWithStops> journeys) {
        // Stores a copy, so later changes to the caller's list do not change the shown journeys.
        this.journeys = new ArrayList<>(journeys);
    }

    /**
     * Defaults are unlimited lines and no ellipsizing; subclasses override both.
     */
    public int getMaxLines() {
        return Integer.MAX_VALUE;
    }

    public TextUtils.TruncateAt getEllipsize() {
        return null;
    }
}
