/*
 * Forwards LiveData updates to the edit fragment, choosing what to do by a tag set at
 * construction. Tag 0 expects a HeaderText and sets the toolbar title. Any other tag expects a
 * Boolean and switches the back-press confirmation on or off.
 */
package emergencycontact.edit;

import androidx.lifecycle.Observer;

import app.binding.ToolbarDialogFragment;
import app.databinding.HeaderText;

public final class ObserverAdapter implements Observer
{
    public final int tag;
    public final EmergencyContactEditFragment owner;

    @Override
    public final void onChanged(Object arg0)
    {
        switch (tag)
        {
            case 0:
            {
                ToolbarDialogFragment fragment = owner;
                HeaderText header = (HeaderText) arg0;
                if (header != null)
                {
                    fragment.setTitle(header.resId);
                }
                return;
            }
            default:
            {
                EmergencyContactEditFragment fragment = owner;
                Boolean enabled = (Boolean) arg0;
                // A null value counts as false, so the callback stays disabled until saveEnabled
                // emits true.
                fragment.backPressCallback5.setEnabled(enabled != null && enabled);
                return;
            }
        }
    }

    public ObserverAdapter(final EmergencyContactEditFragment owner, int tag)
    {
        this.tag = tag;
        this.owner = owner;
    }
}
