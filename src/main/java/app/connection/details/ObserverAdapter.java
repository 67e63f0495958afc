/*
 * Observes live data for a ViaOptionsFragment, with kind choosing the reaction. Kind 0 handles a
 * new request profile: if it differs from the fragment's active one, it builds a new TripRequest
 * and stores it in the options model, then updates the profile button summary. Any other kind
 * treats the value as a RequestError and shows a short toast describing it, doing nothing for
 * null.
 */
package app.connection.details;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.journey3.CommonUtils;
import de.talnolor.common.R;
import de.talnolor.data.request.RequestError;
import app.mobility.RequestProfile;
import app.connection.request.TripRequest;
import app.binding.ToolbarDialogFragment;
import app.format.ErrorMessages;
import app.format.ToastUtils;

import java.util.Objects;

public final class ObserverAdapter implements Observer {
    public final int kind;
    public final ViaOptionsFragment fragment;

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0 -> {
                ViaOptionsFragment fragment = this.fragment;
                RequestProfile requestProfile = (RequestProfile) value;
                RequestProfile activeProfile = fragment.activeProfile;
                int i = 0;

                // A change is a profile appearing when none was active, or a profile that
                // CommonUtils.profilesEqual reports as different. null following null is not a
                // change.
                boolean changed = activeProfile == null
                        ? requestProfile != null
                        : !CommonUtils.profilesEqual(activeProfile, requestProfile);

                if (changed) {
                    TripRequest oldReq = fragment.currentOptions();
                    TripRequest request;
                    if (requestProfile != null) {
                        // The new request starts from the profile's parameters. Start, target,
                        // time, departure flag, via locations and via durations are then copied
                        // from the current options, so switching profiles keeps the trip itself.
                        TripRequest newReq = new TripRequest(requestProfile.requestParams);
                        newReq.startLocation = oldReq.startLocation;
                        newReq.targetLocation = oldReq.targetLocation;

                        newReq.setTime(oldReq.requestTime, false);

                        newReq.departureFlag = oldReq.departureFlag;

                        newReq.setViaLocations(oldReq.viaLocations);

                        // Durations are copied index by index for each old via location.
                        for (; i < oldReq.viaLocations.length; i++) {
                            int viaDuration = oldReq.viaDurations[i];
                            newReq.viaDurations[i] = viaDuration;
                        }
                        request = newReq;
                    } else {
                        // Clearing the profile keeps only start, target, time and departure flag.
                        // Via locations and other options are not carried over.
                        request = new TripRequest(oldReq.startLocation, oldReq.targetLocation, oldReq.requestTime, oldReq.departureFlag);
                    }

                    fragment.optionsController.optionsModel.set(request);
                    // The active profile is updated only after the new request is in the model.
                    fragment.activeProfile = requestProfile;
                }
                // Summary text: null without a profile, a fallback string for a profile with an
                // empty name, otherwise the profile name. It is set even when nothing changed.
                String name = requestProfile == null ? null
                        : TextUtils.isEmpty(requestProfile.name)
                                ? fragment.getString(R.string.haf_option_active_profile_noname)
                                : requestProfile.name;
                fragment.profileSelectButton.setSummaryText(name);
            }
            default -> {
                // The fragment is used here through its ToolbarDialogFragment type; only its
                // context is needed.
                ToolbarDialogFragment fragment = this.fragment;
                RequestError reqError = (RequestError) value;
                Objects.requireNonNull(fragment);
                if (reqError != null) {
                    ToastUtils.showShortToast(fragment.getContext(), ErrorMessages.describeLocation(fragment.getContext(), reqError));
                }
                return;
            }
        }
    }

    public ObserverAdapter(ViaOptionsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
