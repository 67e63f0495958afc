/*
 * Handles taps on the three overview buttons, choosing the behavior by the action code given at
 * construction. Code 0 opens a date/time picker seeded from the current request and dismisses the
 * picker tooltip. The other codes ask the SearchViewModel to scroll to earlier or later
 * connections.
 */
package app.overview;

import android.view.View;

import app.journey2.DateTime;
import app.request.RequestParams;
import app.search2.SearchViewModel;
import app.tooltip.TooltipManager;
import app.ui.picker.DateTimePickerDialog;

import de.talnolor.android.R;

public final class OverviewClickListener implements View.OnClickListener {
    // 0: date/time picker, 1: earlier connections, otherwise: later connections
    public final int action;
    public final ConnectionOverviewFragment fragment;

    public OverviewClickListener(ConnectionOverviewFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch(action) {
            case 0:
                SearchViewModel viewModel = fragment.viewModel;
                RequestParams requestParams = viewModel.requestParams;
                // Without request parameters no picker opens, but the tooltip below is still
                // dismissed; a missing request time falls back to a new DateTime.
                if (requestParams != null) {
                    DateTime dateTime = requestParams.requestTime;
                    if (dateTime == null) {
                        dateTime = new DateTime();
                    }

                    // The picker reports back through an inner RequestResultListener of the same
                    // view model and also receives the request's departureFlag.
                    DateTimePickerDialog dialog = new DateTimePickerDialog(viewModel.context, viewModel.new RequestResultListener(true), dateTime, viewModel.requestParams.departureFlag);
                    dialog.show();
                }
                TooltipManager mapController = fragment.getMapController();
                if (mapController != null) {
                    mapController.dismissKey(fragment.getString(R.string.haf_tooltip_overview_timepicker_key));
                }
                break;
            case 1:
                fragment.viewModel.scroll(false);
                break;
            // Any code other than 0 and 1 lands here and scrolls with true.
            default:
                fragment.viewModel.scroll(true);
        }
    }
}
