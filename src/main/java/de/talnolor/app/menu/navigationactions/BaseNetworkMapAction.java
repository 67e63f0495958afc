/*
 * Stack navigation entry that opens the network overview screen, set up with a config key and a
 * filter flag fixed at construction. Each createScreen call reads the key's current value from
 * AppConfig, so a config change takes effect on the next screen built.
 */
package de.talnolor.app.menu.navigationactions;

import app.config.AppConfig;

import app.map4.NetworkOverviewScreen;

import kotlin.jvm.internal.Intrinsics;

import app.binding.ToolbarDialogFragment;

import de.talnolor.android.R;

import androidx.fragment.app.FragmentActivity;

public class BaseNetworkMapAction extends DefaultStackNavigationAction {
    public final String groupFilterKey;
    public final boolean filterEnabled;

    public BaseNetworkMapAction(String tag, int title, int icon, String groupFilterKey, boolean filterEnabled) {
        super(tag, title, icon);
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(groupFilterKey, "groupFilterKey");
        this.groupFilterKey = groupFilterKey;
        this.filterEnabled = filterEnabled;
    }

    @Override
    public ToolbarDialogFragment createScreen(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // A key absent from the config gives a null group filter name, which is passed to the
        // screen unchanged.
        String groupFilterName = AppConfig.instance.getStringOrDefault(groupFilterKey, null);
        return new NetworkOverviewScreen(groupFilterName, filterEnabled, 0, R.drawable.haf_netzplan_preview);
    }
}
