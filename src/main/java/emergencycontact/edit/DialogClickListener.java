/*
 * Routes clicks from many different dialogs through one listener class. Each constructor records a
 * kind code for the type of argument it takes, and onClick switches on that code, casts target
 * back to that type and runs the matching action. The actions include leaving a screen through its
 * view navigator, revoking a push agreement, opening the app's permission settings, copying picker
 * values into a DateTime, running a chosen action item and removing a request profile. A kind and
 * its target's type must match, or the cast in onClick throws ClassCastException.
 */
package emergencycontact.edit;

import calrotro.avatar.AvatarViewModel;
import calrotro.avatar.AvatarEditFragment;

import app.mobility.RequestProfile;

import app.journey.LocationVerifyFragment;
import app.journey.OptionsScreenFragment;

import android.content.Context;
import android.content.DialogInterface;

import app.velnono.PermissionPage;

import app.journey2.DateTime;
import app.journey3.CommonUtils;
import app.push4.PushPrefs;
import app.ticketing.TicketWebFragment;
import app.ui.picker.DatePickerDialogHelper;
import app.ui.picker.DateTimePickerDialog;
import app.ui.picker.TimePickerController;
import app.binding.ToolbarDialogFragment;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.utils.AppUtils;

import java.util.Calendar;
import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    /**
     * Fixed by the constructor. Values 0 to 11 each pair with one target type, and 11 has no case
     * of its own, so it is handled by the default branch.
     */
    public final int kind;
    /**
     * The object the action works on. It is stored untyped and cast back in onClick according to
     * kind.
     */
    public final Object target;

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        switch (this.kind)
        {
            // The user confirmed leaving the contact edit screen without saving, so the views of
            // the fragment that owns the back-press callback are cleared.
            case 0:
                ((ScreenNavigation)((EmergencyContactEditFragment.LeaveWithoutSaveCallback)target).fragment.getViewNavigator()).clearViews();
                return;
            case 1:
                // Records that this context's user has not agreed to push messages.
                PushPrefs.setUserAgreement((Context) target, false);
                return;
            case 2:
            {
                AvatarEditFragment fragment = (AvatarEditFragment) target;
                // Discards unsaved avatar edits. It turns saving off and resets current to the
                // saved value before navigating back, so the previous screen sees the restored
                // state.
                dialog.dismiss();
                AvatarViewModel viewModel = fragment.viewModel;
                viewModel.isSaveEnabled.setValue(Boolean.FALSE);
                viewModel.selectedAvatar.setValue(viewModel.savedAvatar.getValue());
                ((ScreenNavigation) fragment.getViewNavigator()).clearViews();
                return;
            }
            case 3:
                // Opens the system settings page for this app's permissions, using the page's
                // context.
                AppUtils.openSystemPermissionSettingsForApp(((PermissionPage) target).getContext());
                return;
            case 4:
            {
                ToolbarDialogFragment fragment = (TicketWebFragment) target;
                ((ScreenNavigation) fragment.getViewNavigator()).clearViews();
                return;
            }
            case 5:
            {
                DatePickerDialogHelper helper = (DatePickerDialogHelper) target;
                Webbug.trackEvent("datepicker-changed", new Webbug.Parameter("type", "accepted"));
                // Clearing focus first commits any value still being typed into the picker's field
                // before it is read.
                helper.datePicker.clearFocus();
                // The helper's own DateTime is changed in place and no listener is called, unlike
                // kinds 6 and 7.
                DateTime dateTime = helper.date;
                dateTime.setField(Calendar.YEAR, helper.datePicker.getYear());
                // DatePicker months are zero-based, like Calendar.MONTH, so the value passes
                // through unchanged: March is 2 in both.
                dateTime.setField(Calendar.MONTH, helper.datePicker.getMonth());
                dateTime.setField(Calendar.DAY_OF_MONTH, helper.datePicker.getDayOfMonth());
                return;
            }
            case 6:
            {
                DateTimePickerDialog pickerDialog = (DateTimePickerDialog) target;
                Webbug.trackEvent("datetimepicker-changed", new Webbug.Parameter("type", "accepted"));
                pickerDialog.timePicker.clearFocus();
                // The date comes from the pager page now shown, wrapped in a new DateTime. Only
                // the hour and minute come from the time picker, and the result goes to the
                // listener together with the departure flag.
                DateTime dateTime = new DateTime(pickerDialog.adapter.getDateAt(pickerDialog.pager.getCurrentItem()));
                dateTime.setField(Calendar.HOUR_OF_DAY, pickerDialog.timePicker.getHour());
                dateTime.setField(Calendar.MINUTE, pickerDialog.timePicker.getMinute());
                pickerDialog.listener.onChanged(dateTime, pickerDialog.isDeparture);
                return;
            }
            case 7:
            {
                TimePickerController controller = (TimePickerController) target;
                controller.timePicker.clearFocus();
                controller.time.setField(Calendar.HOUR_OF_DAY, controller.timePicker.getHour());
                controller.time.setField(Calendar.MINUTE, controller.timePicker.getMinute());
                // Unlike kind 6, the controller's own time object is changed in place and then
                // handed to the listener together with presetsEnabled.
                controller.listener.onChanged(controller.time, controller.presetsEnabled);
                return;
            }
            case 8:
            {
                List actions = (List) target;
                // which is used as an index into the list, so the list must be in the same order
                // as the entries shown in the dialog. A null entry is skipped.
                ConnectionDetailsScreen.ActionItem item = (ConnectionDetailsScreen.ActionItem) actions.get(which);
                if (item != null)
                {
                    item.action.run();
                }
                return;
            }
            case 9:
            {
                // Unlike the other screen cases, this one leaves through the fragment's goBack
                // instead of clearing the navigator's views.
                ToolbarDialogFragment fragment = (LocationVerifyFragment) target;
                fragment.goBack();
                return;
            }
            case 10:
                ((ScreenNavigation)((OptionsScreenFragment) target).getViewNavigator()).clearViews();
                return;
            default:
            {
                // Reached only for kind 11, set by the RequestProfile constructor. The profile is
                // removed from the profile store before the dialog is dismissed.
                RequestProfile profile = (RequestProfile) target;
                CommonUtils.getProfileStore().removeProfile(profile);
                dialog.dismiss();
                return;
            }
        }
    }

    public DialogClickListener(final AvatarEditFragment target)
    {
        this.kind = 2;
        this.target = target;
    }

    public DialogClickListener(final RequestProfile target)
    {
        this.kind = 11;
        this.target = target;
    }

    public DialogClickListener(final LocationVerifyFragment target)
    {
        this.kind = 9;
        this.target = target;
    }

    public DialogClickListener(final OptionsScreenFragment target)
    {
        this.kind = 10;
        this.target = target;
    }

    public DialogClickListener(final Context target)
    {
        this.kind = 1;
        this.target = target;
    }

    public DialogClickListener(final PermissionPage target)
    {
        this.kind = 3;
        this.target = target;
    }

    public DialogClickListener(final List target)
    {
        this.kind = 8;
        this.target = target;
    }

    public DialogClickListener(final TicketWebFragment target)
    {
        this.kind = 4;
        this.target = target;
    }

    public DialogClickListener(final EmergencyContactEditFragment.LeaveWithoutSaveCallback target)
    {
        this.kind = 0;
        this.target = target;
    }

    public DialogClickListener(final DatePickerDialogHelper target)
    {
        this.kind = 5;
        this.target = target;
    }

    public DialogClickListener(final DateTimePickerDialog target)
    {
        this.kind = 6;
        this.target = target;
    }

    public DialogClickListener(final TimePickerController target)
    {
        this.kind = 7;
        this.target = target;
    }
}
