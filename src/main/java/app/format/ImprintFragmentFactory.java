/*
 * Creates the imprint screen as a web view fragment. The page address comes from the URL_INFO
 * setting, resolved through UrlBuilder. Optional query parameters carry the version string, the
 * version code and the build year. Each parameter name is itself read from settings. The fragment
 * subclass catches one license link and opens the licence dialog instead of loading it.
 */
package app.format;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import app.binding.ToolbarDialogFragment;
import app.binding.WebViewScreen;

import app.config.AppConfig;

import app.dataloader.UrlBuilder;

import app.licence.LicenceDialog;

public final class ImprintFragmentFactory {

    public static ToolbarDialogFragment createImprintFragment(Context context) {
        String title = context.getString(R.string.haf_nav_title_imprint);

        Uri.Builder imprintUri = Uri.parse(UrlBuilder.resolveUrl(context, AppConfig.instance.settings.getString("URL_INFO", ""))).buildUpon();

        // Each parameter is appended only when its setting key exists; the setting's value is used
        // as the parameter name and the app data as its value.
        if (AppConfig.instance.settings.properties.containsKey("URL_INFO_VEROUTPUT"))
            imprintUri.appendQueryParameter(AppConfig.instance.settings.getString("URL_INFO_VEROUTPUT", ""), AppUtils.getVersionString(true));

        if (AppConfig.instance.settings.properties.containsKey("URL_INFO_VERNO"))
            imprintUri.appendQueryParameter(AppConfig.instance.settings.getString("URL_INFO_VERNO", ""), String.valueOf(AppUtils.getVersionCode()));

        if (AppConfig.instance.settings.properties.containsKey("URL_INFO_YEAR"))
            imprintUri.appendQueryParameter(AppConfig.instance.settings.getString("URL_INFO_YEAR", ""), AppUtils.getBuildYear());

        String url = imprintUri.build().toString();

        LicenseLinkWebFragment fragment = new LicenseLinkWebFragment();
        Bundle args = new Bundle();
        args.putString("de.talnolor.framework.WebViewScreen.URL", url);
        args.putString("de.talnolor.framework.WebViewScreen.TITLE", title);
        args.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true);
        args.putBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE", true);
        args.putString("de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY", "imprint");
        // The title, URL and flags reach the fragment only through this arguments bundle.
        fragment.setArguments(args);

        return fragment;
    }


    public static class LicenseLinkWebFragment extends WebViewScreen {
        @Override
        public boolean isInternalUrl(String url) {
            // Without URL_INFO_LICENSE the link defaults to "<inter-app scheme>://licensetext",
            // built from the intent filter scheme string.
            String linkUrl = AppConfig.instance.settings.getString("URL_INFO_LICENSE", requireContext().getString(de.talnolor.R.string.haf_interapp_intent_filter_scheme) + "://licensetext");
            // Only an exact string match opens the dialog and returns true; every other URL
            // returns false.
            if (linkUrl.equals(url)) {
                LicenceDialog.showLicence(requireContext());
                return true;
            }
            return false;
        }
    }
}
