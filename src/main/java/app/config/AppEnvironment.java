/*
 * Gives screens access to the Android context, the current activity, and the navigation,
 * permission and activity-provider helpers.
 */
package app.config;

import android.content.Context;

import de.talnolor.app.ViewNavigator;
import permission.PermissionHost;
import androidx.appcompat.app.AppCompatActivity;

public interface AppEnvironment {
    Context getContext();
    AppCompatActivity getActivity();
    ViewNavigator getScreenNavigator();
    PermissionHost getPermissionHost();
    ActivityProvider getActivityProvider();
}
