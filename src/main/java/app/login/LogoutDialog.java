/*
 * Shows a logout progress message that cannot be cancelled by back or by an outside touch, and
 * each time it is shown it starts a LogoutTask that dismisses it when done.
 */
package app.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import de.talnolor.common.R;

public class LogoutDialog extends ProgressDialog {

    public LogoutDialog(Context context) {
        super(context);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMessage(getContext().getString(R.string.haf_process_logout));
    }

    @Override
    public void show() {
        super.show();

        new Thread(new LogoutTask(this)).start();
    }
}
