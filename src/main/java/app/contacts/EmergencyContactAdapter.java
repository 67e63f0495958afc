/*
 * Binds emergency contacts to recycled row views by position. Each row shows the contact's icon,
 * name and phone number, and its container gets a ViewActionListener of kind 0, which passes
 * clicks back through this adapter's holder.
 */
package app.contacts;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.LayoutResAdapter;
import app.config.ScreenEventHandler;
import app.format.ViewUtils;

import de.talnolor.common.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import java.util.ArrayList;
import java.util.List;

public class EmergencyContactAdapter extends LayoutResAdapter {
    /**
     * Read by position in bindView and sized by getItemCount. Nothing here adds to it, so it is
     * filled from outside; an index past its end makes get throw.
     */
    public final List<EmergencyContact> contacts = new ArrayList<>();
    /**
     * Read when a row is clicked, not when it is bound, so it can be set after binding. While it
     * is null, row clicks do nothing.
     */
    public ScreenEventHandler holder;

    public EmergencyContactAdapter(int i) {
        super(i);
    }

    @Override // app.adapter.LayoutResAdapter
    public void bindView(View view, int i) {
        // A layout missing any looked-up id still binds, because each absent view is skipped by
        // its null check.
        EmergencyContact emergencyContact = this.contacts.get(i);
        View containerView = view.findViewById(R.id.emergency_contact_container);
        if (containerView != null) {
            containerView.setOnClickListener(new ViewActionListener(this, emergencyContact));
        }
        ImageView iconView = (ImageView) view.findViewById(R.id.emergency_contact_icon);
        Drawable drawable = emergencyContact.getDrawable();
        int[] states = ViewUtils.VISIBILITIES;
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
        TextView nameView = (TextView) view.findViewById(R.id.emergency_contact_name);
        String name = emergencyContact.getName();
        if (nameView != null) {
            nameView.setText(name);
        }
        TextView phoneNumberView = (TextView) view.findViewById(R.id.emergency_contact_phonenumber);
        String phoneNumber = emergencyContact.getPhoneNumber();
        if (phoneNumberView != null) {
            phoneNumberView.setText(phoneNumber);
        }
    }

    @Override // app.adapter.LayoutResAdapter
    public int getItemCount() {
        return this.contacts.size();
    }
}
