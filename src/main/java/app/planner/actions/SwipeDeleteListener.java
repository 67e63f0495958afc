/*
 * On a swipe, clears the presenter's connection request and offers an undo snackbar whose
 * RequestUpdateAction receives the request as it was before the reset. The request listener hears
 * about the change only when the search trigger is ANY_INPUT.
 */
package app.planner.actions;

import android.view.View;

import app.connection.request.TripRequest;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.request.ParameterChangeListener;
import de.talnolor.ui.view.HorizontalSwipeLayout;
import app.planner.ConnectionRequestActions;
import app.planner.RequestUpdateAction;

public final class SwipeDeleteListener implements HorizontalSwipeLayout.SwipeListener {
    public final ConnectionRequestActions presenter;

    @Override
    public final void onSwiped(View view) {
        ConnectionRequestActions presenter = this.presenter;
        // The request is read before resetRequest so that the undo action gets the request from
        // before the reset.
        TripRequest oldRequest = presenter.requestHolder.get();
        presenter.resetRequest();
        if (presenter.searchTrigger == MainConfig.SearchTrigger.ANY_INPUT) {
            presenter.getRequestListener().onParameterChanged(ParameterChangeListener.ChangeSource.ANY);
        }
        presenter.showSnackbar(presenter.context.getString(R.string.haf_undo_delete_option), presenter.context.getString(R.string.haf_undo), new RequestUpdateAction(presenter, oldRequest));
    }

    public SwipeDeleteListener(ConnectionRequestActions presenter) {
        this.presenter = presenter;
    }
}
