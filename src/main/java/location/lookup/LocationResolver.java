/*
 * Chooses the reverse lookup implementation from configuration and runs it either on a new thread
 * or on the calling thread. The callback field only stores a delivered location in the location
 * field; resolve passes the caller's own callback instead.
 */
package location.lookup;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

/**
 * Resolves the location of a {@link GeoPoint} using reverse location lookup.
 * The location lookup can switch between the Android Geocoder and HCI reverse location lookup.
 */
public class LocationResolver {
	public final Context context;
	public final LocationCallback callback = new LocationCallback() {
		@Override
		public void onLocation(Location location) {
			LocationResolver.this.location = location;
		}
	};

	public Location location;

	public LocationResolver(Context context) {
		this.context = context.getApplicationContext();
	}

	public void resolve(GeoPoint point, int type, LocationCallback callback) {
		lookup(context, point, type, callback, false);
	}

	public final void lookup(Context context, GeoPoint point, int requestType, LocationCallback callback, final boolean blocking) {
		Runnable task;
        // The HCI lookup is used when the config key is absent.
        boolean useHCI = MainConfig.instance.getBoolean("LOCATION_REVERSE_LOOKUP_USE_HCI", true);
        if (useHCI) {
            task = new HciLocationLookup(callback, point, context, requestType);
        } else {
            task = new GeocoderLookup(callback, point, context, requestType);
        }
		// Non-blocking calls start a fresh thread each time; blocking calls run on the caller's
		// thread, which HciLocationLookup requires to be off the UI thread.
		if (!blocking) {
			Thread thread = new Thread(task);
			thread.start();
		} else {
            task.run();
        }
	}
}
