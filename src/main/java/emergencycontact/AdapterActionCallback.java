/*
 * Links a contact entry back to its adapter, so that click handlers can reach the adapter's error
 * listener.
 */
package emergencycontact;

public class AdapterActionCallback implements ContactEntry.ContactActionListener {

    public final ContactAdapter adapter;

    public AdapterActionCallback(ContactAdapter adapter) {
        this.adapter = adapter;
    }
}
