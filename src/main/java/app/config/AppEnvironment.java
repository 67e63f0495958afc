package app.config;

import android.content.Context;

import de.talnolor.app.ViewNavigator;
import permission.PermissionHost;
import ui.AppCompatActivityHost;

/**
 * Bundles the Context with the host objects its getters return.
 */
public interface AppEnvironment {
    Context getContext();
    AppCompatActivityHost getConfigSection();
    ViewNavigator getAppServices();
    PermissionHost getProfileSettings();
    ActivityProvider getScreenProvider();
}
