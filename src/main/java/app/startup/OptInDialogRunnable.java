/*
 * Builds and shows the opt-in dialog for an OptInTask, and does nothing if the task no longer has
 * an activity.
 */
package app.startup;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import de.talnolor.common.R;

public class OptInDialogRunnable implements Runnable {
    public final OptInTask optInTask;

    public OptInDialogRunnable(OptInTask optInTask) {
        this.optInTask = optInTask;
    }

    @Override
    public void run() {
        final AppCompatActivity activity = optInTask.getActivity();
        if (activity != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            // Back presses and outside taps do not close the dialog; the accept button's listener
            // is what completes the task.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle(R.string.haf_optin_title);
            AlertDialog dialog = alertDialogBuilder.create();
            View view = LayoutInflater.from(activity).inflate(de.talnolor.android.R.layout.haf_dialog_optin, null);
            // The listener receives the dialog created above so it can dismiss it after saving the
            // confirmation.
            view.findViewById(R.id.accept_button).setOnClickListener(new OptInClickListener(optInTask, dialog));
            TextView text = view.findViewById(R.id.dlg_message);
            // Lets links inside the message text respond to taps.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            dialog.setView(view);
            dialog.show();
        }
    }
}
