/*
 * Closes the activity on click. The activity uses it as the toolbar's navigation handler.
 */
package emergencycontact;

import android.view.View;

public class BackClickListener implements View.OnClickListener {

    public final EmergencyContactActivity activity;

    public BackClickListener(EmergencyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
