/*
 * Builds a dialog that displays the configured what's-new web page in a WebView above a single OK
 * button; the caller must show the dialog itself.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import app.config.AppConfig;

/**
 * Shows the what's-new page (WHATS_NEW_URL) in a dialog. The caller shows {@link #dialog}.
 */
public class WhatsNewDialog {

    public final Dialog dialog;

    public WhatsNewDialog(Context context) {
        WebView webView = new WebView(context);
        String url = AppConfig.instance.getWhatsNewUrl();
        // With no configured URL, nothing is loaded and the dialog is still built around a blank
        // view.
        if (url != null) {
            webView.loadUrl(url);
        }
        // The OK button has no listener, so clicking it only closes the dialog.
        dialog = new AlertDialog.Builder(context)
                .setView(webView)
                .setPositiveButton(de.talnolor.android.R.string.haf_ok, null)
                .create();
    }
}
