package app.util2;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.ExportType;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;

import java.util.TimeZone;

import app.format.TransitTextFormat;
import app.journey2.Connection;
import app.journey2.ConnectionUtils;
import app.journey2.DateTime;

public class CalendarExport extends ExportItem {

    public CalendarExport(Connection journey) {
        super(journey);
    }

    public CalendarExport(Location location, DateTime time) {
        super(location, time);
    }

    @Override
    public ExportType getType() {
        return ExportType.CALENDAR;
    }

    @Override
    public void export(Context context) {
        // A journey takes precedence; the location branch runs only when the journey is null.
        if (this.journey != null) {
            // calculate startdate
            DateTime startTime = DateTime.fromHourMinute(journey.getNotice().toDayCount(),
                    journey.getDepartureStop().getDepartureTime());
            long startdate = startTime.getMillis();

            // calculate enddate
            long enddate = (ConnectionUtils.toMinutes(journey.getDuration()) * 60000) + startdate;

            String location = journey.getDepartureStop().getLocation().getName();
            // The departure platform is appended as ", label" only when this flag is set and the
            // label is non-empty.
            if (MainConfig.instance.getBoolean("CALENDAR_EXPORT_DEP_LOCATION_WITH_PLATFORM", false)) {
                Platform platform = journey.getDepartureStop().getDeparturePlatform();
                String platformString = TransitTextFormat.platformLabel(context, platform, R.string.haf_descr_platform);
                if (!TextUtils.isEmpty(platformString)) {
                    location += ", " + platformString;
                }
            }
            insertCalendarEvent(context, startdate, enddate, this.title, this.text, location);
        } else if (this.location != null) {
            // Location events pass no end; zero values are filtered out below.
            long enddate = 0;
            long startdate = this.time != null ? this.time.getMillis() : 0;
            insertCalendarEvent(context, startdate, enddate, this.title, this.text, this.location.getName());
        }
    }

    /**
     * Inserts a calendar event with the given title, startdate enddate and description.
     *
     * @param startdate Startdate of the event in UTC millis.
     * @param enddate   Enddate of the event in UTC millis.
     * @param title     Title of the calendar entry.
     * @param text      Full text description of the event.
     * @param location The location of the event.
     */
    public static void insertCalendarEvent(Context context, long startdate, long enddate,
                                           String title, String text, String location) {
        TimeZone currentTimeZone = TimeZone.getDefault();

        // shift the times by the offset of the default time zone
        startdate = startdate > 0 ? startdate - (currentTimeZone.getOffset(startdate)) : 0;
        // E.g. with a default offset of +3,600,000 ms, each time moves one hour earlier.
        enddate = enddate > 0 ? enddate - (currentTimeZone.getOffset(enddate)) : 0;

        Intent calIntent = new Intent(Intent.ACTION_INSERT);
        calIntent.setData(CalendarContract.Events.CONTENT_URI);

        calIntent.putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, text)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location);

        // The check runs after the shift; zero inputs are not shifted, so they stay zero and
        // are not sent.
        if (startdate > 0) {
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startdate);
        }
        if (enddate > 0) {
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, enddate);
        }

        context.startActivity(calIntent);
    }
}
