/*
 * Builds the "ontime" entry's screen as a web page for the INFO_URL setting, resolved through
 * UrlBuilder against the activity. When line push is enabled the page opens in a
 * LineWebViewScreen; otherwise a plain WebViewScreen gets its URL, title and refresh-button flag
 * from an argument Bundle. isSticky always returns true.
 */
package de.talnolor.app.menu.navigationactions;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;

import app.binding.WebViewScreen;

import app.config.AppConfig;

import app.dataloader.UrlBuilder;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;

import app.push.LineWebViewScreen;

public final class OnTime extends DefaultStackNavigationAction {
    public static final OnTime INSTANCE = new OnTime();

    public OnTime() {
        super("ontime", de.talnolor.common.R.string.haf_nav_title_ontime, de.talnolor.android.R.drawable.haf_menu_ontime);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        // If INFO_URL is not set, the empty string goes on to resolveUrl in both branches.
        String url = AppConfig.instance.settings.getString("INFO_URL", "");
        MainConfig config = AppConfig.instance;
        // The two branches show different titles: haf_nav_title_ontime for the line-push screen
        // and haf_traffic_situation for the plain web view.
        if (config.isLinePushEnabled()) {
            return LineWebViewScreen.newInstance(UrlBuilder.resolveUrl(activity, url),
                    activity.getString(de.talnolor.common.R.string.haf_nav_title_ontime), null);
        } else {
            String resolvedUrl = UrlBuilder.resolveUrl(activity, url);
            Bundle bundle = new Bundle();
            bundle.putString("de.talnolor.framework.WebViewScreen.URL", resolvedUrl);
            bundle.putString("de.talnolor.framework.WebViewScreen.TITLE",
                    activity.getString(de.talnolor.common.R.string.haf_traffic_situation));
            bundle.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true);
            WebViewScreen screen = new WebViewScreen();
            // The arguments are attached before the screen is returned, so the URL, title and
            // refresh flag are already present when the fragment reads them.
            screen.setArguments(bundle);
            return screen;
        }
    }

    @Override
    public boolean isSticky() {
        return true;
    }
}
