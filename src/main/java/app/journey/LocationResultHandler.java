/*
 * Applies a returned result Bundle to the owning LocationSearchFragment. The String argument to
 * onResult is never read, so which result is handled is fixed when the handler is created.
 */
package app.journey;

import android.os.Bundle;

import app.lifecycle.ResultListener;
import de.talnolor.data.Location;

import java.util.Objects;

/**
 * Handles location search results ({@code resultKind} 0) and camera text input results (any other value).
 */
public final class LocationResultHandler implements ResultListener {
    public final int resultKind;
    public final LocationSearchFragment owner;

    @Override
    public final void onResult(String str, Bundle bundle) {
        switch (this.resultKind) {
            case 0:
                LocationSearchFragment locationSearchFragment = this.owner;
                Objects.requireNonNull(locationSearchFragment);
                // The location is rebuilt from the string stored under the result key; when
                // createLocation returns null the result is dropped and nothing is selected.
                Location location = Location.createLocation(bundle.getString("LocationSearch.ResultLocation"));
                if (location != null) {
                    locationSearchFragment.onLocationSelected(location);
                }
                return;
            default:
                LocationSearchFragment locationSearchFragment2 = this.owner;
                Objects.requireNonNull(locationSearchFragment2);
                // Defaults to an empty string, so a missing text clears the field and puts the
                // cursor at 0.
                String string = bundle.getString("LocationCameraInputScreen.LocationResultText", "");

                locationSearchFragment2.inputEditText.setText(string);
                // Puts the cursor after the inserted text, e.g. for "Main St" the selection index
                // is 7.
                locationSearchFragment2.inputEditText.setSelection(string.length());
        }
    }

    public LocationResultHandler(LocationSearchFragment locationSearchFragment, int i) {
        this.resultKind = i;
        this.owner = locationSearchFragment;
    }
}
