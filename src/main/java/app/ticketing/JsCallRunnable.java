/*
 * Calls a JavaScript function on the page in the owning fragment's WebView, passing four string
 * arguments. Mode 0 calls resultData; any other mode calls setAuthCode.
 */
package app.ticketing;

public final class JsCallRunnable implements Runnable {
    public final int mode;
    public final TicketWebFragment owner;
    public final String arg1;
    public final String arg2;
    public final String arg3;
    public final String arg4;

    /**
     * Mode is the last constructor argument, although it is stored first.
     */
    public JsCallRunnable(TicketWebFragment ticketWebFragment, String str, String str2, String str3, String str4, int i) {
        this.mode = i;
        this.owner = ticketWebFragment;
        this.arg1 = str;
        this.arg2 = str2;
        this.arg3 = str3;
        this.arg4 = str4;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Each argument goes through owner.quote before being joined into the javascript:
                // URL. For example, arguments a, b, c and d produce
                // javascript:resultData(quote(a),quote(b),quote(c),quote(d)).
                this.owner.webView.loadUrl("javascript:resultData(" + this.owner.quote(this.arg1) + "," + this.owner.quote(this.arg2) + "," + this.owner.quote(this.arg3) + "," + this.owner.quote(this.arg4) + ")");
                return;
            default:
                this.owner.webView.loadUrl("javascript:setAuthCode(" + this.owner.quote(this.arg1) + "," + this.owner.quote(this.arg2) + "," + this.owner.quote(this.arg3) + "," + this.owner.quote(this.arg4) + ")");
                return;
        }
    }
}
