/*
 * Per-row state: the contact, the callback that leads to its adapter, and whether SMS is enabled.
 */
package emergencycontact;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

public class ContactEntry {

    public interface ContactActionListener {}

    public EmergencyContact contact;
    public ContactActionListener callback;
    public boolean enabled;

    public ContactEntry(EmergencyContact contact) {
        this.contact = contact;
    }
}
