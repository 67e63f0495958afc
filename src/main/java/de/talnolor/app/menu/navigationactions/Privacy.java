/*
 * Opens the privacy page in a WebViewScreen. The link comes from a string resource and is resolved
 * through UrlBuilder against the activity. It is then placed with the privacy title and a
 * dark-mode flag in the screen's argument Bundle. isSticky always returns true.
 */
package de.talnolor.app.menu.navigationactions;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.binding.ToolbarDialogFragment;

import app.binding.WebViewScreen;

import app.dataloader.UrlBuilder;

import de.talnolor.common.R;

public final class Privacy extends DefaultStackNavigationAction {
    public static final Privacy INSTANCE = new Privacy();

    public Privacy() {
        super("privacy", de.talnolor.common.R.string.haf_nav_title_privacy, de.talnolor.android.R.drawable.haf_menu_privacy);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        // The URL is read from app resources rather than from AppConfig settings, so it follows
        // the resource configuration, such as locale.
        String privacyUrl = UrlBuilder.resolveUrl(activity, activity.getResources().getString(R.string.haf_privacy_link_url));
        Bundle bundle = new Bundle();
        bundle.putString("de.talnolor.framework.WebViewScreen.URL", privacyUrl);
        bundle.putString("de.talnolor.framework.WebViewScreen.TITLE",
                activity.getResources().getString(de.talnolor.common.R.string.haf_nav_title_privacy));
        // Unlike OnTime's plain web view, this screen sets the dark-mode extra and no
        // refresh-button extra.
        bundle.putBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE", true);
        WebViewScreen screen = new WebViewScreen();
        screen.setArguments(bundle);
        return screen;
    }

    @Override
    public boolean isSticky() {
        return true;
    }
}
