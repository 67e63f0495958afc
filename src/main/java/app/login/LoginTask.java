/*
 * Runs the cloud login off the UI thread, then closes the login screen's progress dialog and posts
 * a success or failure message to the UI thread.
 */
package app.login;

import android.app.ProgressDialog;

import app.cloud.CloudService;
import app.cloud2.CloudServiceException;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

public class LoginTask implements Runnable {

    public final LoginScreen screen;
    public final String username;
    public final String password;

    public LoginTask(LoginScreen screen, String username, String password) {
        this.screen = screen;
        this.username = username;
        this.password = password;
    }

    @Override
    public void run() {
        // Any result other than 0 counts as failure, including this -1 when a
        // CloudServiceException is thrown.
        int result = -1;

        try {
            // The service is initialized on first use, with the screen's context.
            if (!CloudService.initialized) {
                CloudService.init(screen.getContext());
            }
            result = CloudService.login(username, password);
        } catch (CloudServiceException e) {
            // result stays -1, so the failure message is shown
        }

        ProgressDialog dialog = screen.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        if (result == 0) {
            AppUtils.runOnUiThread(new ShowMessageTask(screen, R.string.haf_message_login_successful));
        } else {
            AppUtils.runOnUiThread(new ShowMessageTask(screen, R.string.haf_message_login_failed));
        }
    }
}
