/*
 * Keeps the phone flags of a FormValidity current. The number is valid when non-empty and changed
 * when no contact is selected or the text differs from the selected contact's number.
 */
package emergencycontact.edit;

import androidx.lifecycle.Observer;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

public class PhoneValidityObserver implements Observer<String>
{
    public final EmergencyContactEditViewModel.FormValidity validity;
    private final EmergencyContactEditViewModel viewModel;

    public PhoneValidityObserver(EmergencyContactEditViewModel.FormValidity validity,
                                 EmergencyContactEditViewModel viewModel)
    {
        this.validity = validity;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(String phone)
    {
        this.validity.phoneValid = this.viewModel.isValid(phone);
        EmergencyContact selected = this.viewModel.selectedContact;
        // Compared with equals, so an identical number string is unchanged. getPhoneNumber() must
        // not return null here.
        this.validity.phoneChanged = (selected == null || !selected.getPhoneNumber().equals(phone));
        this.validity.update();
    }
}
