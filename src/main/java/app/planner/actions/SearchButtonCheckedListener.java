/*
 * Forwards the search button's checked flag to the presenter's triggerRequest; the view itself is
 * not used.
 */
package app.planner.actions;

import android.view.View;

import de.talnolor.ui.view.OnlineOfflineSearchButton;
import app.planner.ConnectionRequestActions;

public final class SearchButtonCheckedListener implements OnlineOfflineSearchButton.OnSearchListener {
    public final ConnectionRequestActions presenter;

    @Override
    public final void onSearch(View view, boolean checked) {
        presenter.triggerRequest(checked);
    }

    public SearchButtonCheckedListener(ConnectionRequestActions presenter) {
        this.presenter = presenter;
    }
}
