package de.talnolor.app.menu.navigationactions;

import kotlin.jvm.internal.Intrinsics;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.map.screen.MapScreen;

import androidx.fragment.app.FragmentActivity;

public class MapNavigationAction extends StackNavigationAction {
    public final String mapConfiguration;

    /**
     * @param tag              a unique identifier for this navigation option
     * @param title            the resId of the title that should be shown in the navigation menu
     * @param icon             the optional icon to show in the bottom navigation, may be 0
     * @param mapConfiguration the map configuration tag that should be used to display the map
     */
    public MapNavigationAction(String tag, int title, int icon, String mapConfiguration) {
        // icon may be 0. tag and mapConfiguration must be non-null.
        super(tag, title, icon);
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(mapConfiguration, "mapConfiguration");
        this.mapConfiguration = mapConfiguration;
    }

    @Override
    public void populate(FragmentActivity activity, ScreenNavigation screenNavigation) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(screenNavigation, "screenNavigation");
        // A new MapScreen is created on every populate from the configuration tag and shared by
        // both providers through the config.
        MapScreen mapScreen = MapScreen.newInstance(mapConfiguration);
        screenNavigation.enqueueOperation("bottom", new MapNavigationConfig(mapScreen));
    }
}
