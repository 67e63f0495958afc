/*
 * Builds the styled departure text for a journey and its frequency runs. The journey's own
 * departure stop and the first stop of each frequency journey form a list of pairs. findBestIndex
 * picks the first pair not yet departed. buildFrequencyText then prints every departure time with
 * that one in bold, after a line naming its journey and optionally followed by its platform.
 */
package app.dravitor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Pair;

import app.format.StopTimeFormatter;
import app.format.TransitTextFormat;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.JourneyList;
import app.journey2.JourneyProperties;
import app.journey2.JourneyWithSections;
import source.KidsDepartureSource;

import de.talnolor.android.R;
import de.talnolor.data.Journey;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;

import java.util.ArrayList;
import java.util.List;

public class FrequencyTextBuilder implements KidsDepartureSource {

    public Context context;
    /**
     * Shared across calls; buildFrequencyText sets its baseDay before each time it formats.
     */
    public StopTimeFormatter timeFormatter;

    public FrequencyTextBuilder(Context context) {
        this.context = context;
        timeFormatter = new StopTimeFormatter(context);
    }

    public CharSequence buildFrequencyText(JourneyWithSections journey, boolean includePlatform) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // A null journey gives an empty builder.
        if (journey != null) {
            List<Pair<Journey, Stop>> pairs = collectJourneyStops(journey);
            // Computed once, so the bold time, the named journey and the platform all come from
            // the same pair.
            int bestIndex = findBestIndex(pairs, journey.getDate().toDayCount());

            Context context = this.context;

            SpannableStringBuilder timesBuilder = new SpannableStringBuilder();
            for (int i = 0, size = pairs.size(); i < size; i++) {
                if (timesBuilder.length() > 0) {
                    // The divider goes between times only, never before the first.
                    timesBuilder.append(context.getString(R.string.haf_frequency_alternative_divider));
                }

                Stop stop = pairs.get(i).second;
                int time = stop.getDepartureTime();
                int rtTime = stop.getRtDepartureTime();
                boolean hasDelay = stop.hasDepartureApproxDelay();
                boolean isCancelled = stop.isDepartureCanceled();
                // Times are read relative to the journey's date, the same base findBestIndex uses.
                timeFormatter.baseDay = journey.getDate().toDayCount();
                Spannable span = timeFormatter.createTimeWithDelay(time, rtTime, hasDelay, isCancelled,
                        stop.getDepartureDelayColor());
                if (i == bestIndex) {
                    span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                timesBuilder.append(span);
            }

            // If no time text was produced, the result stays empty, without the header line.
            if (timesBuilder.length() > 0) {
                builder.append(this.context.getString(de.talnolor.common.R.string.haf_kids_navigate_enter_station_additional_text_line_1, pairs.get(bestIndex).first.getName()));
                builder.append(timesBuilder);

                if (includePlatform) {
                    // The platform comes from the chosen pair's departure stop, not always from
                    // the main journey's.
                    Spanned platform = buildPlatformText(pairs.get(bestIndex).second.getDeparturePlatform());
                    if (platform != null) {
                        builder.append('\n');
                        builder.append(platform);
                    }
                }
            }
        }

        return builder;
    }

    public final List<Pair<Journey, Stop>> collectJourneyStops(JourneyWithSections journey) {
        List<Pair<Journey, Stop>> result = new ArrayList<>();
        if (journey != null) {
            // The main journey comes first, so index 0 is its departure; findBestIndex falls back
            // to it.
            result.add(new Pair<>(journey, journey.getDepartureStop()));
            JourneyList frequencyList = journey.getFrequency();
            if (frequencyList != null) {
                if (frequencyList.getJourneys() != null) {
                    List<Journey> journeys = frequencyList.getJourneys();
                    for (int i = 0; i < journeys.size(); i++) {
                        Journey fj = journeys.get(i);
                        JourneyProperties stops = fj.getAllStops();
                        // Frequency journeys with no stops are skipped, so list positions need not
                        // match frequency list positions.
                        if (stops != null && stops.getStopCount() != 0) {
                            result.add(new Pair<>(fj, stops.getStopAt(0)));
                        }
                    }
                }
            }
        }
        return result;
    }

    public final Spanned buildPlatformText(Platform platform) {
        if (platform == null) return null;

        Spanned platformDescription;
        String typeName = TransitTextFormat.platformTypeName(platform, context);
        String id = platform.getDisplayName();
        // Without a type name only the display name is shown; both forms pass through
        // Html.fromHtml, so markup in them is rendered.
        if (typeName == null) {
            platformDescription = Html.fromHtml(id);
        } else {
            String parameter = context.getString(de.talnolor.common.R.string.haf_kids_navigate_enter_station_additional_text_line_3, typeName, id);
            platformDescription = Html.fromHtml(parameter);
        }

        return platformDescription;
    }

    /**
     * Scans in list order and returns the first pair whose minutes, from
     * ConnectionUtils.effectiveTime on the start day, are positive and not before now. For
     * example, departures at 600, 615 and 630 with now at 610 give index 1. If none qualifies, 0
     * is returned.
     */
    public final int findBestIndex(final List<Pair<Journey, Stop>> pairs, int startDate) {
        DateTime dt = new DateTime();
        int currentMinutes = dt.getMinutes();
        for (int i = 0; i < pairs.size(); i++) {
            Stop stop = pairs.get(i).second;
            int timeInMinutes = new DateTime(startDate, ConnectionUtils.effectiveTime(stop, true)).getMinutes();
            if (timeInMinutes > 0) {
                if (timeInMinutes >= currentMinutes) {
                    return i;
                }
            }
        }
        return 0;
    }
}
