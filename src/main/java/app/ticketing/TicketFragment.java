/*
 * Dialog fragment that shows one stored ticket in a JavaScript-enabled WebView. onAttach sets the
 * toolbar title to the ticket's name and marks the fragment ready. onCreateView inflates the
 * layout and installs the WebViewTicketing bridge without shop context, keys or data helper. It
 * then loads the ticket's HTML with the web shop URL as the base.
 */
package app.ticketing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.binding.ToolbarDialogFragment;
import app.config.AppConfig;

import de.talnolor.android.R;
import de.talnolor.ticketing.Ticket;

import java.util.HashMap;

public class TicketFragment extends ToolbarDialogFragment {

    public Ticket ticket;

    public TicketFragment(Ticket ticket) {
        this.ticket = ticket;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        setTitle(ticket.getName());
        isReady = true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_ticket, container, false);

        WebView webView = view.findViewById(de.talnolor.common.R.id.ticket_web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        // The bridge gets an empty map of authentication helpers, so requestAuthCode calls from
        // this page find no helper and do nothing.
        webView.addJavascriptInterface(new TicketWebBridge(requireActivity(), getViewNavigator(), null, null, null, new HashMap<>(), null), "WebViewTicketing");

        // Only tickets with both a type and content, and whose type is HTML, are rendered;
        // anything else leaves the WebView empty.
        if (ticket != null && ticket.getTicketObjectType() != null) {
            if (ticket.getTicketObject() != null) {
                if (ticket.getTicketObjectType().equals(Ticket.TicketType.HTML)) {
                    // With the shop URL as the base URL, relative links and resources in the
                    // ticket HTML resolve against the shop.
                    webView.loadDataWithBaseURL(AppConfig.instance.getTicketingWebShopUrl(), ticket.getTicketObject(), "text/html", "utf-8", null);
                }
            }
        }

        return view;
    }
}
