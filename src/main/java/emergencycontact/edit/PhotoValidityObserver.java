/*
 * Keeps the photo flags of a FormValidity current. A photo counts as set when non-null and as
 * changed when no contact is selected or the Drawable differs from the contact's.
 */
package emergencycontact.edit;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.Observer;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

public class PhotoValidityObserver implements Observer<Drawable>
{
    public final EmergencyContactEditViewModel.FormValidity validity;
    private final EmergencyContactEditViewModel viewModel;

    public PhotoValidityObserver(EmergencyContactEditViewModel.FormValidity validity,
                                 EmergencyContactEditViewModel viewModel)
    {
        this.validity = validity;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Drawable photo)
    {
        this.validity.photoSet = (photo != null);
        EmergencyContact selected = this.viewModel.selectedContact;
        // Compared by reference, not equals. An equal image held in a different Drawable object
        // counts as changed, while the very Drawable the contact holds counts as unchanged.
        this.validity.photoChanged = (selected == null || !(selected.getDrawable() == photo));
        this.validity.update();
    }
}
