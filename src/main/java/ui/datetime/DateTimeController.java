/*
 * Keeps a date button and a time button on a form in step with the date held by a DateTimeProxy,
 * and lets the user change that date through pickers. The constructor stores the proxy and calls
 * refresh. On the UI thread, refresh finds the two buttons in the form fragment's view the first
 * time that view exists, attaches click listeners, and writes formatted text and spoken
 * descriptions taken from the proxy's date. Each click opens a date or time picker whose
 * ResultListener is given the click listener, which exposes this controller through getController.
 * setDate writes to the proxy and refreshes, so the buttons always show what the proxy holds.
 */
package ui.datetime;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.common.R;
import de.talnolor.ui.view.DateTimeButton;
import de.talnolor.utils.AppUtils;

import app.datetime.ResultListener;
import app.config.AppEnvironment;
import app.binding.ToolbarDialogFragment;
import app.format.TransitTextFormat;
import app.journey2.DateTime;
import app.ui.picker.DatePickerDialogHelper;
import app.ui.picker.TimePickerController;

/**
 * Shows the date and time held by a {@link DateTimeProxy} on the date and time buttons of a form.
 * Clicking a button opens a picker for the date or the time.
 */
public class DateTimeController implements DateTimeField {

    /**
     * Root view of the form fragment; it stays null until the fragment has a view, so each refresh
     * retries the button lookup until then.
     */
    public View view;

    /**
     * Handle views.
     **/
    public DateTimeButton dateButton;
    public DateTimeButton timeButton;

    /**
     * Supplies the Context used for formatting and for the pickers.
     */
    public AppEnvironment screen;
    /**
     * The current set date and time is stored in a proxy object.
     */
    public DateTimeProxy proxy;
    public ToolbarDialogFragment formFragment;

    /**
     * A null proxy is rejected because refresh and getDate read from it without checks. The first
     * refresh may run before the fragment has a view, in which case the buttons stay unset until a
     * later refresh.
     */
    public DateTimeController(AppEnvironment screen, ToolbarDialogFragment form, DateTimeProxy proxy) {
        if (proxy == null) {
            throw new IllegalArgumentException("no null proxy allowed");
        }
        this.screen = screen;
        this.formFragment = form;
        this.proxy = proxy;
        refresh();
    }

    @Override
    public void refresh() {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The lookup and listener wiring run only while view is null. Once view is set,
                // later refreshes only update the texts and keep the button references found the
                // first time.
                if (view == null) {
                    view = formFragment.getView();
                    if (view != null) {
                        dateButton = view.findViewById(R.id.button_date);
                        timeButton = view.findViewById(R.id.button_time);
                    }
                    if (dateButton != null)
                        dateButton.setOnClickListener(new DateClickListener());
                    if (timeButton != null)
                        timeButton.setOnClickListener(new TimeClickListener());
                }
                if (dateButton != null) {
                    String dateStr = TransitTextFormat.formatDate(
                            screen.getContext(), proxy.getDate());
                    dateButton.setText(dateStr);
                    // The spoken description uses a styled date format behind a localized prefix,
                    // not the visible button text.
                    dateButton.setContentDescription(screen.getContext().getString(
                            de.talnolor.android.R.string.haf_descr_date_prefix) + " " +
                            TransitTextFormat.formatDateStyled(
                                    screen.getContext(), proxy.getDate(), false, 2));
                }
                if (timeButton != null) {
                    String timeStr = TransitTextFormat.formatTime(
                            screen.getContext(), proxy.getDate());
                    timeButton.setText(timeStr);
                    // The time description reuses the visible time text behind its own localized
                    // prefix.
                    timeButton.setContentDescription(
                            screen.getContext().getString(R.string.haf_descr_time_prefix) + " " + timeStr);
                }
            }
        });
    }

    public class DateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Handing this listener to ResultListener lets the picker result reach the controller
            // through getController.
            new DatePickerDialogHelper(screen.getContext(), new ResultListener(this),
                    proxy.getDate(), true).show();
        }

        public DateTimeController getController() {
            return DateTimeController.this;
        }
    }

    public class TimeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            new TimePickerController(screen.getContext(), new ResultListener(this),
                    proxy.getDate(), true).show();
        }

        public DateTimeController getController() {
            return DateTimeController.this;
        }
    }


    @Override
    public void setDate(DateTime dateTime) {
        // A null date is replaced by a freshly constructed DateTime, so the proxy never receives
        // null from here.
        if (dateTime == null) {
            dateTime = new DateTime();
        }
        proxy.setDate(dateTime);
        refresh();
    }

    @Override
    public DateTime getDate() {
        return proxy.getDate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Before the first successful refresh both buttons are null, and the enabled state is not
        // stored for later.
        if (dateButton != null) {
            dateButton.setEnabled(enabled);
        }
        if (timeButton != null) {
            timeButton.setEnabled(enabled);
        }
    }
}
