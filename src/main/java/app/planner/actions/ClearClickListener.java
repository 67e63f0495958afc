/*
 * Click listener that resets the presenter's connection request, ignoring the clicked view.
 */
package app.planner.actions;

import android.view.View;

import app.planner.ConnectionRequestActions;

public final class ClearClickListener implements View.OnClickListener {
    public final ConnectionRequestActions presenter;

    @Override
    public final void onClick(View view) {
        this.presenter.resetRequest();
    }

    public ClearClickListener(ConnectionRequestActions presenter) {
        this.presenter = presenter;
    }
}
