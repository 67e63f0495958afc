/*
 * Loads the stored client info and, when its version state is not OK, shows a version-state dialog
 * on the current activity. The task finishes only when that dialog's button is clicked, so startup
 * waits for the user. With no activity or an OK state, it finishes at once.
 */
package app.startup;

import android.content.DialogInterface;

import app.format.VersionStateDialogs;
import androidx.appcompat.app.AppCompatActivity;
import clientinfo.ClientInfoStore;
import clientinfo.ResultInfo;
import startup.StartupContext;
import startup.StartupTask;
import startup.StartupTaskType;

/**
 * Launches the updatenotification if necessary.
 */
public class ClientUpdateTask extends StartupTask {

    public ClientUpdateTask(StartupContext context) {
        super(StartupTaskType.CLIENTUPDATE, null);
    }

    @Override
    public void run() {
        AppCompatActivity context = getActivity();
        if (context != null) {
            ResultInfo clientInfo = ClientInfoStore.loadClientInfo(context);
            if (clientInfo.getVersionState() != ResultInfo.VersionState.OK) {
                // Finishing is deferred to this click, which holds startup until the dialog is
                // answered.
                DialogInterface.OnClickListener onDismissListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClientUpdateTask.this.finish();
                    }
                };

                VersionStateDialogs.showVersionState(context, ResultInfo.VersionState.ANNOTATED, onDismissListener);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
