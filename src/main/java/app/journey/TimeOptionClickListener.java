/*
 * Opens a date and time picker for a ShareLocationDialog. The picked value is written back through
 * updateTime, together with the text and anchor views given at construction.
 */
package app.journey;

import android.view.View;
import android.widget.TextView;

import app.format.ViewUtils;
import app.journey2.DateTime;
import app.push.LineListener;
import app.ui.picker.DateTimePickerDialog;

public final class TimeOptionClickListener implements View.OnClickListener {
    public final TextView textView;
    public final View anchorView;
    public final ShareLocationDialog owner;

    public TimeOptionClickListener(TextView textView, View anchorView, ShareLocationDialog owner, DateTime time) {
        this.textView = textView;
        this.anchorView = anchorView;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ShareLocationDialog owner = this.owner;
        LineListener listener = new LineListener() {
            @Override
            public final void onChanged(DateTime dateTime, boolean confirmed) {
                TimeOptionClickListener self = TimeOptionClickListener.this;
                ShareLocationDialog owner = self.owner;
                TextView textView = self.textView;
                View anchorView = self.anchorView;
                owner.updateTime(dateTime, textView, anchorView);
            }
        };
        DateTime time;
        // The picker starts at the dialog's current time, or at a new DateTime when none is set.
        // Its radios are disabled and the presets row hidden before it is shown.
        DateTimePickerDialog dialog = new DateTimePickerDialog(owner.getContext(), listener, (time = owner.time) == null ? new DateTime() : time, false);
        dialog.setRadioEnabled(false, false);
        ViewUtils.setVisible(dialog.presetsLayout, false);
        dialog.show();
    }
}
