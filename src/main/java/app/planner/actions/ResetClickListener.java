/*
 * Click listener that opens the presenter's origin picker, ignoring the clicked view.
 */
package app.planner.actions;

import android.view.View;

import app.planner.ConnectionRequestActions;

public final class ResetClickListener implements View.OnClickListener {
    public final ConnectionRequestActions presenter;

    @Override
    public final void onClick(View view) {
        presenter.openOriginPicker();
    }

    public ResetClickListener(ConnectionRequestActions presenter) {
        this.presenter = presenter;
    }
}
