/*
 * Combined dialog for picking a time, a day and departure or arrival, all built around the working
 * date field. Paging through days, picking a day in a nested DatePickerDialogHelper, or pressing a
 * forward preset each replace that field. updateViews then pushes the field into the time picker,
 * the pager and the radio visibility. The view fields and the dialog stay null until show()
 * inflates the layout, so the listeners below expect show() to have run. Confirming goes through
 * DialogClickListener, while forward presets report straight to the LineListener and close the
 * dialog.
 */
package app.ui.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TimePicker;

import androidx.viewpager.widget.ViewPager;

import emergencycontact.edit.DialogClickListener;
import app.format.ViewUtils;
import app.map4.DismissClickListener;
import app.ui2.DatePagerAdapter;
import app.push.LineListener;
import app.journey2.DateTime;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.tracking.Webbug;

import java.util.Calendar;

public class DateTimePickerDialog {

    public final Context context;
    public final LineListener listener;
    public DateTime date;

    public Dialog dialog;
    public TimePicker timePicker;
    public RadioButton departureRadio;
    public RadioButton arrivalRadio;
    public DatePagerAdapter adapter;
    public ViewPager pager;
    public View earlierButton;
    public View laterButton;
    public View presetsLayout;
    public boolean isDeparture;

    public boolean departureEnabled = true;
    public boolean arrivalEnabled = true;

    public final PresetClickListener presetListener;
    public final DepartureToggleListener toggleListener;

    /**
     * Day bounds relative to today, passed to the pager adapter and to the nested date picker; -1
     * leaves that side open. Set them before show().
     */
    public int minOffset = -1;
    public int maxOffset = -1;

    public DateTimePickerDialog(Context context, LineListener listener, DateTime date, boolean isDeparture) {
        this.context = context;
        this.listener = listener;
        this.date = new DateTime(date);
        this.isDeparture = isDeparture;
        presetListener = new PresetClickListener();
        toggleListener = new DepartureToggleListener();
    }

    /**
     * True when the earliest allowed day is today or earlier, including the default -1; show()
     * makes the forward preset buttons visible only then.
     */
    public final boolean isNow() {
        return minOffset <=0;
    }

    /**
     * Stores the flags and refreshes the views; updateViews applies these flags on every later
     * refresh too.
     */
    public void setRadioEnabled(boolean enableDeparture, boolean enableArrival) {
        departureEnabled = enableDeparture;
        arrivalEnabled = enableArrival;
        updateViews();
    }

    public void show() {
        Webbug.trackEvent("datetimepicker-opened");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final ViewGroup panel = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_combined_datetimepicker_dialog, null);

        timePicker = (TimePicker) panel.findViewById(R.id.picker_time);
        timePicker.setIs24HourView(MainConfig.instance.isUnavailable());

        departureRadio = (RadioButton) panel.findViewById(R.id.radio_departure);
        departureRadio.setChecked(isDeparture);
        arrivalRadio = (RadioButton) panel.findViewById(R.id.radio_arrival);
        arrivalRadio.setChecked(!isDeparture);

        departureRadio.setOnClickListener(toggleListener);
        arrivalRadio.setOnClickListener(toggleListener);

        Button forward1Button = (Button) panel.findViewById(R.id.button_datetime_forward_1);
        // The forward buttons are optional in the layout; each one takes its label and minute
        // offset from the same position in two parallel resource arrays, so every button present
        // needs an entry at its position in both arrays.
        if (forward1Button != null) {
            ViewUtils.setVisible(forward1Button, isNow());
            forward1Button.setText(context.getResources().getStringArray(R.array.haf_names_datetime_forward)[0]);
            forward1Button.setOnClickListener(new PresetForwardListener(
                    context.getResources().getIntArray(R.array.haf_values_datetime_forward)[0]));
        }

        Button forward2Button = (Button) panel.findViewById(R.id.button_datetime_forward_2);
        if (forward2Button != null) {
            ViewUtils.setVisible(forward2Button, isNow());
            forward2Button.setText(context.getResources().getStringArray(R.array.haf_names_datetime_forward)[1]);
            forward2Button.setOnClickListener(new PresetForwardListener(
                    context.getResources().getIntArray(R.array.haf_values_datetime_forward)[1]));
        }

        Button forward3Button = (Button) panel.findViewById(R.id.button_datetime_forward_3);
        if (forward3Button != null) {
            ViewUtils.setVisible(forward3Button, isNow());
            forward3Button.setText(context.getResources().getStringArray(R.array.haf_names_datetime_forward)[2]);
            forward3Button.setOnClickListener(new PresetForwardListener(
                    context.getResources().getIntArray(R.array.haf_values_datetime_forward)[2]));
        }

        pager = (ViewPager) panel.findViewById(R.id.pager_date);
        pager.addOnPageChangeListener(new PageChangeListener());
        adapter = new DatePagerAdapter(context, date, new DateTime(), presetListener, minOffset, maxOffset);
        pager.setAdapter(adapter);
        earlierButton = panel.findViewById(R.id.button_earlier);
        earlierButton.setOnClickListener(new PreviousButtonListener());
        laterButton = panel.findViewById(R.id.button_later);
        laterButton.setOnClickListener(new NextButtonListener());
        presetsLayout = panel.findViewById(R.id.layout_datetime_presets);

        // set everything according to the data model
        updateViews();

        Dialog dialog = builder.setView(panel)
                .setPositiveButton(R.string.haf_ok, new DialogClickListener(this))
                .setNegativeButton(R.string.haf_cancel, DismissClickListener.TRACK_CANCEL).create();

        updateViews();
        this.dialog = dialog;
        dialog.show();
    }

    public final void updateViews() {
        if (timePicker != null) {
            timePicker.setMinute(date.field(Calendar.MINUTE));
            timePicker.setHour(date.field(Calendar.HOUR_OF_DAY));
        }

        // The pager moves only when its current page shows a different day than the working date;
        // a change of time alone leaves the page as it is.
        if (pager != null && adapter.getDateAt(pager.getCurrentItem()).toDayCount() != date.toDayCount()) {
            int pos = adapter.getPositionOf(date);

            // A date outside the adapter's pages makes that date the adapter's new start date, and
            // the position lookup is then repeated.
            if (pos < 0 || pos >= adapter.getCount()) {
                // restart the adapter at the current date
                adapter.startDate = new DateTime(date);
                adapter.notifyDataSetChanged();
                pos = adapter.getPositionOf(date);
            }
            pager.setCurrentItem(pos, false);
        }

        ViewUtils.setVisible(departureRadio, departureEnabled);
        ViewUtils.setVisible(arrivalRadio, arrivalEnabled);
    }

    /**
     * Handles clicks on the buttons next to the date/time selection, i.e. the forward presets
     */
    public class PresetForwardListener implements View.OnClickListener {

        public final int offsetMinutes;

        public PresetForwardListener(int offsetMinutes) {
            this.offsetMinutes = offsetMinutes;
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive before show() has created the dialog are ignored.
            if (dialog == null) {
                return;
            }

            dialog.dismiss();

            // calculate new date based on given offset
            DateTime dt = new DateTime();
            // The offset is added to the current wall-clock minute, not to the date chosen in the
            // dialog.
            dt.setField(Calendar.MINUTE, dt.field(Calendar.MINUTE) + offsetMinutes);
            date = dt;
            // according to the configuration, clicking "now" sets the application state back to
            // the default state instead and does not apply the request at all
            if (offsetMinutes == 0
                    && MainConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                boolean isDeparture = MainConfig.instance.getBoolean("REQUEST_NOW_ENABLES_DEPARTURE", true) || DateTimePickerDialog.this.isDeparture;
                listener.onChanged(null, isDeparture);
            } else {
                // Any other offset sends the computed time together with the current departure
                // choice.
                listener.onChanged(dt, isDeparture);
            }
        }
    }

    public class DepartureToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both radios share this listener, and only the departure radio's checked state
            // decides the flag.
            isDeparture = departureRadio.isChecked();
        }
    }

    /**
     * Resolves the date information referenced by the clicked preset view in the viewpager
     * and opens a date picker for it.
     */
    public class PresetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicked day views are expected to carry their DateTime under R.id.tag_date; a view
            // without one is ignored.
            DateTime date = (DateTime) v.getTag(R.id.tag_date);
            if (date == null) {
                return;
            }

            date = new DateTime(date);
            // Uses the hour and minute currently shown in the time picker, so the nested picker
            // starts from the displayed time.
            date.setField(Calendar.HOUR_OF_DAY, timePicker.getHour());
            date.setField(Calendar.MINUTE, timePicker.getMinute());

            // open a picker dialog to pick a date from the calendar.
            // this also gives the user the opportunity to pick a new date
            DatePickerDialogHelper picker = new DatePickerDialogHelper(context, new DateChangeListener(), date, true);

            // The nested picker always starts on departure and gets the same day bounds; its
            // result comes back through DateChangeListener.
            picker.minOffset = minOffset;
            picker.maxOffset = maxOffset;
            picker.show();
        }
    }

    public class DateChangeListener implements LineListener {

        @Override
        public void onChanged(DateTime date, boolean departure) {
            // A null date is ignored, and the departure flag from the nested picker is dropped, so
            // the radio choice here stays as it was.
            if (date != null) {
                DateTimePickerDialog.this.date = date;
                updateViews();
            }
        }
    }

    public class PreviousButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Page moves are kept within the adapter's range; PageChangeListener then updates the
            // date and the buttons.
            if (pager.getCurrentItem() > 0) {
                // move to previous page
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
        }
    }

    public class NextButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // get current page of adapter
            if (pager.getCurrentItem() < adapter.getCount() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        }
    }

    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int state) {
            // Combines the selected page's day with the time picker's hour and minute; for
            // example, a picker showing 14:30 gives that page's day at 14:30.
            DateTime newDate = adapter.getDateAt(state);
            newDate.setField(Calendar.HOUR_OF_DAY, timePicker.getHour());
            newDate.setField(Calendar.MINUTE, timePicker.getMinute());
            date = newDate;

            // With 10 pages, page 0 disables the earlier button and page 9 disables the later
            // button.
            earlierButton.setEnabled(state>0);
            laterButton.setEnabled(state<adapter.getCount()-1);

            updateViews();
        }
    }
}
