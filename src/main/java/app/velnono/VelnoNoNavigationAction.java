/*
 * Screen filter that redirects navigation to the VelnoNo onboarding screen by pushing it and
 * returning true; otherwise it returns false and navigation goes on.
 */
package app.velnono;

import app.config.AppConfig;
import app.navigation.ScreenFilter;
import app.navigation.ScreenPage;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.menu.navigationactions.VelnoNo;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.app.screennavigation.ScreenNavigation;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class VelnoNoNavigationAction implements ScreenFilter {
    @Override
    public boolean accept(FragmentActivity baseActivity, ScreenNavigation screenNavigation, ScreenPage screenPage) {
        FragmentActivity baseActivity2 = baseActivity;
        AppConfig instance = AppConfig.instance;
        VelnoNo velnoNo = VelnoNo.INSTANCE;
        // Redirects only when the target is not VelnoNo itself, which keeps it from looping, and
        // the onboarding flag is on. Onboarding must also lack the stored value "1" or be missing
        // location permissions, so a finished onboarding still returns when a permission is
        // revoked.
        if (!Intrinsics.areEqual(screenPage, velnoNo) && instance.getBoolean("CALROTRO_ENABLE_ONBOARDING", false) && !("1".equals(AppPreferences.getInstance().appSettingsStore.getString("calroTroOnboarding")) && new LocationPermissionChecker(baseActivity2).areAllPermissionsGranted())) {
            screenNavigation.pushState(velnoNo);
            return true;
        }
        return false;
    }
}
