/*
 * Reverse-geocodes a point with the Android Geocoder and passes an address Location to the
 * callback. The name starts as a formatted coordinate string. It is replaced only if the first
 * geocoder match yields some text, built from street and house number or the feature name, then
 * the locality, with the address lines as a fallback. Exceptions are swallowed, so the callback is
 * still called with at least the coordinate name.
 */
package location.lookup;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.List;

public class GeocoderLookup extends LocationTask {
	public GeocoderLookup(LocationCallback callback, GeoPoint point, Context context, int requestType) {
		super(callback, point, context, requestType);
	}

	@Override
	public void run() {
		String addressText = context.getString(R.string.haf_locating_default, point.getLatitude(), point.getLongitude());
		try {
			Geocoder geocoder = new Geocoder(context);
			// Asks for at most one result, which is why only index 0 is read.
			List<Address> locations = geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), 1);
			if (locations != null) {
				Address location = locations.get(0);
				StringBuilder addressBuilder = new StringBuilder();
				if (!TextUtils.isEmpty(location.getThoroughfare())) {
					addressBuilder.append(location.getThoroughfare());
				}
				if (!TextUtils.isEmpty(location.getSubThoroughfare())) {
					if (addressBuilder.length() > 0) {
						addressBuilder.append(" ");
					}
					addressBuilder.append(location.getSubThoroughfare());
				}
				// The feature name is used only when neither street nor house number gave any
				// text, e.g. a named place without a street address.
				if (addressBuilder.length() == 0 && !TextUtils.isEmpty(location.getFeatureName())) {
					addressBuilder.append(location.getFeatureName());
				}
				if (!TextUtils.isEmpty(location.getLocality())) {
					if (addressBuilder.length() > 0) {
						addressBuilder.append(", ");
					}
					addressBuilder.append(location.getLocality());
				}

				if (addressBuilder.length() == 0) {
					// Fallback: appends address lines from index max down to 0, comma separated,
					// e.g. max 1 gives "line1, line0".
					for (int idx = location.getMaxAddressLineIndex(); idx >= 0; idx--) {
						addressBuilder.append(location.getAddressLine(idx));
						if (idx > 0) {
							addressBuilder.append(", ");
						}
					}
				}

				// If every part was empty, the coordinate text set at the start stays as the name.
				if (addressBuilder.length() > 0) {
					addressText = addressBuilder.toString();
				}
			}
		} catch (Exception e) {
			// the coordinates text is kept as name
		}

		// Location takes longitude before latitude, both in E6 form.
		Location current = new Location(addressText, point.getLongitudeE6(), point.getLatitudeE6());
		// 98: lookup of the current position
		if (requestType == 98) {
			current.setWasCurrentPosition(true);
			current.setTemporary(true);
		}
		// Set for every result, whether or not it is the current position.
		current.setType(Location.TYP_ADRESSE);
		callback.onLocation(current);
	}
}
