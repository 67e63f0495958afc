/*
 * Applies the SWITCH_DIRECTIONS operation to the view model's request state and notifies start,
 * target and via observers. It then passes the requester's date through
 * HciUtils.applySearchNowMode before the request listener is told.
 */
package app.planner.actions;

import android.view.View;

import ui.datetime.DateTimeProxy;
import de.talnolor.data.request.ParameterChangeListener;
import de.talnolor.tracking.Webbug;
import app.planner.ConnectionRequestActions;
import requestmodel.ConnectionRequestViewModel;
import requestmodel.RequestOperation;
import app.journey3.HciUtils;

public final class SwitchDirectionsClickListener implements View.OnClickListener {
    public final ConnectionRequestActions presenter;

    @Override
    public final void onClick(View view) {
        ConnectionRequestActions presenter = this.presenter;
        Webbug.trackEvent("tripplanner-switchdirections-pressed");
        ConnectionRequestViewModel viewModel2 = presenter.viewModel;
        viewModel2.requestState.apply(RequestOperation.SWITCH_DIRECTIONS);
        // All three notifications come after the operation, so observers see start, target and
        // vias already changed.
        viewModel2.notifyStartChanged();
        viewModel2.notifyTargetChanged();
        viewModel2.notifyViasChanged();
        DateTimeProxy locationRequester = presenter.locationRequester;
        // The current date is rewritten by applySearchNowMode and set back on the requester.
        locationRequester.setDate(HciUtils.applySearchNowMode(locationRequester.getDate()));
        // The request listener is told last, after model and date are updated, with change source
        // LAST_LOCATION.
        presenter.getRequestListener().onParameterChanged(ParameterChangeListener.ChangeSource.LAST_LOCATION);
    }

    public SwitchDirectionsClickListener(ConnectionRequestActions presenter) {
        this.presenter = presenter;
    }
}
