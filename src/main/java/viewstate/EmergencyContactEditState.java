package viewstate;

import android.content.Context;

import app.emergency.ContextHolder;
import app.emergency.contacts.ContactRepository;
import emergencycontact.edit.EmergencyContactEditViewModel;

/**
 * Holds the edit state of one emergency contact. The view model is created on first use, so a
 * screen can hand the holder to its controller before its context is attached.
 */
public final class EmergencyContactEditState {
    public final Context context;
    public EmergencyContactEditViewModel viewModel;

    public EmergencyContactEditState(Context context) {
        this.context = context;
    }

    /**
     * @return the edit view model, created on the first call
     */
    public synchronized EmergencyContactEditViewModel get() {
        if (viewModel == null) {
            viewModel = new EmergencyContactEditViewModel(ContactRepository.getInstance(context), new ContextHolder(context));
        }
        return viewModel;
    }

    /**
     * @return the same view model as {@link #get()}
     */
    public EmergencyContactEditViewModel getViewModel() {
        return get();
    }
}
