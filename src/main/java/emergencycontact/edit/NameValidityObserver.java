/*
 * Keeps the name flags of a FormValidity current. The name is valid when non-empty and changed
 * when no contact is selected or the text differs from the selected contact's name.
 */
package emergencycontact.edit;

import androidx.lifecycle.Observer;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

public class NameValidityObserver implements Observer<String>
{
    public final EmergencyContactEditViewModel.FormValidity validity;
    private final EmergencyContactEditViewModel viewModel;

    public NameValidityObserver(EmergencyContactEditViewModel.FormValidity validity,
                                EmergencyContactEditViewModel viewModel)
    {
        this.validity = validity;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(String name)
    {
        this.validity.nameValid = this.viewModel.isValid(name);
        EmergencyContact selected = this.viewModel.selectedContact;
        // Compared with equals, so "Ann" against a stored "Ann" is unchanged. getName() must not
        // return null here.
        this.validity.nameChanged = (selected == null || !selected.getName().equals(name));
        this.validity.update();
    }
}
