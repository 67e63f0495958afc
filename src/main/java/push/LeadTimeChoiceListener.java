/*
 * Handles a tap in the start-stop (index 0) or target-stop (other index) list built by
 * StopPickerClickListener. The stop is read from the second value of the tapped adapter Pair,
 * which is the stop's position in the whole journey, not in the filtered list.
 */
package push;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import kotlin.Pair;

public final class LeadTimeChoiceListener implements DialogInterface.OnClickListener {
    public final int index;
    public final AboBoardingFragment fragment;
    public final ArrayAdapter adapter;

    public LeadTimeChoiceListener(AboBoardingFragment fragment, ArrayAdapter adapter, int index) {
        this.index = index;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (index) {
        case 0:
            int position = (Integer) ((Pair) adapter.getItem(which)).getSecond();
            fragment.viewModel.departureStopIndex.postValue(position);
            // Keeps the target after the start: choosing start 3 while the target is 2 moves the
            // target to 4. getValue still returns the old value, because postValue is delivered
            // later.
            if (fragment.viewModel.arrivalStopIndex.getValue().intValue() <= position) {
                fragment.viewModel.arrivalStopIndex.postValue(position + 1);
            }
            dialog.dismiss();
            break;
        default:
            fragment.viewModel.arrivalStopIndex.postValue((Integer) ((Pair) adapter.getItem(which)).getSecond());
            dialog.dismiss();
            break;
        }
    }
}
