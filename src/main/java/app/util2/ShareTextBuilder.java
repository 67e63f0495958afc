/*
 * Builds the title and text that an ExportItem carries into its export. fillExportText is called
 * before export, as startExport does, and writes item.title and item.text for journey items only.
 * Depending on the export type ordinal, it writes either a short one-line ride summary or a title
 * plus the multi-line text from buildShareText. All strings come from resources and
 * TransitTextFormat, so the given context must resolve them.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.common.R;
import de.talnolor.data.Platform;

import java.lang.ref.WeakReference;

import app.format.TransitTextFormat;
import app.journey2.Connection;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;
import app.journey2.JourneySection;
import app.journey2.JourneyWithSections;

/**
 * This class contains methods for building text which can be used in sharing
 */
public class ShareTextBuilder {
    /**
     * Held weakly so the builder does not keep the context alive. Readers call get() and must
     * handle null.
     */
    public WeakReference<Context> contextRef;

    public ShareTextBuilder(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Builds the DefaultText which gets shared.
     *
     * @param connection which data get used in building the default text.
     * @return Default text for a journey.
     */
    public static String buildShareText(Context context, Connection connection) {
        StringBuilder builder = new StringBuilder();

        // The header resource receives the styled date, the value of getTransferTime and the
        // styled duration, in that order.
        builder.append(context.getString(R.string.haf_share_message_header,
                TransitTextFormat.formatDateStyled(context, connection.getNotice(), true, 4),
                connection.getTransferTime(), TransitTextFormat.formatDurationSecondsStyled(context, connection.getDuration(), 2)));

        for (int i = 0; i < connection.getSectionCount(); i++) {
            JourneySection section = connection.getSection(i);
            // Numbering appears only with two or more sections, for example "1)\t\t" and "2)\t\t".
            // A single section starts directly with its leg description.
            if (connection.getSectionCount() > 1) {
                builder.append(i + 1).append(")\t\t");
            }

            builder.append(TransitTextFormat.getLegDescription(context, section));
            builder.append("\n");

            if (section instanceof JourneyWithSections) {
                String destination = ((JourneyWithSections) section).getDestination();
                // A null destination or one equal to "---" is left out.
                if (destination != null && !destination.equals("---")) {
                    builder.append("-> ");
                    builder.append(destination);
                    builder.append("\n");
                }
            }

            // Only add details for journey sections and for the first and last section
            if (section instanceof JourneyWithSections || i == 0
                    || i == connection.getSectionCount() - 1) {
                // Departure and arrival lines are written for every JourneyWithSections section,
                // and for any other section only when it is first or last. With three sections
                // whose middle one is not a JourneyWithSections, the middle one gets only its leg
                // line.
                builder.append(context.getString(R.string.haf_share_departure_long,
                        TransitTextFormat.formatStopTime(context,
                                section.getDepartureStop().getDepartureTime(), false),
                        section.getDepartureStop().getLocation().getName()));

                Platform platform = section.getDepartureStop().getDeparturePlatform();
                // A platform is appended only when it exists and has a non-empty display name.
                if (platform != null && !TextUtils.isEmpty(platform.getDisplayName())) {
                    builder.append(", ");
                    builder.append(TransitTextFormat.formatPlatform(context, platform,
                            de.talnolor.android.R.string.haf_share_platform_long));
                }

                builder.append("\n");
                builder.append(context.getString(R.string.haf_share_arrival_long,
                        TransitTextFormat.formatStopTime(context,
                                section.getArrivalStop().getArrivalTime(), false),
                        section.getArrivalStop().getLocation().getName()));

                platform = section.getArrivalStop().getArrivalPlatform();
                if (platform != null && !TextUtils.isEmpty(platform.getDisplayName())) {
                    builder.append(", ");
                    builder.append(TransitTextFormat.formatPlatform(context, platform,
                            de.talnolor.android.R.string.haf_share_platform_long));
                }
                builder.append("\n");
            }

            // A blank line separates sections, so every section except the last ends with an extra
            // newline.
            if (i != connection.getSectionCount() - 1) {
                builder.append("\n");
            }
        }

        // Remove last newline character
        if (builder.lastIndexOf("\n") == builder.length() - 1) {
            // Only one trailing newline is dropped, so the text ends right after the last
            // section's final line.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Does nothing for location items: without a journey, title and text keep whatever was set
     * beforehand.
     */
    public final void fillExportText(Context context, ExportItem item) {
        if (item.journey == null) {
            return;
        }

        Connection journey = item.journey; // for shorter accesses
        // Branches on the ordinal of the item's type. Ordinal 0 writes a one-line summary into
        // text only. Ordinals 1 and 2 set a title plus the buildShareText text, with 1 adding date
        // and stop times to the title. Other ordinals leave the item unchanged.
        switch (item.getType().ordinal()) {
            case 0:
                StringBuilder textBuilder = new StringBuilder();

                // The first and last section indexes come from ConnectionUtils.rideRange. A null
                // result falls back to section 0 for both ends.
                int[] ride = ConnectionUtils.rideRange(journey);
                if (ride == null) {
                    ride = new int[]{0, 0};
                }

                JourneySection firstSection = journey.getSection(ride[0]);
                // departure prefix
                textBuilder.append(context.getString(R.string.haf_share_departure_prefix_short,
                                TransitTextFormat.formatDateStyled(context, journey.getNotice(), true, 4),
                                firstSection.getDepartureStop().getLocation().getName()))
                        .append(" ");
                // stop and start
                textBuilder.append("(");
                // A null or empty section name is skipped together with its separating comma.
                if (!TextUtils.isEmpty(firstSection.getName())) {
                    textBuilder.append(firstSection.getName()).append(", ");
                }

                textBuilder.append(context.getString(R.string.haf_share_departure_short,
                        TransitTextFormat.formatStopTime(context, firstSection.getDepartureStop().getDepartureTime(),
                                false)));

                Platform platform = firstSection.getDepartureStop().getDeparturePlatform();
                if (platform != null && !TextUtils.isEmpty(platform.getDisplayName())) {
                    textBuilder.append(", ");
                    textBuilder.append(TransitTextFormat.platformLabel(context, platform,
                            R.string.haf_share_platform_short));
                }

                // arrival prefix
                JourneySection lastSection = journey.getSection(ride[1]);
                // Closes the departure part; the arrival part uses the section at the end of the
                // ride range.
                textBuilder.append(") ");
                textBuilder.append(context.getString(R.string.haf_share_arrival_prefix_short,
                                lastSection.getArrivalStop().getLocation().getName()))
                        .append(" ");
                // stop and start
                textBuilder.append("(");
                textBuilder.append(context.getString(R.string.haf_share_arrival_short,
                        TransitTextFormat.formatStopTime(context, lastSection.getArrivalStop().getArrivalTime(),
                                false)));
                platform = lastSection.getArrivalStop().getArrivalPlatform();
                if (platform != null && !TextUtils.isEmpty(platform.getDisplayName())) {
                    textBuilder.append(", ");
                    textBuilder.append(TransitTextFormat.platformLabel(context, platform,
                            R.string.haf_share_platform_short));
                }
                textBuilder.append(")");

                boolean first = true;
                // Vias start after the first ride section and run through the last one, so the
                // first section is never a via. Only JourneyWithSections sections count: the first
                // uses the via_1 string and the rest use via_n.
                for (int i = ride[0] + 1; i <= ride[1]; i++) {
                    JourneySection section = journey.getSection(i);
                    if (section instanceof JourneyWithSections) {
                        JourneySection pt = journey.getSection(i);
                        if (first) {
                            // via
                            textBuilder.append(", ");

                            textBuilder.append(context.getString(R.string.haf_share_via_1,
                                    pt.getDepartureStop().getLocation().getName()));
                            textBuilder.append(" ");
                            first = false;
                        } else {
                            // viaName
                            textBuilder.append(
                                    context.getString(R.string.haf_share_via_n, pt.getDepartureStop().getLocation()
                                            .getName()));
                            textBuilder.append(" ");
                        }
                        // stop and start
                        textBuilder.append("(");
                        // Unlike the departure part, the name is appended here even when empty.
                        textBuilder.append(pt.getName());
                        textBuilder.append(", ");
                        textBuilder.append(context.getString(R.string.haf_share_departure_short,
                                TransitTextFormat.formatStopTime(context, pt.getDepartureStop().getDepartureTime(),
                                        false)));
                        platform = pt.getDepartureStop().getDeparturePlatform();
                        if (platform != null && !TextUtils.isEmpty(platform.getDisplayName())) {
                            textBuilder.append(", ");
                            textBuilder.append(TransitTextFormat.platformLabel(context, platform,
                                    R.string.haf_share_platform_short));
                        }
                        textBuilder.append(") ");
                    }
                }

                // Only text is set here; title keeps its earlier value.
                item.text = textBuilder.toString();
                break;
            case 2:
                item.title = context.getString(R.string.haf_share_title_long_calendar,
                        journey.getDepartureStop().getLocation().getName(),
                        journey.getArrivalStop().getLocation().getName(),
                        TransitTextFormat.formatTime(context, new DateTime(0, journey.getDepartureStop().getDepartureTime())));
                // Both title branches take the full multi-line text from buildShareText.
                item.text = buildShareText(context, item.journey);
                break;
            case 1:
                item.title = context.getString(R.string.haf_share_title_long,
                        journey.getDepartureStop().getLocation().getName(),
                        journey.getArrivalStop().getLocation().getName(),
                        TransitTextFormat.formatDateStyled(context, journey.getNotice(), true, 4),
                        TransitTextFormat.formatTime(context, new DateTime(0, journey.getDepartureStop().getDepartureTime())),
                        TransitTextFormat.formatStopTime(context, journey.getDepartureStop().getDepartureTime(), false),
                        TransitTextFormat.formatStopTime(context, journey.getArrivalStop().getArrivalTime(), false));
                item.text = buildShareText(context, item.journey);
                break;
            default:
                break;
        }
    }
}
