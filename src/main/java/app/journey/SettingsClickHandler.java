/*
 * Maps action 0 to a feedback mail, 1 to a restore-defaults confirmation, 2 to the about screen, 3
 * to the tutorial, 4 to the what's new dialog and any other value to the privacy page in a web
 * view. Each case first records a "settings-button-pressed" tracking event whose type parameter
 * names the button, then does its work with the owning SettingsFragment.
 */
package app.journey;

import android.os.Bundle;
import android.view.View;

import app.binding.WebViewScreen;
import app.dataloader.UrlBuilder;
import app.dialogs.TutorialDialog;
import app.dialogs.WhatsNewDialog;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.tracking.Webbug;
import ellalix.EllaLixManager;

import java.util.Objects;

/**
 * Handles the buttons of the settings screen, selected by {@code action}.
 */
public final class SettingsClickHandler implements View.OnClickListener {
    public final int action;
    public final SettingsFragment owner;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SettingsFragment settingsFragment = this.owner;
                Objects.requireNonNull(settingsFragment);
                // The tracking event is sent before the action starts, so it is recorded even if
                // the action then fails.
                Webbug.trackEvent("settings-button-pressed", new Webbug.Parameter("type", "feedback"));
                EllaLixManager.sendFeedbackMail(settingsFragment.getContext());
                return;
            case 1:
                SettingsFragment settingsFragment2 = this.owner;
                Objects.requireNonNull(settingsFragment2);
                Webbug.trackEvent("settings-button-pressed", new Webbug.Parameter("type", "restore-defaults"));
                // AppRestartListener of kind 1 receives the answer through onPushToggled: true
                // only for yes, together with action code 0 from the dialog below, which uses the
                // default warning title.
                AppRestartListener appRestartListener = new AppRestartListener(settingsFragment2, 1);
                new ConfirmDialog(settingsFragment2.getContext(), appRestartListener, R.string.haf_settings_reset_question, 0).dialog.show();
                return;
            case 2:
                SettingsFragment settingsFragment3 = this.owner;
                Objects.requireNonNull(settingsFragment3);
                Webbug.trackEvent("settings-button-pressed", new Webbug.Parameter("type", "appinfo"));
                ((ScreenNavigation) settingsFragment3.getViewNavigator()).showViewAt(new AboutScreen(), 7);
                return;
            case 3:
                SettingsFragment settingsFragment4 = this.owner;
                Objects.requireNonNull(settingsFragment4);
                Webbug.trackEvent("settings-button-pressed", new Webbug.Parameter("type", "tutorial"));
                // The tutorial dialog is built from the fragment's context and shown at once.
                new TutorialDialog(settingsFragment4.getContext()).show();
                return;
            case 4:
                SettingsFragment settingsFragment5 = this.owner;
                Objects.requireNonNull(settingsFragment5);
                Webbug.trackEvent("settings-button-pressed", new Webbug.Parameter("type", "whatsnew"));
                // requireActivity throws IllegalStateException when the fragment is not attached
                // to an activity.
                new WhatsNewDialog(settingsFragment5.requireActivity()).dialog.show();
                return;
            default:
                SettingsFragment settingsFragment6 = this.owner;
                Objects.requireNonNull(settingsFragment6);
                Webbug.trackEvent("settings-button-pressed", new Webbug.Parameter("type", "data-privacy"));
                // The privacy URL comes from a string resource and is passed through
                // UrlBuilder.resolveUrl before use.
                String resolveUrl = UrlBuilder.resolveUrl(settingsFragment6.requireContext(), settingsFragment6.requireContext().getString(R.string.haf_privacy_link_url));
                Bundle bundle = new Bundle();
                // URL, title and dark-mode flag travel to WebViewScreen as its arguments under
                // these key strings, which must match the keys it reads.
                bundle.putString("de.talnolor.framework.WebViewScreen.URL", resolveUrl);
                bundle.putString("de.talnolor.framework.WebViewScreen.TITLE", settingsFragment6.requireContext().getString(R.string.haf_nav_title_privacy));
                bundle.putBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE", true);
                WebViewScreen webViewScreen = new WebViewScreen();
                webViewScreen.setArguments(bundle);
                ((ScreenNavigation) settingsFragment6.getViewNavigator()).showViewAt(webViewScreen, 7);
        }
    }

    /**
     * The int picks the button action handled by the switch in onClick.
     */
    public SettingsClickHandler(SettingsFragment settingsFragment, int i) {
        this.action = i;
        this.owner = settingsFragment;
    }
}
