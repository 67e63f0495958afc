/*
 * FAQ entry that opens a WebViewScreen on the bottom stack. The URL is read from the URL_FAQ
 * setting on every createScreen call and resolved through UrlBuilder.resolveUrl with the activity.
 */
package de.talnolor.app.menu.navigationactions;

import android.os.Bundle;

import app.binding.ToolbarDialogFragment;

import app.binding.WebViewScreen;

import app.config.AppConfig;

import app.dataloader.UrlBuilder;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.common.R;

import androidx.fragment.app.FragmentActivity;

public final class Faq extends DefaultStackNavigationAction {
    public static final Faq INSTANCE = new Faq();

    public Faq() {
        super("faq", R.string.haf_nav_title_faq, de.talnolor.android.R.drawable.haf_menu_info);
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        String urlFaq = UrlBuilder.resolveUrl(activity, AppConfig.instance.settings.getString("URL_FAQ", ""));
        Bundle infoBundle = new Bundle();
        // Argument keys that hand the WebViewScreen the resolved URL, the localised FAQ title and
        // the tracking key "faq".
        infoBundle.putString("de.talnolor.framework.WebViewScreen.URL", urlFaq);
        infoBundle.putString("de.talnolor.framework.WebViewScreen.TITLE", activity.getResources().getString(R.string.haf_nav_title_faq));
        infoBundle.putString("de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY", "faq");
        WebViewScreen webViewScreen = new WebViewScreen();
        webViewScreen.setArguments(infoBundle);
        return webViewScreen;
    }
}
