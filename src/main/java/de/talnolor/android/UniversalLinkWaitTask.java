/*
 * Runs on a background thread. It builds a wait dialog, hands it to the UI thread and blocks until
 * that step has finished, then runs the stored link parameters through the superclass handling and
 * finally dismisses handler.dialogBuilder. Dismissing only after the UI step has completed keeps
 * the dismissal after the dialog step.
 */
package de.talnolor.android;

import androidx.appcompat.app.AlertDialog;

import app.widget.ShowDialogRunnable;
import de.talnolor.utils.AppUtils;

import java.util.HashMap;

public class UniversalLinkWaitTask implements Runnable {

    public final UniversalLinkHandler handler;
    public final HashMap params;

    public UniversalLinkWaitTask(UniversalLinkHandler handler, HashMap params) {
        this.handler = handler;
        this.params = params;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(handler.activity);
        builder.setMessage(R.string.haf_universallink_wait);
        AppUtils.runOnUiThreadAndWait(new ShowDialogRunnable(handler, builder));

        UniversalLinkHandler.handleStoredParams(handler, params);
        handler.dialogBuilder.dismiss();

    }
}
