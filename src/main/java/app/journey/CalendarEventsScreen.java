/*
 * Shows calendar entries that have a location and begin today or tomorrow, so the user can pick
 * one as a destination. On the first onResume the screen asks for calendar permission through
 * PermissionRequester, and ResultHandler calls loadCalendarEvents once the permission is granted.
 * Later resumes load directly, but only if every permission is already granted. loadCalendarEvents
 * fills the RecyclerView that onCreateView built, so the view has to exist before events are
 * loaded. The inflated view is kept in rootView and reused each time onCreateView runs.
 */
package app.journey;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ToolbarDialogFragment;
import app.config.ScreenEventHandler;
import app.suggest.LocationResultTarget;
import app.ui.misc.ListDividerDecoration;
import app.ui2.CalendarAdapter;
import de.talnolor.common.R;
import de.talnolor.tracking.Webbug;
import permission.CalendarPermissionChecker;
import permission.PermissionRequester;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarEventsScreen extends ToolbarDialogFragment {
    public static final int DEFAULT_FLAG;
    public TextView legendView;
    public LocationResultTarget locationResult;
    /**
     * Makes sure the permission dialog is shown only on the first resume. Later resumes only check
     * the current grant state.
     */
    public boolean permissionsRequested = false;
    public RecyclerView recyclerView;
    public ViewGroup rootView;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    /**
     * One calendar instance as read from the provider. The dates come from the begin and end
     * millisecond columns.
     */
    public static class CalendarEvent {
        public String description;
        public Date endDate;
        public String location;
        public String title;
        public Date startDate;

        public CalendarEvent(String title, Date startDate, Date endDate, String description, String location) {
            this.title = title;
            this.startDate = startDate;
            this.endDate = endDate;
            this.description = description;
            this.location = location;
        }

        @Override
        public String toString() {
            return "CalendarEvent{eventTitle='" + this.title + '\'' + ", startDate=" + this.startDate + ", endDate=" + this.endDate + ", description='" + this.description + '\'' + ", location='" + this.location + '\'' + '}';
        }
    }

    public CalendarEventsScreen() {
        this.isReady = true;
    }

    /**
     * Collects matching instances into a list, closes the cursor and replaces the adapter on
     * recyclerView. That means recyclerView and legendView must already have been set by
     * onCreateView.
     */
    public final void loadCalendarEvents(Context context) {
        ArrayList<CalendarEvent> arrayList = new ArrayList<>();
        // The window starts at local midnight.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        // events with a location from the start of today over the next 48 hours
        Cursor query = context.getContentResolver().query(Uri.parse("content://com.android.calendar/instances/when/" + instance.getTimeInMillis() + "/" + (instance.getTimeInMillis() + 172800000L)), new String[]{"begin", "end", "title", "eventLocation", "description"}, "eventLocation is not null AND eventLocation != ''", null, "begin");
        while (query.moveToNext()) {
            // The begin and end columns are read as strings and parsed as epoch milliseconds.
            Date date = new Date(Long.parseLong(query.getString(0)));
            Date date2 = new Date(Long.parseLong(query.getString(1)));
            Calendar instance2 = Calendar.getInstance();
            Calendar instance3 = Calendar.getInstance();
            instance3.setTime(date);
            Calendar instance4 = Calendar.getInstance();
            // Adding one day gives tomorrow and rolls over into the next year on the last day.
            instance4.add(Calendar.DAY_OF_YEAR, 1);
            // Only the day of year is compared, not the year. An instance in the window that
            // starts at 23:00 today or at 08:00 tomorrow is kept. One whose start falls on
            // yesterday's date is dropped.
            if (instance3.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR) || instance3.get(Calendar.DAY_OF_YEAR) == instance4.get(Calendar.DAY_OF_YEAR)) {
                // The argument order follows the constructor: title (col 2), start, end,
                // description (col 4), location (col 3).
                arrayList.add(new CalendarEvent(query.getString(2), date, date2, query.getString(4), query.getString(3)));
            }
        }
        query.close();
        // The adapter gets getContext() rather than the context passed in, together with
        // legendView for the legend text.
        recyclerView.setAdapter(new CalendarAdapter(getContext(), arrayList, new ScreenEventHandler(this), legendView));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(R.string.haf_title_conn_details);
        // Only a LocationResultTarget stored under this key is taken. A missing bundle, a missing
        // key or another type leaves locationResult null.
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("LocationSearch.LocationResult");
            if (serializable instanceof LocationResultTarget) {
                this.locationResult = (LocationResultTarget) serializable;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreate(bundle);
        // The view is inflated once. On later calls it is detached from its old parent first,
        // because a view can only have one parent when it is attached again.
        if (this.rootView == null) {
            rootView = (ViewGroup) layoutInflater.inflate(de.talnolor.android.R.layout.haf_view_calendar_recyclerview, viewGroup, false);
            recyclerView = this.rootView.findViewById(R.id.list_calendar_recyclerview);
            // This layout manager is vertical and reports that it cannot scroll vertically.
            LinearLayoutManager linearLayoutManager = new NonScrollingLayoutManager(this, getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
            legendView = this.rootView.findViewById(R.id.text_calendar_legend);
        } else if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Webbug.trackScreen(getActivity(), "locationsearch-fromcalendar");
        CalendarPermissionChecker calendarPermissionChecker = new CalendarPermissionChecker(getContext());
        // The permission is requested only once. After that, calendar events load on resume only
        // when the permission was granted in the meantime.
        if (!this.permissionsRequested) {
            this.permissionsRequested = true;
            new PermissionRequester(this, calendarPermissionChecker, null, new ResultHandler(this)).checkAndRequest();
        } else if (calendarPermissionChecker.areAllPermissionsGranted()) {
            loadCalendarEvents(getContext());
        }
    }
}
