package de.talnolor.platform;

import android.app.Activity;
import android.content.Context;

/**
 * Access to the services of the mobile platform: its store and its service app.
 */
public interface PlatformKit {

    Platform getPlatform();

    /**
     * @return the version of the platform's service app, or null when it is not installed
     */
    String getServicesVersion(Context context);

    /**
     * @param asLabel true for a label of its own, false for the start of a "name: version" line
     * @return the name of the platform's service app
     */
    String getServicesVersionPrefix(Context context, boolean asLabel);

    /**
     * @return true when the platform's store is installed
     */
    boolean isStoreAvailable(Context context);

    /**
     * Opens the store page of an app, in the store app if there is one, else in the browser.
     *
     * @param newTask    start the store in a new task
     * @param extraFlags further intent flags
     */
    void openStoreForApp(Context context, String packageName, boolean newTask, int extraFlags);

    /**
     * Opens the store page of this app, where the user can review it.
     */
    void openStoreReview(Activity activity);

    /**
     * Shows the platform's dialog that helps the user to make the location services usable.
     */
    void showLocationServiceErrorDialog(Activity activity);

    /**
     * @return the platform's own location service (a de.talnolor.positioning.LocationService,
     *         typed by the caller), or null when the built-in Android one is used
     */
    <T> T getLocationService(Context context);
}
