/*
 * Shows a web page in a fragment with a progress bar. onCreate reads the url, post body, title,
 * domain list and options from the arguments. onCreateView builds the WebView once and attaches
 * clients that drive progressBar, hasError and clearHistoryPending. The first onResume calls
 * loadPage, which posts a TaskRunnable to the UI thread to do the load. Back presses reach
 * goBackIfPossible through a BackAction, and the refresh action reaches reloadPage through a
 * ReloadTask.
 */
package app.binding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.journey3.CommonUtils;
import app.config.ActivityResultListener;
import app.config.AppConfig;
import app.format.UserAgentBuilder;
import app.ui.UiTaskRunnable;

import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

public class WebViewScreen extends ToolbarDialogFragment   implements ActivityResultListener
{
    /**
     * Url prefixes treated as the screen's own site; a link that matches none of them is handed to
     * viewUrl.
     */
    public String[] domainUrls;
    public String postData;
    public boolean usePost;
    public String url;
    public WebView webView;
    public View rootView;
    /**
     * Cleared by the first onResume so the page is loaded only once per instance.
     */
    public boolean pendingFirstLoad = true;
    public boolean darkMode;
    public boolean callExternalBrowser;
    public ProgressBar progressBar;

    public String trackingKey = null;
    public boolean clearHistoryPending = false;
    public boolean hasError;

    public void setTitleLater(final String title)
    {
        AppUtils.runOnUiThread(new UiTaskRunnable(this, title));
    }

    public boolean goBackIfPossible()
    {
        // After an error this returns false even when history is left.
        if(webView.canGoBack() && !hasError)
        {
            webView.goBack();
            return true;
        }
        else
            return false;
    }

    public void reloadPage()
    {
        // After an error the page is requested again through loadPage with the stored postData and
        // usePost. Otherwise the WebView reloads its current entry.
        if(hasError)
        {
            hasError = false;
            loadPage(postData, usePost);
        }
        else
            webView.reload();
    }

    public void loadPage(String postData, boolean usePost)
    {
        this.postData = postData;
        this.usePost = usePost;
        // The values are stored even before the view exists, so the first onResume can load with
        // them.
        if(rootView == null)
        {
            return;
        }
        // usePost is passed as the TaskRunnable's clear-history flag, while a non-null postData
        // alone decides whether the page is posted.
        AppUtils.runOnUiThread(new TaskRunnable(this, postData, usePost));

    }

    public boolean shouldOpenExternal(final String iurl)
    {
        // A true result makes the view client keep the WebView from loading the url.
        if(isInternalUrl(iurl))
        {
            return true;
        }

        // With a domain list, a url that starts with none of the prefixes goes to viewUrl. A
        // matching url continues to the callExternalBrowser check below.
        if(domainUrls != null && domainUrls.length > 0)
        {
            boolean isDifferent = true;
            String[] domains = domainUrls;
            for(int i = 0; i < domains.length; ++i)
            {
                String domain = domains[i];
                if(iurl.startsWith(domain))
                {
                    isDifferent = false;
                    break;
                }
            }
            if(isDifferent)
            {
                return AppUtils.viewUrl(this.requireContext(), iurl);
            }
        }

        if(!callExternalBrowser)
        {
            return false;
        }
        else
        {
            int index;
            int index2;
            // 63 is the char code of '?'. Urls with the same part before the query stay inside:
            // base/page?a=1 and base/page?b=2 both give base/page. A url with no '?', or with '?'
            // first, skips this test.
            index = url.indexOf(63);
            index2 = iurl.indexOf(63);
            if(index > 0 && index2 > 0 && url.substring(0, index).equals(iurl.substring(0, index2)))
            {
                return false;
            }

            // 47 is '/'. Urls in the same directory also stay inside: base/dir/a and base/dir/b
            // both cut to base/dir. Anything else goes to viewUrl.
            index = this.url.lastIndexOf(47);
            index2 = iurl.lastIndexOf(47);
            if(index > 0 && index2 > 0 && url.substring(0, index).equals(iurl.substring(0, index2)))
            {
                return false;
            }

            return AppUtils.viewUrl(this.requireContext(), iurl);
        }

    }

    public boolean isInternalUrl(final String iurl)
    {
        return false;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        BackAction backReq = new BackAction(this);
        // The BackAction is wrapped in a UiTaskRunnable and passed to runWhenAttached, which links
        // back presses to goBackIfPossible.
        this.runWhenAttached(new UiTaskRunnable(this, backReq));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = requireArguments();
        url = args.getString("de.talnolor.framework.WebViewScreen.URL");
        callExternalBrowser = args.getBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER");
        darkMode = args.getBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE");
        trackingKey = args.getString("de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY");
        domainUrls = args.getStringArray("de.talnolor.framework.WebViewScreen.DOMAIN_URLS");
        postData = args.getString("de.talnolor.framework.WebViewScreen.POST_DATA");
        setTitle(args.getString("de.talnolor.framework.WebViewScreen.TITLE"));
        isReady = true;
        // The refresh action uses ReloadTask type 0, which calls reloadPage.
        if(args.getBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON"))
        {
            addMenuAction(new RefreshMenuAction(0, new ReloadTask(this, 0)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState)
    {
        // The view tree is built only once and kept in rootView. A later call detaches it from its
        // old parent so the same WebView and page can be returned again.
        if(rootView == null)
        {
            rootView = inflate.inflate(de.talnolor.android.R.layout.haf_screen_webview, container, false);
            webView = rootView.findViewById(de.talnolor.android.R.id.webview);
            progressBar = rootView.findViewById(de.talnolor.android.R.id.progress_webview);
            WebSettings webSettings;
            if(AppUtils.debugBuild)
            {
                WebView.setWebContentsDebuggingEnabled(true);
            }

            webSettings = webView.getSettings();
            if(AppConfig.instance.getBoolean("WEBVIEW_SET_USER_AGENT", false))
            {
                webSettings.setUserAgentString(UserAgentBuilder.buildUserAgent(getContext()));
            }
            boolean saveria = true;
            webSettings.setJavaScriptEnabled(saveria);
            webSettings.setDomStorageEnabled(saveria);

            if(darkMode)
            {
                CommonUtils.applyWebDarkMode(webView);
            }

            if(AppConfig.instance.getBoolean("WEBVIEW_CLEAR_CACHE_NEW_SCREEN", false))
                webView.clearCache(saveria);
            webView.setWebChromeClient(new FileChooserWebChromeClient(this, this, new WebProgressListener(this)));
            webView.setWebViewClient(new WebScreenViewClient(this, requireContext()));
        }
        else if(rootView.getParent() != null)
            ((ViewGroup)this.rootView.getParent()).removeView(rootView);
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(trackingKey != null)
        {
            Webbug.trackScreen(requireActivity(), trackingKey);
        }
        // Later resumes skip loading, so returning to the screen keeps the current page.
        if(!pendingFirstLoad)
            return;
        pendingFirstLoad = false;
        loadPage(postData, usePost);
    }
}
