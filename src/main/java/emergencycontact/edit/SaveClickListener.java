package emergencycontact.edit;

import android.view.View;

import app.emergency.EmergencyContactController;

public class SaveClickListener implements View.OnClickListener {

    public final EmergencyContactEditFragment fragment;

    public SaveClickListener(EmergencyContactEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        EmergencyContactController presenter = fragment.presenter;
        // save() only queues the write, so the screen may close before it finishes.
        presenter.host.getViewModel().save();
        presenter.config.clearViews();
    }
}
