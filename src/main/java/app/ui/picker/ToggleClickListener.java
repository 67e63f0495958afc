/*
 * Click handler for the date picker's radio buttons that copies the departure button's checked
 * state into the helper's departure flag; clicks from other views change nothing.
 */
package app.ui.picker;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {

    public final int buttonIndex;
    public final DatePickerDialogHelper owner;

    @Override
    public final void onClick(View v) {
        if (v == owner.departureButton || v == owner.arrivalButton) {
            owner.departure = owner.departureButton.isChecked();
        }

    }

    public ToggleClickListener(DatePickerDialogHelper owner, int buttonIndex) {
        this.buttonIndex = buttonIndex;
        this.owner = owner;
    }
}
