package de.talnolor.tariff;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import de.talnolor.android.R;

import app.format.ViewUtils;

import app.binding.BindingFragment;

import webview.tls.PinningWebViewClient;

/**
 * TariffWebViewFragment shows a tariff page in a web view below the tariff entry it belongs to.
 */
public class TariffWebViewFragment extends BindingFragment {

    /**
     * Stays null until the first onCreateView and is then reused, so later calls return the same
     * views.
     */
    public String url;

    public TariffUtil.TariffTicket tariffDefinition;

    public TariffEntryView.ExternalLinkListener tariffClickListener;

    public ViewGroup containerView;

    public ProgressBar progressBar;

    /**
     * Creates an empty TariffWebViewFragment, as needed when the framework recreates it.
     */
    public TariffWebViewFragment() {
    }

    /**
     * Creates a TariffWebViewFragment that displays a web page showing tariff information.
     *
     * @param url                 URL to load
     * @param tariffDefinition    tariff definition shown above the page
     * @param tariffClickListener ExternalLinkListener for the tariff, may be null
     */
    public TariffWebViewFragment(String url, TariffUtil.TariffTicket tariffDefinition, TariffEntryView.ExternalLinkListener tariffClickListener) {
        this.url = url;
        this.tariffDefinition = tariffDefinition;
        this.tariffClickListener = tariffClickListener;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are built and the page is loaded only once; a later onCreateView returns the
        // same views with the page already loaded.
        if (containerView == null) {
            containerView = (ViewGroup) inflater.inflate(R.layout.haf_screen_ticket_webview, container, false);
            TariffEntryView tariffEntryView = containerView.findViewById(R.id.tariffentry_ticket_info);
            WebView webView = containerView.findViewById(R.id.webview_ticket_info);
            progressBar = containerView.findViewById(R.id.progress_ticket_info);

            // Each child view is optional: if the layout lacks one, that part is skipped.
            if (tariffEntryView != null) {
                tariffEntryView.setTariffDefinition(tariffDefinition, false);
                // A null listener leaves the entry view's click handling unchanged.
                if (tariffClickListener != null) {
                    tariffEntryView.setTariffClickListener(tariffClickListener);
                }
            }

            if (webView != null) {
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String placementUrl) {
                        return false;
                    }
                });
                webView.setWebChromeClient(new ProgressWebChromeClient());
                webView.loadUrl(url);
                webView.setWebViewClient(new PinningWebViewClient(requireContext()));
            }
        }

        return containerView;
    }

    /**
     * Shows the progress bar while the page is loading.
     */
    public class ProgressWebChromeClient extends WebChromeClient {
        /**
         * Progress reaches 100 when the page has loaded; any lower value, including a later
         * navigation, shows the bar again.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ViewUtils.setVisible(progressBar, newProgress != 100);
        }
    }

}
