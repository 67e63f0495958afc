/*
 * Runs a contact row's button action. Action 0 sends an SMS carrying the current message text, and
 * any other value dials the contact's number. Both paths go from the entry's callback to its
 * adapter, then to the adapter's listener and its activity. If the callback or the listener is
 * null, the click does nothing. When the system call reports failure, the reporter shows an error
 * dialog naming the missing SMS or phone app.
 */
package emergencycontact;

import android.view.View;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

public final class ContactActionClickListener implements View.OnClickListener {
    /**
     * 0 selects SMS; every other value, such as the 1 that ContactAdapter passes, selects a phone
     * call.
     */
    public final int action;
    public final ContactEntry contact;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ContactEntry contactEntry = this.contact;
                ContactEntry.ContactActionListener callback = contactEntry.callback;
                if (callback != null) {
                    String phoneNumber = contactEntry.contact.getPhoneNumber();
                    // The casts rely on the wiring in ContactAdapter and EmergencyContactActivity.
                    // Any other callback or listener type throws ClassCastException here.
                    ContactAdapter.ActionErrorListener actionErrorListener = ((AdapterActionCallback) callback).adapter.listener;
                    if (actionErrorListener != null) {
                        ActionErrorReporter reporter = (ActionErrorReporter) actionErrorListener;
                        // The SMS body is the message text currently shown on screen, or an empty
                        // string if the view model has not produced any text yet.
                        String messageString = reporter.activity.viewModel.messageText.getValue() != null ? reporter.activity.viewModel.messageText.getValue().toString() : "";
                        if (!AppUtils.sendSMS(reporter.activity, messageString, phoneNumber)) {
                            reporter.showError(R.string.haf_emergency_no_sms_app);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                ContactEntry contactEntry2 = this.contact;
                ContactEntry.ContactActionListener callback2 = contactEntry2.callback;
                if (callback2 != null) {
                    String phoneNumber2 = contactEntry2.contact.getPhoneNumber();
                    ContactAdapter.ActionErrorListener actionErrorListener2 = ((AdapterActionCallback) callback2).adapter.listener;
                    if (actionErrorListener2 != null) {
                        ActionErrorReporter reporter2 = (ActionErrorReporter) actionErrorListener2;
                        // A false return leads to the dialog instead of a silent no-op.
                        if (!AppUtils.dialPhoneNumber(reporter2.activity, phoneNumber2)) {
                            reporter2.showError(R.string.haf_emergency_no_phone_app);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    public ContactActionClickListener(ContactEntry contactEntry, int i) {
        this.action = i;
        this.contact = contactEntry;
    }
}
