/*
 * Receives push subscription setup callbacks for a connection details screen and forwards each one
 * to the UI thread as a runnable that holds this callback and the progress dialog. Errors carry
 * the details text, and finishing carries the monitored connection data.
 */
package app.connection.details;

import android.app.ProgressDialog;

import app.widget.ActionRunnable;
import de.talnolor.data.JourneyMonitor;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.AppUtils;
import app.push3.AboCallback;
import app.map.reachability.TaskRunnable;

import java.util.Objects;

public class PushSetupCallback implements AboCallback {
  public final ConnectionDetailsScreen screen;
  public final ProgressDialog dialog;
  public final JourneyMonitor connectionData;

  @Override
  public void showError(CharSequence details) {
    ActionRunnable runnable = new ActionRunnable(this, dialog, details);
    // Each callback checks screen for null before posting, so a missing screen throws on the
    // calling thread and nothing is posted.
    Objects.requireNonNull(screen);
    AppUtils.runOnUiThread(runnable);
  }

  @Override
  public void onStarted() {
    TaskRunnable runnable = new TaskRunnable(this, dialog);
    Objects.requireNonNull(screen);
    AppUtils.runOnUiThread(runnable);
  }

  @Override
  public void onFinished() {
    ActionRunnable runnable = new ActionRunnable(this, dialog, connectionData);
    Objects.requireNonNull(screen);
    AppUtils.runOnUiThread(runnable);
  }

  public PushSetupCallback(ConnectionDetailsScreen screen, ProgressDialog dialog,
                           JourneyMonitor connectionData) {
    this.screen = screen;
    this.dialog = dialog;
    this.connectionData = connectionData;
  }
}
