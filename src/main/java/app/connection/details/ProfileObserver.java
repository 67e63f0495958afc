/*
 * Shows one value from the options screen's profile store on the given ViaOptionsFragment. Kind 0
 * treats the value as the active profile and writes it into the profile select button's summary.
 * Any other kind treats the value as an error and shows it as a short toast. A value of the wrong
 * type for the kind throws ClassCastException, although null passes either cast.
 */
package app.connection.details;

import androidx.lifecycle.Observer;

import app.format.ErrorMessages;
import app.format.ToastUtils;
import app.mobility.RequestProfile;

import de.talnolor.common.R;
import de.talnolor.data.request.RequestError;

/**
 * Observer of the options screen's profile store. Kind 0 shows the active profile on the profile
 * select button; any other kind shows an error the profile store reports.
 */
public final class ProfileObserver implements Observer {
    public final ViaOptionsFragment fragment;
    public final int kind;

    public ProfileObserver(ViaOptionsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0: {
                RequestProfile profile = (RequestProfile) value;
                // Without a button the profile is dropped, not kept for later, so a button created
                // afterwards needs the next change to get its summary.
                if (fragment.profileSelectButton == null) {
                    return;
                }
                // No profile means none is active; a profile with a null or empty name gets the
                // no-name text rather than a blank summary.
                if (profile == null) {
                    fragment.profileSelectButton.setSummaryText(R.string.haf_profiles_list_entry_none);
                } else if (profile.name == null || profile.name.isEmpty()) {
                    fragment.profileSelectButton.setSummaryText(R.string.haf_option_active_profile_noname);
                } else {
                    fragment.profileSelectButton.setSummaryText(profile.name);
                }
                return;
            }
            default: {
                RequestError error = (RequestError) value;
                // A null error means there is nothing to report, and with no context the fragment
                // cannot show a toast, so the error is skipped.
                if (error != null && fragment.getContext() != null) {
                    ToastUtils.showShortToast(fragment.getContext(), ErrorMessages.describeLocation(fragment.getContext(), error));
                }
            }
        }
    }
}
