/*
 * Runs one of two push setup steps on a details screen's progress dialog. The first sets the alert
 * message and shows the dialog. The second shows a short success snackbar on the connection
 * container, dismisses the dialog and refreshes the screen's subscription state.
 */
package app.connection.details;

import android.app.ProgressDialog;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.common.R;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class PushSetupRunnable implements Runnable {
  // 0 shows the progress dialog, any other value reports success and closes it
  public final int action;
  public final ConnectionDetailsScreen.DetailsLoader listener;
  public final ProgressDialog dialog;

  @Override
  public final void run() {
    switch (action) {
      case 0: {
        ConnectionDetailsScreen.DetailsLoader listener = this.listener;
        ProgressDialog dialog = this.dialog;
        // The message is set before show(), so the dialog opens with the text already in place.
        dialog.setMessage(listener.screen.requireContext().getString(R.string.haf_pushdialog_set_connection_alert));
        dialog.show();
        return;
      }
      default: {
        ConnectionDetailsScreen.DetailsLoader listener = this.listener;
        ProgressDialog dialog = this.dialog;
        // The snackbar is anchored to the connection container, and its text comes from that
        // view's resources.
        View view = listener.screen.connectionContainer;
        Snackbar.make(view, view.getResources().getText(R.string.haf_push_setup_success), Snackbar.LENGTH_SHORT).show();
        dialog.dismiss();
        // The subscription state is refreshed only after the dialog is dismissed.
        listener.screen.updateSubscriptionState();
        return;
      }
    }
  }

  public PushSetupRunnable(ConnectionDetailsScreen.DetailsLoader listener, ProgressDialog dialog, int action) {
    this.action = action;
    this.listener = listener;
    this.dialog = dialog;
  }
}
