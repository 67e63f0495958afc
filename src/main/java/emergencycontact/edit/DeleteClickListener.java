/*
 * Shows a confirmation dialog when the delete button is tapped, with the current name from the
 * view model in its message. Only the positive button hands off to DeleteConfirmListener, which
 * decides whether the contact is removed; Cancel has no listener and just closes the dialog.
 */
package emergencycontact.edit;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;

public class DeleteClickListener implements View.OnClickListener
{
    public final EmergencyContactEditFragment fragment;

    public DeleteClickListener(EmergencyContactEditFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getContext());
        // The name is formatted into the string first and the result is parsed with Html.fromHtml,
        // so any markup in the finished text is shown as styling.
        final Spanned prompt = Html.fromHtml(
                this.fragment.getString(R.string.haf_emergency_ask_delete_contact, this.fragment.viewModel.nameData.getValue()));
        builder.setMessage(prompt);
        builder.setPositiveButton(R.string.haf_delete, new DeleteConfirmListener(this.fragment));
        builder.setNegativeButton(de.talnolor.android.R.string.haf_cancel, null);
        builder.show();
    }
}
