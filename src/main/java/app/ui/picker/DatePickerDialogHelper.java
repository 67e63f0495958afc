/*
 * Shows a dialog with a calendar-style date picker and departure/arrival radio buttons, built from
 * the date, listener and departure flag passed to the constructor. The radio buttons keep the
 * departure flag current through ToggleClickListener. The confirm button and dismissal are handed
 * to listener classes that receive this helper, and cancel uses a shared listener. The picker and
 * radio fields stay null until show() runs.
 */
package app.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import buttons.CancelClickListener;
import emergencycontact.edit.DialogClickListener;
import app.push.LineListener;
import app.startup.DismissListenerAdapter;
import app.journey2.DateTime;

import de.talnolor.common.R;

import java.util.Calendar;

public class DatePickerDialogHelper {
    public final Context context;
    public final LineListener listener;
    public final DateTime date;
    public boolean departure;

    public DatePicker datePicker;
    public RadioButton departureButton;
    public RadioButton arrivalButton;


    /**
     * Day bounds relative to today, where -1 means no bound; show() reads them once, so set them
     * before calling it.
     */
    public int minOffset = -1;
    public int maxOffset = -1;

    public DatePickerDialogHelper(Context ctx, LineListener listener, DateTime date, boolean departure) {
        this.context = ctx;
        this.listener = listener;
        this.date = new DateTime(date);
        this.departure = departure;
    }


    public void show() {

        // create an intermediate dialog that allows for picking a date
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ViewGroup panel = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_datepicker_dialog, null);

        // the datepicker to pick the date
        datePicker = (DatePicker) panel.findViewById(R.id.picker_date);
        datePicker.setCalendarViewShown(true);
        datePicker.setSpinnersShown(false);
        datePicker.updateDate(this.date.field(Calendar.YEAR),
                date.field(Calendar.MONTH), date.field(Calendar.DAY_OF_MONTH));

        if (minOffset > -1) {
            // Example: minOffset 0 makes today the earliest selectable day, and 3 makes it three
            // days ahead, converted from a day count to milliseconds.
            datePicker.setMinDate(DateTime.fromDays(new DateTime().toDayCount() + minOffset).getMillis());
        }

        if (maxOffset > -1) {
            datePicker.setMaxDate(DateTime.fromDays(new DateTime().toDayCount() + maxOffset).getMillis());
        }

        departureButton = (RadioButton) panel.findViewById(R.id.radio_departure);
        departureButton.setChecked(departure);
        arrivalButton = (RadioButton) panel.findViewById(R.id.radio_arrival);
        arrivalButton.setChecked(!departure);

        // Both radios get the same listener class; the index only tells them apart, and the flag
        // is always read from the departure button.
        departureButton.setOnClickListener(new ToggleClickListener(this, 0));
        arrivalButton.setOnClickListener(new ToggleClickListener(this, 1));

        // use the inflated panel as the dialog's custom view
        builder.setView(panel);
        builder.setPositiveButton(R.string.haf_ok, new DialogClickListener(this));
        builder.setNegativeButton(R.string.haf_cancel, CancelClickListener.INSTANCE);
        builder.setOnDismissListener(new DismissListenerAdapter(this));
        builder.create().show();
    }

}
