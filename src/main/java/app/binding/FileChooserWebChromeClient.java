/*
 * Forwards WebView page progress and titles to a ChromeProgressListener and routes file-input
 * requests through a storage and camera permission check. onShowFileChooser hands a
 * FileChooserCallback to a PermissionRequester. Once permissions resolve, that callback may
 * register the inner FileChooserResultListener on resultHost, which turns the activity result for
 * request code 1 into the Uri array the WebView expects.
 */
package app.binding;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.config.ActivityHost;
import app.config.ActivityResultListener;
import permission.PermissionHost;
import permission.PermissionRequester;
import permission.StorageCameraPermissionChecker;

public class FileChooserWebChromeClient extends WebChromeClient {

    public final PermissionHost talnolorContext;
    public final ActivityHost resultHost;
    public final ChromeProgressListener listener;

    public FileChooserWebChromeClient(@NonNull PermissionHost talnolorContext, @NonNull ActivityHost resultHost, @NonNull ChromeProgressListener listener) {
        this.talnolorContext = talnolorContext;
        this.resultHost = resultHost;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        listener.onProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        listener.onTitleReceived(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbackArg, WebChromeClient.FileChooserParams params) {
        StorageCameraPermissionChecker checker = new StorageCameraPermissionChecker(webView.getContext());
        PermissionRequester permissionRequester = new PermissionRequester(talnolorContext, checker, null, new FileChooserCallback(this, params, webView, filePathCallbackArg));
        permissionRequester.checkAndRequest();
        // Returning true tells the WebView that this client takes over answering
        // filePathCallbackArg.
        return true;
    }

    public abstract static class ChromeProgressListener {

        public abstract void onProgress(int progress);

        /**
         * Optional hook; only onProgress must be implemented.
         */
        public void onTitleReceived(String title) {

        }

    }

    /**
     * Non-static so it can reach the enclosing client's resultHost.
     */
    public class FileChooserResultListener implements ActivityResultListener {

        public final ValueCallback<Uri[]> filePathCallback;
        public final String fallbackUrl;

        public FileChooserResultListener(ValueCallback<Uri[]> filePathCallback, String fallbackUrl) {
            this.filePathCallback = filePathCallback;
            this.fallbackUrl = fallbackUrl;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 1) {
                // Removed before answering, so a chooser result is handled once; hosts such as
                // ToolbarDialogFragment iterate a copy of their listeners, so removal during
                // dispatch is allowed.
                resultHost.removeResultListener(this);

                if (filePathCallback == null) return;

                if (resultCode == Activity.RESULT_OK) {
                    // A picked document arrives as the intent's data string. A camera capture that
                    // wrote to EXTRA_OUTPUT may return no data, and then the prepared file: path
                    // is used. With neither, or on cancel, null is passed.
                    if (data != null && data.getDataString() != null) {
                        filePathCallback.onReceiveValue(new Uri[]{Uri.parse(data.getDataString())});
                    } else if (fallbackUrl != null) {
                        filePathCallback.onReceiveValue(new Uri[]{Uri.parse(fallbackUrl)});
                    } else {
                        filePathCallback.onReceiveValue(null);
                    }
                } else {
                    filePathCallback.onReceiveValue(null);
                }
            }
        }

    }
}
