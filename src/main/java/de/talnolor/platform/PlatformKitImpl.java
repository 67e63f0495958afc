/*
 * Reports this device as the Google platform and answers platform queries through the
 * PackageManager and GoogleApiAvailability, keeping no state beyond constants. Version and store
 * checks look up installed packages and turn a missing package into null or false. Opening the
 * store first tries a market intent and, when no activity takes it, the web store page. The review
 * entry point reuses that path with the caller's own package.
 */
package de.talnolor.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The platform kit of devices with Google Play services and the Play Store.
 */
public class PlatformKitImpl implements PlatformKit {

    private static final String STORE_PACKAGE = "com.android.vending";
    private static final String SERVICES_NAME = "Google Play services";
    /**
     * Request code handed to getErrorDialog for the resolution the dialog may start.
     */
    private static final int LOCATION_ERROR_REQUEST_CODE = 9000;

    @Override
    public Platform getPlatform() {
        return Platform.GOOGLE;
    }

    @Override
    public String getServicesVersion(Context context) {
        try {
            // A missing services package ends in the catch and yields null.
            PackageInfo info = context.getPackageManager().getPackageInfo(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getServicesVersionPrefix(Context context, boolean asLabel) {
        // With asLabel false the name gets a trailing colon, e.g. "Google Play services:" before a
        // version.
        return asLabel ? SERVICES_NAME : SERVICES_NAME + ":";
    }

    @Override
    public boolean isStoreAvailable(Context context) {
        try {
            // Only the lookup's success matters; NameNotFoundException means no store and false.
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void openStoreForApp(Context context, String packageName, boolean newTask, int extraFlags) {
        // Example: newTask true and extraFlags 0 give only FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when the context is not an Activity.
        int flags = extraFlags | (newTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0);
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        storeIntent.addFlags(flags);
        try {
            context.startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            // no store app: the store page in the browser
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            // The web fallback reuses the same flags; if nothing handles it either,
            // ActivityNotFoundException reaches the caller.
            webIntent.addFlags(flags);
            context.startActivity(webIntent);
        }
    }

    @Override
    public void openStoreReview(Activity activity) {
        // An Activity context needs no new task, so newTask is false.
        openStoreForApp(activity, activity.getPackageName(), false, 0);
    }

    /**
     * This kit brings no location service of its own, so the built-in Android one is used.
     */
    @Override
    public <T> T getLocationService(Context context) {
        return null;
    }

    @Override
    public void showLocationServiceErrorDialog(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        // SUCCESS and errors the user cannot resolve show nothing.
        if (result != ConnectionResult.SUCCESS && availability.isUserResolvableError(result)) {
            Dialog dialog = availability.getErrorDialog(activity, result, LOCATION_ERROR_REQUEST_CODE);
            // getErrorDialog may return null, so the dialog is shown only when one was built.
            if (dialog != null) {
                dialog.show();
            }
        }
    }
}
