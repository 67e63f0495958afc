/*
 * One cancel listener serves five kinds of target. Each constructor overload fixes a kind code
 * together with its target, and onCancel switches on that code to cast the target back and stop
 * its work. Depending on the kind it cancels an export task and its HTTP client, cancels the HTTP
 * client of a push screen or push fragment, sends a verify fragment back, or cancels and releases
 * a lookup task.
 */
package hci;

import android.content.DialogInterface;

import app.binding.ToolbarDialogFragment;
import app.dataloader.HttpClient2;
import app.format.LocationLookupTask;
import app.journey.LocationVerifyFragment;

import push.PushIntervalScreen;
import push.PushSubscribeFragment;

/**
 * Cancel listener that stops the running work of its target when a dialog is cancelled.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Kind is final and set only by the matching constructor, so each cast matches the stored
        // target; kind 4 reaches the default branch.
        switch (kind) {
            case 0: {
                ExportTask task = (ExportTask) target;
                // Cancelling the AsyncTask does not stop a request already in flight, so the HTTP
                // client is cancelled as well. It is null until doInBackground starts the request.
                task.cancel(true);
                HttpClient2 cancelable = task.cancelable;
                if (cancelable != null) {
                    cancelable.cancel();
                }
                return;
            }
            case 1: {
                HttpClient2 httpClient = ((PushIntervalScreen) target).viewModelFactory;
                // The client may be null when no request is running, hence the check.
                if (httpClient != null) {
                    httpClient.cancel();
                }
                return;
            }
            case 2: {
                HttpClient2 httpClient = ((PushSubscribeFragment) target).loader;
                if (httpClient != null) {
                    httpClient.cancel();
                }
                return;
            }
            case 3: {
                ToolbarDialogFragment fragment = (LocationVerifyFragment) target;
                fragment.goBack();
                return;
            }
            default: {
                LocationLookupTask task = (LocationLookupTask) target;
                task.cancel();
                // The lookup task is released right after cancelling, so it is not reused after
                // the dialog closes.
                task.release();
                return;
            }
        }
    }

    public DialogCancelListener(LocationVerifyFragment target) {
        this.kind = 3;
        this.target = target;
    }

    public DialogCancelListener(ExportTask target) {
        this.kind = 0;
        this.target = target;
    }

    public DialogCancelListener(LocationLookupTask target) {
        this.kind = 4;
        this.target = target;
    }

    public DialogCancelListener(PushSubscribeFragment target) {
        this.kind = 2;
        this.target = target;
    }

    public DialogCancelListener(PushIntervalScreen target) {
        this.kind = 1;
        this.target = target;
    }
}
