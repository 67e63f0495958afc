/*
 * Copies locationUpdating into the adapter's smsEnabled, treating null as false, then rebinds
 * every row so the SMS buttons follow it.
 */
package emergencycontact;

import androidx.lifecycle.Observer;

public class EnabledObserver implements Observer<Boolean> {

    public final EmergencyContactActivity activity;

    public EnabledObserver(EmergencyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean enabled) {
        activity.adapter.smsEnabled = enabled != null && enabled;
        activity.adapter.notifyDataSetChanged();
    }
}
