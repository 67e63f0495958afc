/*
 * Handles the confirm button of the delete dialog. It compares the size of the repository's
 * current contact list with a minimum count read from the app settings. Above that minimum it
 * queues a DeleteTask for the selected contact on the repository's executor and closes the edit
 * screen. Otherwise it shows an info dialog naming the contact, and nothing is deleted.
 */
package emergencycontact.edit;

import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.common.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import app.format.CopiedList;

import app.config.AppConfig;

import app.emergency.contacts.ContactRepository;

public class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    public final EmergencyContactEditFragment fragment;

    public DeleteConfirmListener(EmergencyContactEditFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i)
    {

        boolean isDeletePossible = false;
            EmergencyContactEditViewModel viewModel = this.fragment.viewModel;

                // Deleting is only allowed while more than the configured minimum of contacts exists.
                isDeletePossible = (viewModel.repository.getContacts().getValue() != null)
                        && (((CopiedList)viewModel.repository.getContacts().getValue()).size() > AppConfig.instance.settings.getInt("EMERGENCY_CONTACT_MIN_COUNT", 0));

                // Read before the branch, but only the refusal dialog below uses it.
                final String contactName = viewModel.nameData.getValue();

                // With EMERGENCY_CONTACT_MIN_COUNT set to 1, two stored contacts give 2 > 1 and
                // the delete goes ahead, while a single contact leads to the refusal dialog. If
                // the key is missing it defaults to 0, so any non-empty list allows the delete; a
                // null list value never does.
                if (isDeletePossible)
                {
                    EmergencyContact selected = viewModel.selectedContact;
                    // A contact that was never saved has no selectedContact, so nothing is deleted
                    // but the screen still closes.
                    if (selected != null)
                    {
                        ContactRepository repository = viewModel.repository;
                        EmergencyContact[] contacts = { selected };
                        // The task runs on the executor, so the delete may not have finished when
                        // clearViews runs below.
                        repository.executor.execute(repository.new DeleteTask(contacts));
                    }
                    ((ScreenNavigation)this.fragment.getViewNavigator()).clearViews();
                }
                else
                {
                    final EmergencyContactEditFragment fragment = this.fragment;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                    final Spanned prompt = Html.fromHtml(fragment.getString(R.string.haf_emergency_delete_contact_not_allowed, contactName));
                    builder.setMessage(prompt);
                    builder.setPositiveButton(de.talnolor.android.R.string.haf_ok, null);
                    builder.show();
                }

    }
}
