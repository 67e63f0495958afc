/*
 * Shows a dialog with a TimePicker for the controller's own DateTime and keeps the picker and time
 * in step. show() must run before updateTimeFields(), because show() inflates the layout and
 * assigns timePicker. When the configuration flag allows presets, show() wires three buttons to
 * PresetClickListener instances, which replace time and call updateTimeFields() again.
 */
package app.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;

import emergencycontact.edit.DialogClickListener;

import app.format.ViewUtils;
import app.push.LineListener;

import app.journey2.DateTime;

import java.util.Calendar;

public class TimePickerController {
	public final Context context;
	public final boolean presetsEnabled;
	public TimePicker timePicker;
	public DateTime time;
	public LineListener listener;

	public TimePickerController(Context ctx, LineListener listener, DateTime time, boolean presets) {
		this.context = ctx;
		this.listener = listener;
		// Builds a separate DateTime from the given one, so the controller does not hold the
		// caller's object itself.
		this.time = new DateTime(time);
		this.presetsEnabled = presets;
	}

	/**
	 * Shows the time picker dialog using the stored time as initial value.
	 */
	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup dialogLayout = (ViewGroup) inflater.inflate(R.layout.haf_timepicker_dialog, null);

		timePicker = (TimePicker) dialogLayout.findViewById(R.id.picker_time);
		timePicker.setIs24HourView(MainConfig.instance.isUnavailable());
		updateTimeFields();

		boolean useTimePresets = MainConfig.instance.getBoolean("PUSH_INTERVAL_SHOW_TIME_PRESETS", false);
		ViewUtils.setVisible(dialogLayout.findViewById(R.id.picker_time_presets), useTimePresets);

		if (useTimePresets) {
			// Indexes 0, 1 and 2 set the time to now, now plus 15 minutes and now plus one hour,
			// replacing any time chosen so far.
			View.OnClickListener listener = new PresetClickListener(this, 0);
			dialogLayout.findViewById(R.id.button_datetime_forward_1).setOnClickListener(listener);
			listener = new PresetClickListener(this, 1);
			dialogLayout.findViewById(R.id.button_datetime_forward_2).setOnClickListener(listener);
			listener = new PresetClickListener(this, 2);
			dialogLayout.findViewById(R.id.button_datetime_forward_3).setOnClickListener(listener);
		}

		builder.setView(dialogLayout);

		builder.setPositiveButton(R.string.haf_ok, new DialogClickListener(this));
		// Cancel has no listener, so it only closes the dialog; a preset already written to time
		// is not reverted.
		builder.setNegativeButton(R.string.haf_cancel, null);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Sets the displayed time of the picker dialog to the stored time.
	 */
	public final void updateTimeFields() {
		// Calendar.HOUR_OF_DAY gives 0 to 23, which setHour takes whether or not the picker shows
		// 24-hour time; for example, 21:05 sets minute 5 and hour 21.
		timePicker.setMinute(time.field(Calendar.MINUTE));
		timePicker.setHour(time.field(Calendar.HOUR_OF_DAY));
	}


}
