package push;

import android.content.DialogInterface;

import de.talnolor.common.R;
import notification.alert.PushReminderSettings;
import notification.push.AlertEditViewModel;

/**
 * Applies a pick from a reminder-time dialog. Mode 0 sets the board reminder, 1 leave, 2 change,
 * and any other mode check-out.
 */
public final class ReminderTimeSelectListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PushReminderScreen fragment;

    public ReminderTimeSelectListener(PushReminderScreen pushReminderScreen, int i2) {
        this.mode = i2;
        this.fragment = pushReminderScreen;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i2) {
        boolean z2 = true;
        switch (this.mode) {
            case 0:
                AlertEditViewModel alertEditViewModel = this.fragment.reminderViewModel;
                // i2 is the index of the picked item. It reads the same array the dialog was built
                // from, so both must list the same entries in the same order; an index past the
                // end throws.
                int i3 = this.fragment.getResources().getIntArray(R.array.haf_push_reminder_time_board_minutes)[i2];
                // The count is updated even when no alert is selected. Only the alert's own fields
                // depend on a selection.
                alertEditViewModel.connectionCount.setValue(i3);
                PushReminderSettings value = alertEditViewModel.selectedAlert.getValue();
                if (value != null) {
                    // A value of 0 or below turns the reminder off but is still stored as its
                    // minutes. For example, 0 gives disabled with 0 minutes, and 15 gives enabled
                    // with 15 minutes.
                    if (i3 <= 0) {
                        z2 = false;
                    }
                    value.boardReminderEnabled = z2;
                }
                PushReminderSettings value2 = alertEditViewModel.selectedAlert.getValue();
                if (value2 == null) {
                    return;
                }
                value2.boardReminderMinutes = i3;
                return;
            case 1:
                AlertEditViewModel alertEditViewModel2 = this.fragment.reminderViewModel;
                // Same rule for the leave reminder.
                int i4 = this.fragment.getResources().getIntArray(R.array.haf_push_reminder_time_leave_minutes)[i2];
                alertEditViewModel2.regionCount.setValue(i4);
                PushReminderSettings value3 = alertEditViewModel2.selectedAlert.getValue();
                if (value3 != null) {
                    if (i4 <= 0) {
                        z2 = false;
                    }
                    value3.leaveReminderEnabled = z2;
                }
                PushReminderSettings value4 = alertEditViewModel2.selectedAlert.getValue();
                if (value4 == null) {
                    return;
                }
                value4.leaveReminderMinutes = i4;
                return;
            case 2:
                AlertEditViewModel alertEditViewModel3 = this.fragment.reminderViewModel;
                // Same rule for the change reminder.
                int i5 = this.fragment.getResources().getIntArray(R.array.haf_push_reminder_time_change_minutes)[i2];
                alertEditViewModel3.intervalCount.setValue(i5);
                PushReminderSettings value5 = alertEditViewModel3.selectedAlert.getValue();
                if (value5 != null) {
                    if (i5 <= 0) {
                        z2 = false;
                    }
                    value5.changeReminderEnabled = z2;
                }
                PushReminderSettings value6 = alertEditViewModel3.selectedAlert.getValue();
                if (value6 == null) {
                    return;
                }
                value6.changeReminderMinutesValue = i5;
                return;
            default:
                final AlertEditViewModel alertEditViewModel4 = this.fragment.reminderViewModel;
                // Same rule for the check-out reminder.
                int i6 = this.fragment.getResources().getIntArray(R.array.haf_push_reminder_time_check_out_minutes)[i2];
                alertEditViewModel4.journeyCount.setValue(i6);
                PushReminderSettings value7 = alertEditViewModel4.selectedAlert.getValue();
                if (value7 != null) {
                    if (i6 <= 0) {
                        z2 = false;
                    }
                    value7.checkOutReminderEnabled = z2;
                }
                PushReminderSettings value8 = alertEditViewModel4.selectedAlert.getValue();
                if (value8 == null) {
                    return;
                }
                value8.checkOutReminderMinutes = i6;
                return;
        }
    }
}
