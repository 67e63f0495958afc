/*
 * Turns a list of calendar events into RecyclerView rows: a today header, a tomorrow header, event
 * rows, or a single empty-list message. The constructor builds the entries list once, mixing the
 * marker strings "header" and "headerTomorrow" with CalendarEvent objects. getItemViewType maps
 * each entry to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it in. Binding an event that ends on another weekday sets the shared noteView to a
 * day-jump note. Tapping an event row opens location verification for the location text shown in
 * that row.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.ScreenEventHandler;
import app.format.TransitTextFormat;
import app.journey.CalendarEventsScreen;
import app.journey.CalendarEventsScreen.CalendarEvent;
import app.journey.LocationVerifyFragment;
import app.journey2.DateTime;
import app.suggest.LocationResultTarget;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Declares no methods. CalendarEntryHolder.onClick casts the listener to ScreenEventHandler
	 * and its target to CalendarEventsScreen, so the object passed in must fit both casts or a
	 * click throws ClassCastException.
	 */
	public interface CalendarListener {

	}

	/**
	 * 24 h × 60 min × 60 s × 1000 ms; used to count local days and to step from now to the same
	 * time tomorrow.
	 */
	private static final long DAY_IN_MS = 86400000L;

	/**
	 * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; only
	 * their distinctness matters.
	 */
	private static final int HEADER = 0;
	private static final int CALENDAR_ENTRY = 2;
	private static final int EMPTY = 3;
	private static final int HEADER_TOMORROW = 4;

	public final Context context;
	/**
	 * Holds Strings and CalendarEvent objects in display order; getItemViewType tells them apart
	 * by content and type.
	 */
	public final ArrayList<Object> entries;
	public final CalendarListener listener;
	/**
	 * Note line outside the list, cleared in the constructor and filled by onBindViewHolder when
	 * an event spans two weekdays; this class never clears it again.
	 */
	public final TextView noteView;

	public CalendarAdapter(Context context, ArrayList<CalendarEvent> events, CalendarListener listener, TextView noteView) {
		this.context = context;
		this.entries = new ArrayList<>();
		this.listener = listener;
		this.noteView = noteView;
		noteView.setText("");
		int eventAmount = events.size();
		boolean headerToday = false;
		boolean headerTomorrow = false;
		// With no events the list gets one entry, the empty-list message, which getItemViewType
		// reports as EMPTY because it is neither a marker string nor a CalendarEvent.
		if (eventAmount == 0) {
			entries.add(context.getString(R.string.haf_calendar_empty_list));
		} else {
			for (int i = 0; i < events.size(); i++) {
				CalendarEvent event = events.get(i);
				Calendar today = Calendar.getInstance();
				Calendar calendarEventStartDate = Calendar.getInstance();
				calendarEventStartDate.setTime(event.startDate);

				// Only the day of year is compared, not the year, and each flag lets its header be
				// added at most once. Example: events today 09:00, today 14:00 and next day 08:00
				// yield "header", event, event, "headerTomorrow", event.
				int todayDOY = today.get(Calendar.DAY_OF_YEAR);
				int eventStartDOY = calendarEventStartDate.get(Calendar.DAY_OF_YEAR);
				if (todayDOY == eventStartDOY && !headerToday) {
					entries.add("header");
					headerToday = true;
				}

				// The first event not on today's day of year gets the tomorrow header in front of
				// it, whatever day that is, and later events get no further header.
				if ((todayDOY != eventStartDOY) && !headerTomorrow) {
					entries.add("headerTomorrow");
					headerTomorrow = true;
				} else {
					// Reached for today's events or once the tomorrow header exists; from the
					// second event on, a start day that differs from the previous event's adds the
					// tomorrow header if it is still missing.
					if (i > 0) {
						CalendarEvent previousEvent = events.get(i - 1);
						// Integer division of the zone-adjusted times gives whole local days since
						// the epoch, e.g. 172,800,000 / 86,400,000 = 2; a nonzero difference means
						// the start day changed from the previous event.
						TimeZone zone = TimeZone.getDefault();
						long startDateDiffInDays = ((event.startDate.getTime() + zone.getOffset(event.startDate.getTime())) / DAY_IN_MS) - ((previousEvent.startDate.getTime() + zone.getOffset(previousEvent.startDate.getTime())) / DAY_IN_MS);
						if (((int) startDateDiffInDays != 0) && !headerTomorrow) {
							entries.add("headerTomorrow");
							headerTomorrow = true;
						}
					}
				}
				// Appended after any header so that the header row sits directly above the event.
				entries.add(event);
			}
		}
	}

	/**
	 * Both header holders read R.id.text_header from the same layout; separate classes let
	 * onBindViewHolder choose today's or tomorrow's date by instanceof.
	 */
	public static class TodayHeaderHolder extends RecyclerView.ViewHolder {
		public TextView todayHeaderText;

		public TodayHeaderHolder(View view) {
			super(view);
			todayHeaderText = view.findViewById(R.id.text_header);
		}
	}

	public static class TomorrowHeaderHolder extends RecyclerView.ViewHolder {
		public TextView tomorrowHeaderText;

		public TomorrowHeaderHolder(View view) {
			super(view);
			tomorrowHeaderText = view.findViewById(R.id.text_header);
		}
	}

	public static class EmptyHolder extends RecyclerView.ViewHolder {
		public TextView emptyView;

		public EmptyHolder(View view) {
			super(view);
			emptyView = view.findViewById(R.id.text_calendar_list_empty);
		}
	}

	/**
	 * Non-static so that onClick can reach the adapter's listener.
	 */
	public class CalendarEntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public final TextView titleView;
		public final TextView timeView;
		public final TextView subtitleView;

		public CalendarEntryHolder(View v) {
			super(v);
			titleView = v.findViewById(R.id.text_calendarentry_title);
			timeView = v.findViewById(R.id.text_calendarentry_time);
			subtitleView = v.findViewById(R.id.text_calendarentry_subtitle);
			v.setOnClickListener(this);
		}

		// Opens the location verification screen for the entry's location text
		@Override
		public void onClick(View v) {
			CalendarListener calendarListener = CalendarAdapter.this.listener;
			String subtitle = subtitleView.getText().toString();
			// This cast chain requires the listener to be a ScreenEventHandler whose target is a
			// CalendarEventsScreen.
			CalendarEventsScreen screen = (CalendarEventsScreen) ((ScreenEventHandler) calendarListener).target;
			ScreenNavigation navigation = (ScreenNavigation) screen.getViewNavigator();
			navigation.clearViews();
			LocationVerifyFragment fragment = new LocationVerifyFragment();
			Bundle bundle = new Bundle();
			if (subtitle != null) {
				// The subtitle holds the location text set in onBindViewHolder; it is wrapped in a
				// Location marked for refinement and passed on as a string.
				Location location = new Location(subtitle);
				location.setRefine(true);
				bundle.putString("LocationVerify.Location", location.getLocationAsString(true));
			}
			// The screen's result target, when set, is added as a serializable argument alongside
			// the location.
			LocationResultTarget resultTarget = screen.locationResult;
			if (resultTarget != null) {
				bundle.putSerializable("LocationSearch.LocationResult", resultTarget);
			}
			fragment.setArguments(bundle);
			navigation.showViewWithState(fragment, null, 7);
		}
	}

	@Override
	public int getItemCount() {
		return entries.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The marker strings are checked first, by content, before the instanceof test for events.
		if (entries.get(position).equals("header")) {
			return HEADER;
		} else if (entries.get(position).equals("headerTomorrow")) {
			return HEADER_TOMORROW;
		} else if (entries.get(position) instanceof CalendarEvent) {
			return CALENDAR_ENTRY;
		}
		return EMPTY;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof TodayHeaderHolder) {
			TodayHeaderHolder todayHeaderHolder = (TodayHeaderHolder) holder;
			// Header dates are computed at bind time, so rows rebound after midnight show the new
			// day.
			Date date = new Date();
			DateTime dt = new DateTime(date);
			todayHeaderHolder.todayHeaderText.setText(context.getString(R.string.haf_calendar_header_holder_title,
					context.getString(de.talnolor.android.R.string.haf_date_today),
					TransitTextFormat.formatDateStyled(context, dt, true, 6)));
		} else if (holder instanceof TomorrowHeaderHolder) {
			TomorrowHeaderHolder tomorrowHeaderHolder = (TomorrowHeaderHolder) holder;
			Date now = new Date();
			// Tomorrow is now plus 24 hours; only the date of that instant is formatted.
			Date date = new Date(now.getTime() + DAY_IN_MS);
			DateTime dt = new DateTime(date);
			tomorrowHeaderHolder.tomorrowHeaderText.setText(context.getString(R.string.haf_calendar_header_holder_title,
					context.getString(de.talnolor.android.R.string.haf_date_tomorrow),
					TransitTextFormat.formatDateStyled(context, dt, true, 6)));
		} else if (holder instanceof CalendarEntryHolder) {
			CalendarEvent event = (CalendarEvent) entries.get(position);
			// A null or empty title falls back to a placeholder string.
			String title = (event.title == null || event.title.equals("")) ? context.getString(R.string.haf_calendar_no_title) : event.title;
			// Line breaks become commas and carriage returns are removed: "Street 1\r\nCity"
			// becomes "Street 1\r, City" and then "Street 1, City".
			String location = event.location.replace("\n",", ").replace("\r", "");
			String numHours;
			String numMinutes;
			String numEndHours;
			String numEndMinutes;
			String weekdayHint = "";
			Date startDate = event.startDate;
			Date endDate = event.endDate;
			Calendar calendarStartDate = Calendar.getInstance();
			calendarStartDate.setTime(startDate);
			Calendar calendarEndDate = Calendar.getInstance();
			calendarEndDate.setTime(endDate);

			// Differing weekdays flag an event that ends on another day, e.g. 23:00 to 01:00 gives
			// "*"; an event lasting exactly seven days ends on the same weekday and gets no flag.
			int startWeekDOW = calendarStartDate.get(Calendar.DAY_OF_WEEK);
			int endWeekDOW = calendarEndDate.get(Calendar.DAY_OF_WEEK);
			if (startWeekDOW != endWeekDOW) {
				weekdayHint = "*";
			}

			// The fixed locale keeps two-digit ASCII numbers whatever the device locale, e.g. 9:05
			// gives "09" and "05".
			numHours = String.format(Locale.GERMANY, "%02d", calendarStartDate.get(Calendar.HOUR_OF_DAY));
			numMinutes = String.format(Locale.GERMANY, "%02d", calendarStartDate.get(Calendar.MINUTE));
			numEndHours = String.format(Locale.GERMANY, "%02d", calendarEndDate.get(Calendar.HOUR_OF_DAY));
			numEndMinutes = String.format(Locale.GERMANY, "%02d", calendarEndDate.get(Calendar.MINUTE));

			CalendarEntryHolder calendarEntryHolder = (CalendarEntryHolder) holder;
			calendarEntryHolder.titleView.setText(title);
			// The same five values feed both the visible time text and its accessibility
			// description.
			calendarEntryHolder.timeView.setText(context.getString(R.string.haf_calendar_entry_text, numHours, numMinutes, numEndHours, numEndMinutes, weekdayHint));
			calendarEntryHolder.timeView.setContentDescription(context.getString(R.string.haf_descr_calendar_entry, numHours, numMinutes, numEndHours, numEndMinutes, weekdayHint));
			calendarEntryHolder.subtitleView.setText(location);

			if (weekdayHint.equals("*")) {
				noteView.setText(context.getString(R.string.haf_note_dayjump));
			}
		} else if (holder instanceof EmptyHolder) {
			((EmptyHolder) holder).emptyView.setText(context.getString(R.string.haf_calendar_empty_list));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Both header types inflate the same header layout, and any unrecognised type falls back
		// to the empty-list layout.
		if (viewType == CALENDAR_ENTRY) {
			View view = LayoutInflater.from(parent.getContext()).inflate(de.talnolor.android.R.layout.haf_view_calendar_entries, parent, false);
			return new CalendarEntryHolder(view);
		} else if (viewType == HEADER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(de.talnolor.android.R.layout.haf_view_calendar_header, parent, false);
			return new TodayHeaderHolder(view);
		} else if (viewType == HEADER_TOMORROW) {
			View view = LayoutInflater.from(parent.getContext()).inflate(de.talnolor.android.R.layout.haf_view_calendar_header, parent, false);
			return new TomorrowHeaderHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(de.talnolor.android.R.layout.haf_view_calendar_empty, parent, false);
			return new EmptyHolder(view);
		}
	}
}
