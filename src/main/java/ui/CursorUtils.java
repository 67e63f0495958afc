package ui;

import android.app.Activity;

import de.talnolor.navigation.view.NavigationBannerView;

/**
 * Helpers for the views of the main activity.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /**
     * Tells the activity's navigation banner whether the screen now shown has a tab layout; the
     * banner is activated only for such screens. An activity without a banner is left as it is.
     */
    public static void applyTabLayout(Activity activity, boolean hasTabLayout) {
        NavigationBannerView banner = activity.findViewById(de.talnolor.common.R.id.navigation_banner);
        if (banner != null) {
            banner.setNavigationActivated(hasTabLayout);
        }
    }
}
