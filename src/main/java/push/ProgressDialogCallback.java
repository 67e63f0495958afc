package push;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.format.ToastUtils;
import app.map.reachability.TaskRunnable;
import app.push3.AboCallback;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

/**
 * Callback for saving region channels. It shows a dialog while the request runs, and on error or
 * finish it dismisses the dialog.
 */
public class ProgressDialogCallback implements AboCallback {
    public final RegionPushChannelsFragment.SaveClickListener saveClick;
    public final ProgressDialog dialog;

    public ProgressDialogCallback(RegionPushChannelsFragment.SaveClickListener v, ProgressDialog dialog) {
        this.saveClick = v;
        this.dialog = dialog;
    }

    @Override
    public void showError(CharSequence errorMessage) {
        // The subscribe task calls back on its own thread; the dialog and the toast belong to
        // the UI thread. The passed error message is not shown; the toast always uses the generic
        // push error text.
        AppUtils.runOnUiThread(() -> {
            dialog.dismiss();
            ToastUtils.showToastResource(saveClick.fragment.requireContext(), R.string.haf_error_push, Toast.LENGTH_SHORT);
        });
    }

    @Override
    public void onStarted() {
        // Showing the dialog is posted to the UI thread.
        AppUtils.runOnUiThread(new TaskRunnable(this, dialog));
    }

    @Override
    public void onFinished() {
        AppUtils.runOnUiThread(() -> {
            dialog.dismiss();
            ((ScreenNavigation) saveClick.fragment.getViewNavigator()).navigateToRoot();
        });
    }
}
