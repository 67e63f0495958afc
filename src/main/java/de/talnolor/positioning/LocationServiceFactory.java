/*
 * Picks the location service: the platform kit's service when it supplies one, otherwise a shared
 * AndroidLocationService tied to the application context.
 */
package de.talnolor.positioning;

import android.content.Context;

import app.location.PlatformKitHolder;

import app.location3.AndroidLocationService;

/**
 * This class creates a LocationService depending on the platform
 *
 * @see de.talnolor.positioning.LocationService
 */
public class LocationServiceFactory {

    public static LocationService getLocationService(Context context) {
        Context cxt = context.getApplicationContext();
        LocationService locationService = PlatformKitHolder.platformKit.getLocationService(cxt);
        if (locationService == null) {
            Context applicationContext = cxt.getApplicationContext();
            // reuse the shared instance unless it belongs to another context
            synchronized (AndroidLocationService.class) {
                LocationService instance = AndroidLocationService.instance;
                // Locking on the class makes check and replacement one step; a new instance is
                // made when none exists or the stored one holds a different context.
                if (instance == null || applicationContext != instance.context) {
                    AndroidLocationService.instance = new AndroidLocationService(applicationContext);
                }
            }
            locationService = AndroidLocationService.instance;
        }
        return locationService;
    }
}
