package app.contacts;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

/**
 * Passes a click on an emergency contact of the list on to the screen that shows the list.
 */
public class EmergencyContactsController implements ContactPicker {

    /** Told which contact was clicked. */
    public interface ContactClickListener {
        void onContactClick(EmergencyContact contact);
    }

    public final ContactClickListener contactClickListener;

    public EmergencyContactsController(ContactClickListener contactClickListener) {
        this.contactClickListener = contactClickListener;
    }
}
