/*
 * Stores the minutes for the tapped row of the lead-time dialog (index 0) or the initial-delay
 * dialog (other index), both opened by SettingsClickListener, then closes the dialog.
 */
package push;

import android.content.DialogInterface;

public final class PresetChoiceListener implements DialogInterface.OnClickListener {
    public final int index;
    public final PushSubscribeFragment fragment;

    public PresetChoiceListener(PushSubscribeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (index) {
        case 0:
            // which is a row of an adapter filled from leadTimeTexts, so that array and
            // leadTimeMinutes must keep the same order and length.
            fragment.viewModel.notifyLeadTime.postValue(fragment.leadTimeMinutes[which]);
            dialog.dismiss();
            break;
        default:
            fragment.viewModel.notifyInitialDelay.postValue(fragment.delayMinutes[which]);
            dialog.dismiss();
            break;
        }
    }
}
