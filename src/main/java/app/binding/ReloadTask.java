/*
 * Runs a reload for a WebViewScreen. Type 0 uses the screen's reloadPage, which loads again
 * through loadPage after an error; any other type reloads the WebView directly.
 */
package app.binding;

import android.webkit.WebView;

public final class ReloadTask implements Runnable
{
    public final WebViewScreen screen;
    public final int type;

    public ReloadTask(WebViewScreen screen, int type)
    {
        this.type = type;
        this.screen = screen;
    }

    @Override
    public final void run()
    {
        switch(type)
        {
            case 0:
                screen.reloadPage();
                break;
            default:
                WebView view = screen.webView;
                // webView is set only in onCreateView, so a run before the view exists does
                // nothing.
                if(view != null)
                {
                    view.reload();
                }
        }
    }
}
