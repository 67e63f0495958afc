package app.accessibility;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.data.Stop;

import java.util.ArrayList;
import java.util.List;

import app.format.TransportUtils;
import app.journey2.JourneyWithSections;
import app.journey2.JourneyWithStops;

/**
 * Builds the texts that screen readers speak for lines, stops, directions and list items.
 */
public final class AccessibilityHelper {

    private static final String SEPARATOR = "; ";

    private AccessibilityHelper() {
    }

    /**
     * Spoken form of a product or line name: whitespace is collapsed and letters are set apart
     * from the digits that follow or precede them ("RE10" becomes "RE 10"), so the line letters
     * and the number are read separately. Null stays null.
     */
    public static String describe(String name) {
        if (name == null) {
            return null;
        }
        String spoken = name.replaceAll("(?<=\\p{L})(?=\\d)|(?<=\\d)(?=\\p{L})", " ");
        return spoken.replaceAll("\\s+", " ").trim();
    }

    /**
     * Description of a list item for a subscription or a news channel: the title (start and
     * destination, or the destination alone when there is no start), the description and the
     * message state (new messages win over read ones). Parts are joined by "; ".
     */
    public static String describeItem(Context context, boolean newsChannel, int newCount, int count,
                                      String start, String destination, String description) {
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(start)) {
            parts.add(context.getString(R.string.haf_descr_connection_from_to, start,
                    destination == null ? "" : destination));
        } else if (!TextUtils.isEmpty(destination)) {
            parts.add(destination);
        }
        if (!TextUtils.isEmpty(description)) {
            parts.add(newsChannel
                    ? context.getString(R.string.haf_descr_news_channel_description, description)
                    : description);
        }
        if (newCount > 0) {
            parts.add(context.getString(newCount == 1 ? R.string.haf_descr_push_new_message
                    : R.string.haf_descr_push_new_messages_available));
        } else if (count > 0) {
            parts.add(context.getString(R.string.haf_descr_push_messages_available));
        }
        return TextUtils.join(SEPARATOR, parts);
    }

    /**
     * Description of a section's departure (or arrival) with the given spoken time: the product
     * name, then the time and the stop.
     */
    public static String buildContentDescription(Context context, JourneyWithSections section,
                                                 CharSequence timeDescription, boolean departure) {
        String time = timeDescription == null ? "" : timeDescription.toString();
        if (section == null) {
            return time;
        }
        Stop stop = departure ? section.getDepartureStop() : section.getArrivalStop();
        String stopName = stop == null || stop.getLocation() == null ? "" : stop.getLocation().getName();
        String timeText = context.getString(departure ? R.string.haf_descr_conn_start_time_station_block
                : R.string.haf_descr_conn_arrival_time_station_block, time, stopName);
        String product = describe(section.getName());
        return TextUtils.isEmpty(product) ? timeText : product + ", " + timeText;
    }

    /**
     * Spoken name of the stop a station board entry belongs to; the journey's end stop stands in
     * when no location is given.
     */
    public static String getLocationDescription(Context context, Location location, JourneyWithStops journey) {
        Location stopLocation = location;
        if (stopLocation == null && journey != null && journey.getEndStop() != null) {
            stopLocation = journey.getEndStop().getLocation();
        }
        if (stopLocation == null || TextUtils.isEmpty(stopLocation.getName())) {
            return "";
        }
        return context.getString(R.string.haf_descr_stop_prefix_block, stopLocation.getName());
    }

    /**
     * Spoken line of a journey followed by its direction (departures) or origin (arrivals).
     */
    public static String getJourneyDescription(Context context, JourneyWithStops journey, boolean departure) {
        String line = getLineDescription(context, null, journey);
        String direction = getDirectionDescription(context, journey, departure);
        if (TextUtils.isEmpty(direction)) {
            return line;
        }
        return TextUtils.isEmpty(line) ? direction : line + " " + direction;
    }

    /**
     * Spoken line name of a station board entry at the given stop. The line number as seen from
     * the stop stands in when the journey has no name.
     */
    public static String getLineDescription(Context context, Location location, JourneyWithStops entry) {
        if (entry == null) {
            return "";
        }
        String name = describe(entry.getName());
        if (TextUtils.isEmpty(name)) {
            name = describe(entry.getLineNumberFromContext());
        }
        return name == null ? "" : name;
    }

    /**
     * "Direction X" with the destination for departures, "Departure station X" with the origin for
     * arrivals; empty when that name is missing.
     */
    public static String getDirectionDescription(Context context, JourneyWithStops entry, boolean departure) {
        if (entry == null) {
            return "";
        }
        String name = departure ? entry.getDestination() : entry.getOrigin();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return context.getString(departure ? R.string.haf_descr_direction_text
                : R.string.haf_descr_departure_station, name);
    }

    /**
     * Spoken names of the location's lines of the given product classes, as shown in the line
     * list, joined by ", ".
     */
    public static String getLinesDescription(Location location, int productBitfield) {
        List<String> names = new ArrayList<>();
        for (Product product : TransportUtils.filterProducts(location, productBitfield, true)) {
            String name = describe(product.getName());
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        return TextUtils.join(", ", names);
    }
}
