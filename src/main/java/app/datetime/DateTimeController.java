/*
 * Drives a date/time button inside a dialog fragment. The button shows a departure or arrival
 * label with the proxy's date and time, or a "now" text when the proxy holds no date, and opens a
 * picker when tapped. The proxy stores the date and a Selectable stores whether departure is
 * chosen; each setter writes one of them and then calls refresh, which re-binds the button on the
 * UI thread. Picker results come back through ResultListener, which updates both and notifies the
 * optional request listener. Instances come from Builder, and a null proxy is rejected.
 */
package app.datetime;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import app.binding.ToolbarDialogFragment;
import app.config.BaseConfig;
import app.format.TransitTextFormat;
import app.journey2.DateTime;
import app.ui.picker.DateTimePickerDialog;
import app.ui.selection.Selectable;
import app.ui.selection.SelectableItem;
import de.talnolor.common.R;
import de.talnolor.data.request.ParameterChangeListener;
import de.talnolor.app.ViewNavigator;
import de.talnolor.ui.view.DateTimeButton;
import de.talnolor.utils.AppUtils;

import ui.datetime.DateTimeField;
import ui.datetime.DateTimeProxy;

public class DateTimeController implements DateTimeField, SelectableItem {

    public Context context;
    public ViewNavigator app;
    public DateTimeProxy proxy;
    public final ParameterChangeListener request;
    public ToolbarDialogFragment fragment;

    public DateTimeButton button;
    public Selectable departureState;
    public boolean useShortFormat;
    public boolean allowDates = true;
    public boolean allowTimes = true;

    /**
     * Ends with refresh. If the fragment has no view yet, button stays null until a later refresh
     * finds it.
     */
    public DateTimeController(Builder builder) {
        if (builder.proxy == null) {
            throw new IllegalArgumentException("no null proxy allowed");
        }
        this.app = builder.app;
        this.context = builder.context;
        this.fragment = builder.fragment;
        this.proxy = builder.proxy;
        this.departureState = builder.departureState;
        this.useShortFormat = builder.flag;
        this.request = builder.request;
        refresh();
    }

    @Override
    public void setSelected(boolean selected) {
        // Only a real change writes the state and refreshes, so repeating the current value does
        // no UI work.
        if (departureState.isSelected() != selected) {
            departureState.setSelected(selected);
            refresh();
        }
    }

    @Override
    public boolean isSelected() {
        return departureState.isSelected();
    }

    @Override
    public void refresh() {
        // All view work is posted to the UI thread, so refresh may be called from any thread. The
        // label reads the proxy and selection state when the runnable runs, not when it is posted.
        AppUtils.runOnUiThread(new Runnable() {
            public void run() {
                // The button is looked up on every refresh and gets a fresh click listener. If the
                // fragment view is gone, the last found button is kept and still updated.
                View fragmentView = fragment.getView();
                if (fragmentView != null) {
                    button = fragmentView.findViewById(R.id.button_datetime);
                }
                if (button != null) {
                    button.setOnClickListener(new DateTimeClickListener());
                }
                if (button == null) {
                    return;
                }

                String label;
                if (departureState.isSelected()) {
                    label = context.getString(R.string.haf_departure_short);
                } else {
                    label = context.getString(R.string.haf_arrival_short);
                }

                String datetime;
                String description;
                DateTime date = proxy.getDate();
                if (date != null) {
                    // The visible date uses style 5 or 1 depending on useShortFormat, while the
                    // description built below always uses style 2.
                    String dateStr = TransitTextFormat.formatDateStyled(context, date, false,
                            useShortFormat ? 5 : 1);
                    String timeStr = TransitTextFormat.formatTime(context, date);
                    datetime = context.getString(R.string.haf_datetime_arrdep_format, label,
                            dateStr, timeStr);

                    description = context.getString(de.talnolor.android.R.string.haf_descr_date_prefix) + " "
                            + TransitTextFormat.formatDateStyled(context, date, false,
                            2) + " "
                            + context.getString(R.string.haf_descr_time_prefix) + " " + timeStr;
                } else {
                    datetime = context.getString(R.string.haf_now_arrdep_format, label,
                            context.getString(R.string.haf_date_now));
                    description = context.getString(R.string.haf_descr_time_prefix) + " " +
                            context.getString(R.string.haf_date_now);
                }

                // Only the visible text goes through Html.fromHtml; the content description is
                // assembled as a plain string.
                Spanned text = Html.fromHtml(datetime);
                button.setText(text);
                button.setContentDescription(context.getString(R.string.haf_descr_datetime_arrdep_format,
                        context.getString(departureState.isSelected() ? R.string.haf_descr_dep : R.string.haf_descr_arr),
                        description));
            }
        });
    }

    @Override
    public void setDate(DateTime time) {
        // with REQUEST_NOW_SETS_NOW_MODE off, a null date is replaced by a new DateTime
        if (time == null && !BaseConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            proxy.setDate(new DateTime());
        } else {
            // When the flag is on (its default), a null date stays null, and refresh then shows
            // the "now" text.
            proxy.setDate(time);
        }
        refresh();
    }

    @Override
    public DateTime getDate() {
        return proxy.getDate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Before a button has been found this call does nothing, and the value is not stored for a
        // later bind.
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public class DateTimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opens at the proxy date, or at a new DateTime when none is set, with the current
            // departure choice; the result is handled by ResultListener kind 0.
            DateTimePickerDialog picker = new DateTimePickerDialog(
                    context,
                    new ResultListener(this),
                    proxy.getDate() != null ? proxy.getDate() : new DateTime(),
                    departureState.isSelected());
            picker.setRadioEnabled(allowDates, allowTimes);
            picker.show();
        }

        /**
         * Gives ResultListener access to the outer controller.
         */
        public DateTimeController getController() {
            return DateTimeController.this;
        }
    }

    /**
     * Context and navigator are fixed at creation; the other fields are assigned directly before
     * build. refresh dereferences fragment and departureState, so they need values as well as
     * proxy.
     */
    public static class Builder {
        public final Context context;
        public final ViewNavigator app;
        public ParameterChangeListener request = null;
        public DateTimeProxy proxy;
        public ToolbarDialogFragment fragment;
        public Selectable departureState;
        /**
         * Passed on as useShortFormat.
         */
        public boolean flag = false;

        public Builder(Context context, ViewNavigator app) {
            this.context = context;
            this.app = app;
        }

        public DateTimeController build() {
            return new DateTimeController(this);
        }
    }

}
