/*
 * Edits reminder settings on an AlertEditViewModel found through a scope name, which onCreate
 * requires in the arguments. onCreateView attaches each button it finds to a ReminderClickListener
 * action code from 0 to 5. It also keeps four summaries current through ReminderSummaryObserver
 * codes 0 to 3, enables save from the flags data and shows delete only when the saved flag is
 * false. showReminderChoiceDialog and formatReminderText turn minute counts into labels, treating
 * 0 as disabled. onAttach sets the title, which happens before onCreate.
 */
package push;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.binding.ToolbarDialogFragment;
import app.databinding.ViewBindings;
import de.talnolor.common.R;
import de.talnolor.ui.view.ComplexButton;
import app.format.ViewUtils;
import notification.push.AlertEditViewModel;
import scoping.CursorUtils;

public class PushReminderScreen extends ToolbarDialogFragment {
    public static final int defaultCode;

    static {
        defaultCode = 0;
    }

    public AlertEditViewModel reminderViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        String scopeName = null;
        if (arguments != null) {
            scopeName = arguments.getString("ScopedViewModels.scopeName");
        }
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }

        reminderViewModel = CursorUtils.viewModelProvider(requireActivity(), this, scopeName).get(AlertEditViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View res = inflater.inflate(de.talnolor.android.R.layout.haf_screen_reminder_settings, container, false);

        ComplexButton board = res.findViewById(R.id.button_reminder_board);
        // Every button is optional; a missing view just skips its listener and observer.
        if (board != null) {
            board.setOnClickListener(new ReminderClickListener(this, 0));
            reminderViewModel.connectionCount.observe(getViewLifecycleOwner(),
                    new ReminderSummaryObserver(this, board, 0));
        }

        ComplexButton intervall = res.findViewById(R.id.button_reminder_change);
        if (intervall != null) {
            intervall.setOnClickListener(new ReminderClickListener(this, 1));
            reminderViewModel.intervalCount.observe(getViewLifecycleOwner(),
                    new ReminderSummaryObserver(this, intervall, 1));
        }

        ComplexButton leave = res.findViewById(R.id.button_reminder_leave);
        if (leave != null) {
            leave.setOnClickListener(new ReminderClickListener(this, 2));
            reminderViewModel.regionCount.observe(getViewLifecycleOwner(),
                    new ReminderSummaryObserver(this, leave, 2));
        }

        Button save = res.findViewById(R.id.button_reminder_save);
        if (save != null) {
            save.setOnClickListener(new ReminderClickListener(this, 3));
            ViewBindings.bindEnabled(save, getViewLifecycleOwner(), reminderViewModel.flags);
        }

        Button delete = res.findViewById(R.id.button_reminder_delete);
        if (delete != null) {
            delete.setOnClickListener(new ReminderClickListener(this, 4));
            // Visibility is read once, not observed: false shows delete, true hides it, and a null
            // value leaves the layout's default.
            if (reminderViewModel.savedFlag.getValue() != null) {
                ViewUtils.setVisible(delete, !reminderViewModel.savedFlag.getValue());
            }
        }

        ComplexButton checkout = res.findViewById(R.id.button_reminder_check_out);
        if (checkout != null) {
            checkout.setOnClickListener(new ReminderClickListener(this, 5));
            reminderViewModel.journeyCount.observe(getViewLifecycleOwner(),
                    new ReminderSummaryObserver(this, checkout, 3));
        }

        return res;
    }

    /**
     * The options argument is an int-array resource of minute values, and each entry becomes one
     * list item. The listener gets the chosen item's index, which callers map back through the
     * same array.
     */
    public final void showReminderChoiceDialog(int options, int title, final DialogInterface.OnClickListener listener) {
        // Select items
        int[] reminderOptions = getResources().getIntArray(options);
        String[] reminderOptionsText = new String[reminderOptions.length];
        for (int i = 0; i < reminderOptions.length; i++) {
            // A value of 0 gets the disabled label; for example, 15 gives the plural string chosen
            // for 15 with 15 filled in.
            if (reminderOptions[i] == 0) {
                reminderOptionsText[i] = getResources().getString(
                        R.string.haf_push_reminder_disabled);
            } else {
                reminderOptionsText[i] = getResources().getQuantityString(
                        R.plurals.haf_push_reminder_x_min_before, reminderOptions[i],
                        reminderOptions[i]);
            }
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                requireContext());
        builder.setTitle(title);
        builder.setItems(reminderOptionsText, listener);
        builder.show();
    }

    /**
     * Labels a single minute value the same way the choice dialog labels its items, so a saved
     * value and the list entries read alike.
     */
    public final String formatReminderText(int min) {
        if (min == 0) {
            return getString(R.string.haf_push_reminder_disabled);
        }
        return getResources().getQuantityString(R.plurals.haf_push_reminder_x_min_before,
                min,
                min);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(getString(R.string.haf_pushdialog_title_reminders));

    }

    @Override
    public boolean supportsSwipeBack() {
        return true;
    }

}
