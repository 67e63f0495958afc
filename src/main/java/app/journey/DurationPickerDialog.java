/*
 * Builds an AlertDialog that picks a duration in minutes from an hours picker and a minutes
 * picker. The caller sets title, maxMinutes, currentMinutes, stepMinutes, initialValue and
 * listener before calling createDialog. DurationDialogClickListener reads the pickers and these
 * fields when a button is pressed. createDialog clamps the fields in place, so after it runs they
 * hold the values actually used.
 */
package app.journey;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

public class DurationPickerDialog {
    public OnDurationSetListener listener;
    public NumberPicker hoursPicker;
    /**
     * Value reported by the reset button. Null reports 0.
     */
    public Integer initialValue;
    /**
     * 5999 minutes is 99 h 59 min, which matches the hours picker's top value of 99.
     */
    public int maxMinutes = 5999;
    public NumberPicker minutesPicker;
    /**
     * Preset duration in minutes. It is capped at maxMinutes when the dialog is built.
     */
    public int currentMinutes = 0;
    /**
     * Granularity of the minutes picker. It is reduced until it divides 60.
     */
    public int stepMinutes = 1;
    public String title;

    public interface OnDurationSetListener {
        void onDurationSet(int i);
    }

    public Dialog createDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_dialog_duration_picker, (ViewGroup) null);
        this.hoursPicker = (NumberPicker) viewGroup.findViewById(de.talnolor.common.R.id.number_hours);
        this.minutesPicker = (NumberPicker) viewGroup.findViewById(de.talnolor.common.R.id.number_minutes);
        NumberPicker numberPicker = this.hoursPicker;
        // These defaults apply only if a picker is missing from the layout. Otherwise the block
        // below overwrites them.
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(99);
        NumberPicker numberPicker2 = this.minutesPicker;
        numberPicker2.setMinValue(0);
        numberPicker2.setMaxValue(59);
        builder.setView(viewGroup);
        builder.setPositiveButton(R.string.haf_ok, new DurationDialogClickListener(this, 0));
        builder.setNegativeButton(de.talnolor.common.R.string.haf_reset, new DurationDialogClickListener(this, 1));
        builder.setTitle(this.title);
        AlertDialog dialog = builder.create();
        if (!(this.hoursPicker == null || this.minutesPicker == null)) {
            // Keeps maxMinutes within 1..5999.
            if (this.maxMinutes < 1) {
                this.maxMinutes = 1;
            } else if (this.maxMinutes >= 6000) {
                this.maxMinutes = 5999;
            }
            if (this.currentMinutes > this.maxMinutes) {
                this.currentMinutes = this.maxMinutes;
            }
            if (this.stepMinutes < 1) {
                this.stepMinutes = 1;
            } else if (this.stepMinutes >= 60) {
                this.stepMinutes = 30;
            }
            // shrink the step until it divides an hour evenly
            while (60 % this.stepMinutes > 0) {
                // For example, a step of 7 falls to 6, and a step of 59 falls to 30.
                this.stepMinutes--;
            }
            this.hoursPicker.setMinValue(0);
            // For example, maxMinutes 150 allows hours 0..2. The minutes picker is not limited by
            // the remainder, but the listener caps the total.
            this.hoursPicker.setMaxValue(this.maxMinutes / 60);
            this.hoursPicker.setValue(this.currentMinutes / 60);
            this.minutesPicker.setMinValue(0);
            // Each index stands for index × step minutes and is shown with two digits. A step of
            // 15 gives 4 entries: 00, 15, 30, 45.
            this.minutesPicker.setMaxValue((60 / this.stepMinutes) - 1);
            String[] strArr = new String[(60 / this.stepMinutes)];
            for (int i = 0; i < strArr.length; i++) {
                int i2 = i * this.stepMinutes;
                strArr[i] = (i2 < 10 ? "0" : "") + i2;
            }
            this.minutesPicker.setDisplayedValues(strArr);
            // Makes the picker's text field accept numbers only.
            forceNumericKeyboard(this.minutesPicker);
            // Rounds down to the step. With currentMinutes 50 and step 15, the index is 3, which
            // shows 45.
            this.minutesPicker.setValue((this.currentMinutes % 60) / this.stepMinutes);
        }
        return dialog;
    }

    /**
     * Walks the child views recursively and sets a numeric input type on every EditText it finds.
     */
    public final void forceNumericKeyboard(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                forceNumericKeyboard((ViewGroup) childAt);
            } else if (childAt instanceof EditText) {
                ((EditText) childAt).setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }
}
