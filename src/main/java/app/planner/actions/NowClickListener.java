/*
 * Clears the date of the presenter's date requester and selects the state holder when
 * REQUEST_NOW_ENABLES_DEPARTURE is on, which it is by default. It then refreshes the requester,
 * sets its enabled flag, and tells the request listener that any parameter changed.
 */
package app.planner.actions;

import android.view.View;

import app.config.AppConfig;
import de.talnolor.data.request.ParameterChangeListener;
import de.talnolor.tracking.Webbug;
import app.planner.ConnectionRequestActions;

public final class NowClickListener implements View.OnClickListener {
    public final ConnectionRequestActions presenter;

    @Override
    public final void onClick(View view) {
        ConnectionRequestActions presenter = this.presenter;
        Webbug.trackEvent("tripplanner-now-pressed");
        presenter.locationRequester.setDate(null);
        if (AppConfig.instance.getBoolean("REQUEST_NOW_ENABLES_DEPARTURE", true)) {
            presenter.stateHolder.setSelected(true);
        }
        presenter.locationRequester.refresh();
        // The requester stays enabled only while the request has no journey set.
        presenter.locationRequester.setEnabled(presenter.requestHolder.get().journey == null);
        // The listener is notified last, after the date, state and enabled flag have been updated.
        presenter.getRequestListener().onParameterChanged(ParameterChangeListener.ChangeSource.ANY);
    }

    public NowClickListener(ConnectionRequestActions presenter) {
        this.presenter = presenter;
    }
}
