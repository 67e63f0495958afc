/*
 * Click listener that opens the presenter's destination picker, ignoring the clicked view.
 */
package app.planner.actions;

import android.view.View;

import app.planner.ConnectionRequestActions;

public final class RefreshClickListener implements View.OnClickListener {
    public final ConnectionRequestActions presenter;

    @Override
    public final void onClick(View view) {
        presenter.openDestinationPicker();
    }

    public RefreshClickListener(ConnectionRequestActions presenter) {
        this.presenter = presenter;
    }
}
