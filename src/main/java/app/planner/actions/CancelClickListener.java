/*
 * Click listener that asks the ConnectionRequestActions presenter to open its options, ignoring
 * the clicked view.
 */
package app.planner.actions;

import android.view.View;

import app.planner.ConnectionRequestActions;

public final class CancelClickListener implements View.OnClickListener {
    public final ConnectionRequestActions presenter;

    @Override
    public final void onClick(View view) {
        this.presenter.openOptions();
    }

    public CancelClickListener(ConnectionRequestActions presenter) {
        this.presenter = presenter;
    }
}
