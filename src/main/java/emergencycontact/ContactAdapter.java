/*
 * Binds each emergency contact to a row with an icon, a name, an SMS button and a call button. The
 * SMS button and its icon follow smsEnabled, while the call button is never disabled here.
 * Observers replace contacts or smsEnabled and then rebind every row.
 */
package emergencycontact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import app.adapter.LayoutResAdapter;
import app.format.CopiedList;

public class ContactAdapter extends LayoutResAdapter {

    public ContactAdapter() {
        super(R.layout.haf_view_get_help_contact);
    }

    /**
     * Replaced by ContactsObserver; while null the list shows zero rows.
     */
    public CopiedList<EmergencyContact> contacts;
    /**
     * Whether a location message is available; enables the SMS actions.
     */
    public boolean smsEnabled;
    /**
     * Set by the activity to an ActionErrorReporter, which the click listeners cast it to.
     */
    public ActionErrorListener listener;

    public interface ActionErrorListener {

    }

    @Override
    public void bindView(View view, int position) {
        // A new entry and callback are built on every bind, so each row reads smsEnabled as it is
        // at bind time.
        ContactEntry contact = new ContactEntry(contacts.items.get(position));
        contact.enabled = this.smsEnabled;
        contact.callback = new AdapterActionCallback(this);
        ((ImageView) view.findViewById(de.talnolor.common.R.id.emergency_contact_icon))
                .setImageDrawable(contact.contact.getDrawable());
        ((TextView) view.findViewById(de.talnolor.common.R.id.emergency_contact_name)).setText(contact.contact.getName());
        View smsButton = view.findViewById(de.talnolor.common.R.id.emergency_contact_button_sms);
        smsButton.setEnabled(contact.enabled);
        smsButton.setOnClickListener(new ContactActionClickListener(contact, 0 /* SMS */));
        view.findViewById(de.talnolor.common.R.id.emergency_contact_icon_sms).setEnabled(contact.enabled);
        view.findViewById(de.talnolor.common.R.id.emergency_contact_button_call).setOnClickListener(
                new ContactActionClickListener(contact, 1 /* Phone Call */));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, before the first contacts arrive.
        return contacts == null ? 0 : contacts.size();
    }

}
