/*
 * Handles a click on one entry of the more screen by acting on the item's action type. A SCREEN
 * target opens a fragment through the screen's ScreenNavigation. If the target names no known
 * screen, it can instead open one of several dialogs or the imprint action. A WEBVIEW target
 * builds a URL and opens it either in an in-app WebViewScreen or through AppUtils.viewUrl. An APP
 * target passes a target configured in MainConfig to CommonUtils.launchAppOrOpenStore. Any other
 * action type does nothing.
 */
package app.journey;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.navigationactions.Info;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.more.MoreActionType;
import de.talnolor.data.more.MoreScreenItem;
import de.talnolor.utils.AppUtils;

import app.binding.ToolbarDialogFragment;
import app.binding.WebViewScreen;
import app.config.AppConfig;
import app.dataloader.UrlBuilder;
import app.journey3.CommonUtils;
import app.journey3.HciUtils;
import app.map4.NetworkOverviewScreen;
import app.dialogs.TutorialDialog;
import app.dialogs.WhatsNewDialog;
import kotlin.Lazy;

public final class MoreScreenItemClickListener
implements View.OnClickListener {
    public final MoreScreenItem item;
    public final MoreScreen screen;

    @Override
    public final void onClick(View view) {
        MoreScreen screen = this.screen;
        MoreScreenItem item = this.item;
        MoreActionType actionType = item.getActionType();
        // Stays null unless a SCREEN target names a known screen. That null is what lets other
        // screen targets fall through to the dialog targets below.
        ToolbarDialogFragment target = null;
        switch (actionType) {
            case SCREEN: {
                String actionTarget = item.getActionTarget();
                if (actionTarget != null) {
                    switch (actionTarget) {
                        // The network map screen is filtered by the NETWORKMAP_GROUP_FILTER_NET
                        // setting, which is null when not configured.
                        case "networkmaps": {
                            String filter = AppConfig.instance.settings.getString("NETWORKMAP_GROUP_FILTER_NET", null);
                            target = new NetworkOverviewScreen(filter, true, 0, R.drawable.haf_netzplan_preview);
                            break;
                        }
                        case "appinfo":
                            target = new AboutScreen();
                            break;
                        // The privacy link resource is resolved through UrlBuilder, and the page
                        // opens with dark mode enabled, a flag that only this web view sets.
                        case "privacy": {
                            String url = UrlBuilder.resolveUrl(screen.requireContext(),
                                    screen.requireContext().getString(de.talnolor.common.R.string.haf_privacy_link_url));
                            Bundle bundle = new Bundle();
                            bundle.putString("de.talnolor.framework.WebViewScreen.URL", url);
                            bundle.putString("de.talnolor.framework.WebViewScreen.TITLE",
                                    screen.requireContext().getString(de.talnolor.common.R.string.haf_nav_title_privacy));
                            bundle.putBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE", true);
                            WebViewScreen webViewScreen = new WebViewScreen();
                            webViewScreen.setArguments(bundle);
                            target = webViewScreen;
                            break;
                        }
                        case "settings":
                            target = new SettingsFragment();
                            break;
                        default:
                            break;
                    }
                    // Only a built screen ends handling here. A null or unknown target continues
                    // to the dialog switch.
                    if (target != null) {
                        ((ScreenNavigation) screen.getViewNavigator()).showViewAt(target, 7);
                        break;
                    }
                }
                // targets that open a dialog or action instead of a screen
                String dialogTarget = item.getActionTarget();
                if (dialogTarget == null) {
                    break;
                }
                switch (dialogTarget) {
                    case "whatsnew":
                        new WhatsNewDialog(screen.requireActivity()).dialog.show();
                        break;
                    case "imprint": {
                        Info info = Info.INSTANCE;
                        FragmentActivity activity = screen.requireActivity();
                        ViewNavigator navigator = screen.getViewNavigator();
                        info.execute(activity, navigator, true);
                        break;
                    }
                    case "tutorial":
                        new TutorialDialog(screen.getContext()).show();
                        break;
                    // A target that matches neither list does nothing.
                    default:
                        break;
                }
                break;
            }
            case WEBVIEW: {
                Boolean extBrowser = item.getExtBrowser();
                // A missing extBrowser flag means the page opens inside the app.
                boolean openExternally = extBrowser != null ? extBrowser.booleanValue() : false;
                Context context = screen.requireContext();
                String actionTarget = item.getActionTarget();
                String url;
                // A URL configured in MainConfig under the target name takes precedence.
                // Otherwise, and whenever the target is null, the string resource named by
                // getActionTargetRes is looked up by name in the app's package.
                if (actionTarget == null || (url = MainConfig.instance.settings.getString(actionTarget, null)) == null) {
                    Resources resources = context.getResources();
                    url = resources.getString(resources.getIdentifier(item.getActionTargetRes(), "string",
                            context.getPackageName()));
                }
                // Placeholders are filled with device and app data. Model and app version are
                // URI-encoded, and the SDK level is inserted as a number, for example 33 becomes
                // "33". Flavor and application id are inserted unencoded.
                String fullUrl = UrlBuilder.resolveUrl(screen.requireContext(), url).replace("<PARAM_MODEL>", Uri.encode(Build.MODEL))
                        .replace("<PARAM_SYST_VER>", String.valueOf(Build.VERSION.SDK_INT))
                        .replace("<PARAM_APP_VER>", Uri.encode(AppUtils.getVersionString(false)))
                        .replace("<PARAM_ENV>", AppUtils.getFlavor())
                        .replace("<PARAM_APP_ID>", AppUtils.getApplicationId());
                if (openExternally) {
                    AppUtils.viewUrl(screen.requireContext(), fullUrl);
                    break;
                }
                // A title that does not resolve falls back to an empty string.
                String title = HciUtils.getResourceStringOrDefault(screen.requireContext(), item.getTitle(), "");
                Bundle bundle = new Bundle();
                bundle.putString("de.talnolor.framework.WebViewScreen.URL", fullUrl);
                bundle.putString("de.talnolor.framework.WebViewScreen.TITLE", title);
                WebViewScreen webViewScreen = new WebViewScreen();
                webViewScreen.setArguments(bundle);
                ((ScreenNavigation) screen.getViewNavigator()).showViewAt(webViewScreen, 7);
                break;
            }
            case APP: {
                // Nothing happens when MainConfig has no value for the target.
                String appTarget = MainConfig.instance.getStringOrDefault(item.getActionTarget(), null);
                if (appTarget != null) {
                    CommonUtils.launchAppOrOpenStore(screen.requireContext(), appTarget, true);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The inflater and parent group are accepted but not kept.
     */
    public MoreScreenItemClickListener(MoreScreenItem moreScreenItem, MoreScreen moreScreen, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.item = moreScreenItem;
        this.screen = moreScreen;
    }
}
