/*
 * Pushes each new contact list from the repository into the adapter and redraws all rows.
 */
package emergencycontact;

import androidx.lifecycle.Observer;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import app.format.CopiedList;

public class ContactsObserver implements Observer<CopiedList<EmergencyContact>> {

    public final EmergencyContactActivity activity;

    public ContactsObserver(EmergencyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(CopiedList<EmergencyContact> contacts) {
        activity.adapter.contacts = contacts;
        activity.adapter.notifyDataSetChanged();
    }
}
