/*
 * Hosts a ticket shop web page in a WebView inside a toolbar dialog and links it to native
 * helpers. The constructor picks a browser manager. onAttach registers the fragment as the
 * activity's ACTION_VIEW handler and starts the authentication and data request helpers.
 * onCreateView exposes those helpers to the page through a JavaScript bridge and loads the start
 * URL. Links to other hosts are kept out of the WebView, view intents carrying a code parameter
 * are forwarded to the page, and onDetach undoes the registration and stops the helpers.
 */
package app.ticketing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.binding.ToolbarDialogFragment;
import app.config.IntentHandler;
import app.ticketing.TicketWebBridge;
import app.ticketing.DefaultTicketHandler;
import app.ticketing.TicketHandler;
import app.ticketing.JsCallRunnable;

import de.talnolor.app.TalnolorBaseActivity;

import emergencycontact.edit.DialogClickListener;

import de.talnolor.ticketing.web.EosDataRequestHelper;
import de.talnolor.ticketing.web.EosTicketAuthenticationHelper;
import de.talnolor.ticketing.web.TicketAuthenticationHelper;
import de.talnolor.utils.AppUtils;
import de.talnolor.common.R;

import ticketing.TicketConnectorFactory;

import webview.tls.PinningWebViewClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketWebFragment extends ToolbarDialogFragment implements IntentHandler {

    public static final int DEFAULT_STATE = 0;

    public final String url;
    public final String ticketToken;
    public final String ticketSession;
    public final String ticketLanguage;
    public final boolean leaveConfirmation;
    /**
     * Filled in onAttach and handed to the JavaScript bridge in onCreateView, so it must be
     * populated before the view is created.
     */
    public final Map<String, TicketAuthenticationHelper> helpers = new HashMap<>();
    public final TicketHandler browserManager;
    public WebView webView;

    /**
     * Set only when ticket system 3 is supported; otherwise it stays null and the bridge receives
     * null.
     */
    public EosDataRequestHelper dataRequestHelper;

    public TicketWebFragment(String url, String ticketToken, String ticketSession, String ticketLanguage, boolean leaveConfirmation) {
        this.url = url;
        this.ticketToken = ticketToken;
        this.ticketSession = ticketSession;
        this.ticketLanguage = ticketLanguage;
        this.leaveConfirmation = leaveConfirmation;

        // Try to create an instance of de.talnolor.ticketing.web.ChromeCustomTabsExternalBrowserManager if it exists
        TicketHandler manager;
        // Loads the optional browser manager by class name. A missing class, a failed
        // instantiation or a type that is not a TicketHandler throws an Exception and falls back
        // to DefaultTicketHandler.
        try {
            Class<?> clazz = Class.forName("de.talnolor.ticketing.web.ChromeCustomTabsExternalBrowserManager");
            manager = (TicketHandler) clazz.newInstance();
        } catch (Exception e) {
            // if it cannot be created, use DefaultTicketHandler
            e.printStackTrace();
            manager = new DefaultTicketHandler();
        }

        browserManager = manager;
    }

    public void postResultToWeb(String status, String eventCode, String channel, String jsonResultObject) {
        // WebView calls must run on the UI thread, so the JavaScript call is wrapped in a runnable
        // and posted there.
        AppUtils.runOnUiThread(new JsCallRunnable(this, jsonResultObject, status, channel, eventCode, 1));
    }

    public void postResult(String status, String eventCode, String channel, String jsonResultObject) {
        AppUtils.runOnUiThread(new JsCallRunnable(this, status, eventCode, channel, null, 0));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ((TalnolorBaseActivity) talnolorContext.getActivity()).actionHandlers.put(Intent.ACTION_VIEW, this);
        browserManager.prepare(context);
        isReady = true;

        // When leave confirmation is requested, back presses are intercepted for as long as this
        // fragment's lifecycle is active. A yes/no dialog is shown; the positive button hands off
        // to DialogClickListener and the negative one just closes it.
        if (leaveConfirmation) {
            requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    new AlertDialog.Builder(getContext())
                            .setTitle(title)
                            .setMessage(getString(R.string.haf_ticket_leave_dialog_question))
                            .setPositiveButton(getString(de.talnolor.android.R.string.haf_yes), new DialogClickListener(TicketWebFragment.this))
                            .setNegativeButton(getString(de.talnolor.android.R.string.haf_no), null)
                            .setCancelable(true)
                            .show();
                }
            });
        }

        // ticket system 3 is served by the EOS helpers
        if (TicketConnectorFactory.isSystemSupported(3)) {
            // Created here rather than in the constructor because the helpers need the attached
            // activity; they are started right below.
            helpers.put(
                    "eos_shop",
                    new EosTicketAuthenticationHelper(
                            requireActivity(),
                            this
                    )
            );
            dataRequestHelper = new EosDataRequestHelper(requireActivity(), this);
        }

        for (TicketAuthenticationHelper helper : helpers.values()) {
            helper.start();
        }

        if (dataRequestHelper != null)
            dataRequestHelper.start();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_ticket_web, container, false);

        webView = contentView.findViewById(R.id.ticket_web_content);
        // Caching is off so each load fetches the page anew, and JavaScript is on because the page
        // talks to the app through the bridge.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts see the bridge as the global WebViewTicketing; it gets the constructor's
        // token, session and language plus the helpers from onAttach, which runs before
        // onCreateView.
        webView.addJavascriptInterface(
                new TicketWebBridge(
                        requireActivity(),
                        getViewNavigator(),
                        ticketToken,
                        ticketSession,
                        ticketLanguage,
                        helpers,
                        dataRequestHelper
                ),
                "WebViewTicketing"
        );
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PinningWebViewClient(getContext()) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Uses the WebView's error description, or the offline message when the device has
                // no connection, and renders it in a minimal HTML page captioned as an error.
                String message = description;
                if (!AppUtils.isDeviceOnline(TicketWebFragment.this.getContext())) {
                    message = TicketWebFragment.this.getContext().getString(de.talnolor.android.R.string.haf_error_device_offline);
                }
                view.loadDataWithBaseURL(null,
                        "<html><head><title>" + TicketWebFragment.this.getContext().getResources().getString(de.talnolor.android.R.string.haf_error_caption) + "</title></head>" +
                                "<body><h4>" + TicketWebFragment.this.getContext().getResources().getString(de.talnolor.android.R.string.haf_error_caption) + "</h4>" + "<p>" + message + "</p></body></html>", "text/html", "UTF-8", null);
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only hosts are compared, case-insensitively. A link whose host differs from the
                // start URL's host returns true, so the WebView does not load it, and a no-browser
                // dialog appears if the browser manager cannot handle it. A link without a host,
                // such as a relative or mailto: link, returns false and loads in place.
                Uri requestUrl = Uri.parse(url);
                Uri baseUrl = Uri.parse(TicketWebFragment.this.url);
                String requestNetloc = requestUrl.getHost();
                String baseNetloc = baseUrl.getHost();

                if (requestNetloc != null && !requestNetloc.equalsIgnoreCase(baseNetloc)) {
                    if (!browserManager.canHandle(requireContext(), url)) {
                        new AlertDialog.Builder(requireContext())
                                .setTitle(de.talnolor.android.R.string.haf_error_caption)
                                .setMessage(R.string.haf_error_no_browser_installed)
                                .setPositiveButton(de.talnolor.android.R.string.haf_ok, null)
                                .show();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        webView.loadUrl(url);

        return contentView;
    }

    @Override
    public void onDetach() {
        // Reverses onAttach: unregisters the ACTION_VIEW handler, releases the browser manager,
        // and silences each helper's error reports before stopping it.
        super.onDetach();
        ((TalnolorBaseActivity) talnolorContext.getActivity()).actionHandlers.remove(Intent.ACTION_VIEW);
        browserManager.release(getContext());
        for (TicketAuthenticationHelper helper : helpers.values()) {
            helper.suppressErrorReports();
            helper.stop();
        }
        helpers.remove("eos_shop");
        if (dataRequestHelper != null) {
            dataRequestHelper.stop();
        }
    }

    // encloses the given string in single quotes
    public final String quote(String str) {
        // Returns the literal null for null input, otherwise wraps the text unchanged; abc becomes
        // 'abc'.
        return str != null ? "'" + str + "'" : "null";
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        // Only the presence of a first path segment is checked, not its value. A URI with a path
        // segment and a code query parameter posts the code to the page with status inter_app and
        // channel code; anything else is ignored.
        if (intent.getData() != null) {
            Uri data = intent.getData();
            List<String> segments = data.getPathSegments();

            String pathParams = null;
            if (segments != null) {
                if (segments.size() > 0) {
                    pathParams = segments.get(0);
                }
            }

            String authCode = data.getQueryParameter("code");
            if (authCode != null) {
                if (pathParams != null) {
                    postResultToWeb("inter_app", null, "code", authCode);
                }
            }
        }
    }
}
