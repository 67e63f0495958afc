/*
 * Logs out of the cloud service on a background thread, initializing the service first if needed,
 * and then dismisses the dialog whether or not the logout threw.
 */
package app.login;

import app.cloud.CloudService;
import app.cloud2.CloudServiceException;

public class LogoutTask implements Runnable {

    public final LogoutDialog dialog;

    public LogoutTask(LogoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            if (!CloudService.initialized) {
                CloudService.init(dialog.getContext());
            }
            CloudService.logout(true);
        } catch (CloudServiceException e) {
            // the dialog is closed in any case
        }

        dialog.dismiss();
    }
}
