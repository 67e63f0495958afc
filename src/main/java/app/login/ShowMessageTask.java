/*
 * Shows a snackbar with the given string resource on the login screen's content view, passing 0 as
 * the third argument; LoginTask posts it to the UI thread.
 */
package app.login;

import app.journey3.CommonUtils;

public class ShowMessageTask implements Runnable {

    public final LoginScreen screen;
    public final int messageResId;

    public ShowMessageTask(LoginScreen screen, int messageResId) {
        this.screen = screen;
        this.messageResId = messageResId;
    }

    @Override
    public void run() {
        CommonUtils.createSnackbar(screen.contentView, messageResId, 0).show();
    }
}
