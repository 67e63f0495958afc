/*
 * Edits the line filter of a trip request, choosing between including and excluding the listed
 * lines. onCreateView sets the radio group from the filter's include flag and fills the input with
 * the current lines joined by commas. applyLineFilter splits the input on commas, writes the
 * result into the same TripRequest and passes that request to the result holder. When the
 * configuration asks for immediate updates, leaving the screen applies the filter in onPause.
 */
package app.journey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import app.binding.BackAction;
import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;
import app.connection.request.TripRequest;
import app.contacts.FlyoutCloseListener;
import app.request.RequestParamsHolder;
import app.ui.UiTaskRunnable;
import de.talnolor.common.R;
import events.FilterCheckListener;
import app.journey3.CommonUtils;

public class LineFilterScreen extends ToolbarDialogFragment {
    public static final int NO_FLAGS = 0x0;
    public TripRequest filter;
    public EditText inputField;
    public RequestParamsHolder<TripRequest> resultCallback;

    public LineFilterScreen(TripRequest filter, RequestParamsHolder<TripRequest> resultCallback) {
        this.filter = filter;
        this.resultCallback = resultCallback;
    }

    /**
     * Empty or missing input sets the lines to null rather than to an empty array. The TripRequest
     * given to the constructor is changed in place, the holder always receives that same object,
     * and false is returned in every case.
     */
    public final boolean applyLineFilter() {
        if (this.inputField.getText() != null && this.inputField.getText().length() > 0) {
            this.filter.journeyFilterLines = CommonUtils.splitByAnyChar(this.inputField.getText().toString(), ",");
        } else {
            this.filter.journeyFilterLines = null;
        }
        resultCallback.set(this.filter);
        return false;
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BackAction action = new BackAction(this);
        runWhenAttached(new UiTaskRunnable(this, action));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(requireContext().getString(R.string.haf_option_line_filter));
        ViewGroup optionsLayout = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_option_line_filter, container, false);
        RadioGroup radioGroup = optionsLayout.findViewById(R.id.group_line_filter);
        // The include flag decides which radio button starts checked. Later changes go to
        // FilterCheckListener.
        radioGroup.check(this.filter.journeyFilterLinesInclude ? R.id.line_filter_include : R.id.line_filter_exclude);
        radioGroup.setOnCheckedChangeListener(new FilterCheckListener(this));
        this.inputField = optionsLayout.findViewById(R.id.input_line_filter);
        String[] lines = this.filter.journeyFilterLines;
        // With no line filter set, the input stays empty.
        if (lines != null) {
            this.inputField.setText(CommonUtils.joinWithSeparator(lines, ","));
        }

        ImageButton resetButton = optionsLayout.findViewById(R.id.button_reset_line_filter);
        if (resetButton != null) {
            resetButton.setOnClickListener(new FlyoutCloseListener(this));
        }
        return optionsLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.instance.isUpdateImmediately()) {
            applyLineFilter();
        }
    }
}
