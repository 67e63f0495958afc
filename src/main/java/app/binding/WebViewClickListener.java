/*
 * Snackbar action that opens the app's system permission settings using the WebView's context;
 * FileChooserCallback passes opCode 0 or 1, and every opCode takes the same path.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;

import de.talnolor.utils.AppUtils;

public final class WebViewClickListener implements View.OnClickListener {
    public final int opCode;
    public final WebView webView;

    public WebViewClickListener(WebView webView, int opCode) {
        this.opCode = opCode;
        this.webView = webView;
    }

    @Override
    public final void onClick(View view) {
        switch (opCode) {
            case 0:
                AppUtils.openSystemPermissionSettingsForApp(webView.getContext());
                return;
            default:
                AppUtils.openSystemPermissionSettingsForApp(webView.getContext());
                return;
        }
    }
}
