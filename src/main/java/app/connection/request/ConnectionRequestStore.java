/*
 * Holds the single app-wide trip request in the instance singleton and restores it when the class
 * loads. The static block reads the stored text, picks a starting request by the persist option or
 * the active profile, carries over the locations and time, then forces a departure search and
 * applies the default time before setting it. persist writes each request back, skipping any that
 * has a journey.
 */
package app.connection.request;

import app.journey3.CommonUtils;
import app.mobility.RequestProfile;
import app.request.ObservedRequestParamsHolder;
import app.request.RequestParams;
import kotlin.jvm.internal.Intrinsics;

/**
 * Stores the latest TripRequest and makes it globally accessible.
 */
public final class ConnectionRequestStore extends ObservedRequestParamsHolder {

	public static final ConnectionRequestStore instance = new ConnectionRequestStore();

	static {
		// The static block runs after instance is assigned, because the field precedes it in
		// source order.
		String requestText = instance.storage.getString(instance.prefix);
		TripRequest previousRequest = null;
		if (requestText != null) {
			previousRequest = RequestParams.deserialize(TripRequest.class, requestText);
		}

		TripRequest newRequest = null;
		String persistOpt = instance.getConfig().settings.getString("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF");
		// Only ALL and WITHOUT_VIAS reuse the stored request; the default OFF falls through to the
		// active profile or a blank request.
		boolean persistBool = persistOpt.equals("ALL") || persistOpt.equals("WITHOUT_VIAS");
		if (persistBool)
			newRequest = previousRequest;
		else if (instance.getConfig().isConnOptionsProfilesEnabled()) {
			RequestProfile activeProfile = CommonUtils.getProfileStore().getActiveProfile();
			newRequest = activeProfile != null ? activeProfile.requestParams : null;
		}
		if (newRequest == null) newRequest = new TripRequest(null, null, null);
		// Take over the locations and the time of the previous request
		if (previousRequest != null && previousRequest != newRequest) {
			newRequest.startLocation = previousRequest.startLocation;
			newRequest.targetLocation = previousRequest.targetLocation;
			newRequest.setTime(previousRequest.requestTime, false);
		}
		newRequest.departureFlag = true;

		instance.applyDefaultTime(newRequest);
		instance.set(newRequest);
	}

	public ConnectionRequestStore() {
		super(new TripRequest(null, null, null), RequestCopier.INSTANCE, "ConnectionRequest");
	}

	public static final TripRequest getRequest() {
		return (TripRequest) instance.get();
	}

	public static final void setRequest(TripRequest value) {
		Intrinsics.checkNotNullParameter(value, "value");
		instance.set(value);
	}

	@Override
	public void persist(RequestParams rp) {
		TripRequest tn = (TripRequest) rp;
		// A request carrying a journey is not written, so the previously stored text stays in
		// place.
		if (tn.journey == null) {
			// The serialization mask depends on the persist option
			String serializedTrip = tn.serializeWith(!getConfig().settings.getString("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF").equals("ALL") ? 24 : 8);
			Intrinsics.checkNotNullExpressionValue(serializedTrip, "rp.serialize(mask)");
			storage.putString(prefix, serializedTrip);
		}
	}
}
