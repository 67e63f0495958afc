/*
 * AsyncTask that builds an HCI share request for an export item, sends it, copies the returned
 * title and text onto the item and exports it on the main thread. onPreExecute cancels early when
 * the context is gone or the device is offline; otherwise it shows a cancelable progress dialog
 * wired to DialogCancelListener. doInBackground runs the request, and onPostExecute or onCancelled
 * closes the dialog. The context is held weakly, so each stage checks it again.
 */
package hci;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.config3.ShareRequest;
import app.dataloader.HttpClient2;
import app.dataloader.HttpConnection;
import app.format.ToastUtils;

import app.mapping.ShareContentMapper;

import de.talnolor.common.R;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.utils.AppUtils;

import java.lang.ref.WeakReference;

import app.share.ShareContent;

import app.util2.ExportItem;

/**
 * Asynchronously requests the share content of the given export item from the server and
 * exports the item with it.
 */
public class ExportTask extends AsyncTask {

    /**
     * Set in onPreExecute only when the progress dialog is shown and null otherwise, hence the
     * null checks before dismiss.
     */
    public AlertDialog progressDialog;

    /**
     * Assigned in doInBackground just as the request starts, so DialogCancelListener can cancel
     * the running HTTP call; it is null before that.
     */
    public HttpClient2 cancelable;

    public final WeakReference<Context> contextRef;

    public ExportTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Callers must pass at least one item, because items[0] is read outside the try.
        ExportItem[] items = (ExportItem[]) params;
        Context context = contextRef.get();
        ExportItem exportItem = items[0];
        ExportItem result = null;
        if (context != null && exportItem != null && !isCancelled()) {
            try {
                HCIRequest request;
                ShareContentMapper shareContentMapper;
                // A journey gets a trip share request built with trailing argument 1; any other
                // item shares its location and time with argument 0. Both branches take the
                // content mapper from the builder they created.
                if (exportItem.journey != null) {
                    Resources resources = context.getResources();
                    ShareRequest shareRequestBuilder = new ShareRequest(
                            AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3),
                            HciRequests.createAuthConfig(),
                            HciRequests.createServiceConfig(),
                            HciRequests.createClientInfo(context),
                            null, 1);
                    request = shareRequestBuilder.createShareTripRequest(exportItem.journey, exportItem.getType());
                    shareContentMapper = (ShareContentMapper) shareRequestBuilder.contentMapper;
                } else {
                    Resources resources = context.getResources();
                    ShareRequest shareRequestBuilder = new ShareRequest(
                            AppUtils.getHciVersion(), resources.getString(R.string.haf_config_language_key3),
                            HciRequests.createAuthConfig(),
                            HciRequests.createServiceConfig(),
                            HciRequests.createClientInfo(context),
                            null, 0);
                    request = shareRequestBuilder.createShareLocationRequest(exportItem.location, exportItem.time, exportItem.getType());
                    shareContentMapper = (ShareContentMapper) shareRequestBuilder.contentMapper;
                }
                ShareContent share = shareContentMapper.toShareContent(
                        new HciCommunicator(context).executeRequest(cancelable = new HttpConnection(context), request));

                exportItem.title = share.title;
                exportItem.text = share.text;
                // A cancel during the request yields null. AsyncTask then calls onCancelled, which
                // only closes the dialog, so nothing is exported and no failure toast is shown.
                result = isCancelled() ? null : exportItem;
            } catch (Exception e) {
                // export failures are reported through a null result
            }
        }
        return result;
    }

    @Override
    public void onCancelled(Object exportItem) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        ExportItem exportItem = (ExportItem) result;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Context context = contextRef.get();
        if (context != null) {
            if (exportItem == null) {
                // A null result covers every failure here: a missing item or any exception thrown
                // by the request or the mapping.
                ToastUtils.showToastResource(context, R.string.haf_export_failed, Toast.LENGTH_SHORT);
            } else {
                exportItem.export(context);
            }
        }
    }

    @Override
    public void onPreExecute() {
        Context context = contextRef.get();
        if (context == null) {
            // After cancel here doInBackground still runs but returns null on isCancelled, and
            // onCancelled follows instead of onPostExecute.
            cancel(true);
        } else if (!AppUtils.isDeviceOnline(context)) {
            cancel(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.haf_error_device_offline);
            builder.setPositiveButton(R.string.haf_ok, DialogClickListener.DISMISS_TASK);
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            int layout = R.layout.haf_view_progress_indeterminate;
            builder.setView(layout);
            // Cancelable, so the back key fires the cancel listener, which stops this task and its
            // HTTP client.
            builder.setCancelable(true);
            builder.setOnCancelListener(new DialogCancelListener(this));
            progressDialog = builder.show();
        }
    }
}
