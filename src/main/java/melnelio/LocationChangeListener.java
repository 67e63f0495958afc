package melnelio;

import android.location.Location;

import androidx.annotation.RecentlyNonNull;

import callbacks.Callback1;

public final /* synthetic */ class LocationChangeListener implements y2.d_2.a_2 {
    public final /* synthetic */ Callback1 locationHandler;

    public LocationChangeListener(Callback1 callback1) {
        this.locationHandler = callback1;
    }

    @Override
    public final void /* synthetic */ onLocationChanged(@RecentlyNonNull Location location) {
        // Passes each location update unchanged to the handler; the location is annotated as
        // non-null.
        this.locationHandler.invoke(location);
    }
}
