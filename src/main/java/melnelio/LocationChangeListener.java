/*
 * Adapts a Kotlin one-argument function to the Maps location listener: each new location is passed
 * straight to the function, and its return value is discarded.
 */
package melnelio;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.LocationSource;

import kotlin.jvm.functions.Function1;

public final /* synthetic */ class LocationChangeListener implements LocationSource.OnLocationChangedListener {
    public final /* synthetic */ Function1 locationHandler;

    public LocationChangeListener(Function1 callback1) {
        this.locationHandler = callback1;
    }

    @Override
    public final void /* synthetic */ onLocationChanged(@NonNull Location location) {
        this.locationHandler.invoke(location);
    }
}
