/*
 * One click listener class serves both buttons of a DurationPickerDialog, and which picks the
 * behaviour. 0 is the OK button. Any other value is the reset button.
 */
package app.journey;

import android.content.DialogInterface;

public final class DurationDialogClickListener implements DialogInterface.OnClickListener {
    public final DurationPickerDialog dialog;
    public final int which;

    public DurationDialogClickListener(DurationPickerDialog durationPickerDialog, int i) {
        this.which = i;
        this.dialog = durationPickerDialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.which) {
            case 0:
                DurationPickerDialog durationPickerDialog = this.dialog;
                // Clearing focus first makes the pickers commit any value still being typed before
                // getValue is read.
                durationPickerDialog.hoursPicker.clearFocus();
                durationPickerDialog.minutesPicker.clearFocus();
                int i2 = durationPickerDialog.maxMinutes;
                // The minutes picker holds a step index, not minutes. With hours 2, index 3 and
                // step 15 this gives 120 + 45 = 165 minutes, capped at maxMinutes.
                int min = Math.min(i2, (durationPickerDialog.hoursPicker.getValue() * 60) + (durationPickerDialog.minutesPicker.getValue() * durationPickerDialog.stepMinutes));
                DurationPickerDialog.OnDurationSetListener onDurationSetListener = durationPickerDialog.listener;
                // Without a listener, the click has no effect beyond the dialog closing.
                if (onDurationSetListener != null) {
                    onDurationSetListener.onDurationSet(min);
                    return;
                }
                return;
            // Reset ignores the pickers and reports initialValue, or 0 when initialValue is null.
            default:
                DurationPickerDialog durationPickerDialog2 = this.dialog;
                Integer num = durationPickerDialog2.initialValue;
                int intValue = num == null ? 0 : num.intValue();
                DurationPickerDialog.OnDurationSetListener onDurationSetListener2 = durationPickerDialog2.listener;
                if (onDurationSetListener2 != null) {
                    onDurationSetListener2.onDurationSet(intValue);
                    return;
                }
                return;
        }
    }
}
