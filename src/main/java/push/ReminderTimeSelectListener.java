/*
 * Stores the minutes picked in a reminder choice dialog on the PushReminderScreen. Each mode
 * stands for one reminder kind: 0 board, 1 leave, 2 change, and the default check-out. The picked
 * index is looked up in that kind's minutes array. The value goes into one LiveData count of the
 * AlertEditViewModel and, if an alert is selected, into that alert's minutes, with the reminder
 * enabled only for a positive value.
 */
package push;

import android.content.DialogInterface;

import de.talnolor.common.R;
import notification.alert.PushReminderSettings;
import notification.push.AlertEditViewModel;

public final class ReminderTimeSelectListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PushReminderScreen fragment;

    public ReminderTimeSelectListener(PushReminderScreen pushReminderScreen, int mode) {
        this.mode = mode;
        this.fragment = pushReminderScreen;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Starts as true on each click and is cleared only when the picked minutes are zero or
        // negative.
        boolean enabled = true;
        switch (this.mode) {
            case 0:
                AlertEditViewModel alertEditViewModel = this.fragment.reminderViewModel;
                // The which argument is the index of the picked item. It reads the same array the
                // dialog was built from, so both must list the same entries in the same order; an
                // index past the end throws.
                int boardMinutes = this.fragment.getResources().getIntArray(R.array.haf_push_reminder_time_board_minutes)[which];
                // The count is updated even when no alert is selected.
                alertEditViewModel.connectionCount.setValue(boardMinutes);
                PushReminderSettings value = alertEditViewModel.selectedAlert.getValue();
                if (value != null) {
                    // Example: a picked 0 disables the board reminder and stores 0 minutes, while
                    // a picked 15 enables it with 15.
                    if (boardMinutes <= 0) {
                        enabled = false;
                    }
                    value.boardReminderEnabled = enabled;
                }
                PushReminderSettings value2 = alertEditViewModel.selectedAlert.getValue();
                // Without a selected alert, only the count changes.
                if (value2 == null) {
                    return;
                }
                value2.boardReminderMinutes = boardMinutes;
                return;
            case 1:
                AlertEditViewModel alertEditViewModel2 = this.fragment.reminderViewModel;
                // Same steps as the board case, using the leave array and regionCount.
                int leaveMinutes = this.fragment.getResources().getIntArray(R.array.haf_push_reminder_time_leave_minutes)[which];
                alertEditViewModel2.regionCount.setValue(leaveMinutes);
                PushReminderSettings value3 = alertEditViewModel2.selectedAlert.getValue();
                if (value3 != null) {
                    if (leaveMinutes <= 0) {
                        enabled = false;
                    }
                    value3.leaveReminderEnabled = enabled;
                }
                PushReminderSettings value4 = alertEditViewModel2.selectedAlert.getValue();
                if (value4 == null) {
                    return;
                }
                value4.leaveReminderMinutes = leaveMinutes;
                return;
            case 2:
                AlertEditViewModel alertEditViewModel3 = this.fragment.reminderViewModel;
                // Change case: the change minutes array feeds intervalCount, and this listener's
                // mode 2 is opened by the click listener's mode 1.
                int changeMinutes = this.fragment.getResources().getIntArray(R.array.haf_push_reminder_time_change_minutes)[which];
                alertEditViewModel3.intervalCount.setValue(changeMinutes);
                PushReminderSettings value5 = alertEditViewModel3.selectedAlert.getValue();
                if (value5 != null) {
                    if (changeMinutes <= 0) {
                        enabled = false;
                    }
                    value5.changeReminderEnabled = enabled;
                }
                PushReminderSettings value6 = alertEditViewModel3.selectedAlert.getValue();
                if (value6 == null) {
                    return;
                }
                value6.changeReminderMinutesValue = changeMinutes;
                return;
            default:
                final AlertEditViewModel alertEditViewModel4 = this.fragment.reminderViewModel;
                // Check-out case for every mode other than 0, 1 and 2, feeding journeyCount.
                int checkOutMinutes = this.fragment.getResources().getIntArray(R.array.haf_push_reminder_time_check_out_minutes)[which];
                alertEditViewModel4.journeyCount.setValue(checkOutMinutes);
                PushReminderSettings value7 = alertEditViewModel4.selectedAlert.getValue();
                if (value7 != null) {
                    if (checkOutMinutes <= 0) {
                        enabled = false;
                    }
                    value7.checkOutReminderEnabled = enabled;
                }
                PushReminderSettings value8 = alertEditViewModel4.selectedAlert.getValue();
                // The enabled flag and the minutes are written straight onto the alert object; no
                // LiveData is set for them here.
                if (value8 == null) {
                    return;
                }
                value8.checkOutReminderMinutes = checkOutMinutes;
                return;
        }
    }
}
