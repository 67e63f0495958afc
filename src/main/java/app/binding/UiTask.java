/*
 * Runs one of two UI updates, with kind fixed by the constructor used. Kind 0 sets a fragment's
 * title from the string resource in value. Kind 1 gives a MellaRexView's adapter a usable height
 * and refreshes its visible entries.
 */
package app.binding;

import androidx.annotation.StringRes;

import de.talnolor.maps.mellarex.MellaRexTruncatedAdapter;
import de.talnolor.maps.mellarex.MellaRexView;

public final class UiTask implements Runnable {
    public final int kind, value;
    public final Object target;

    public UiTask(ToolbarDialogFragment fragment, @StringRes int text) {
        kind = 0;
        target = fragment;
        value = text;
    }

    public UiTask(MellaRexView chooserView, int height) {
        kind = 1;
        target = chooserView;
        value = height;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ToolbarDialogFragment fragment = (ToolbarDialogFragment) target;
                // requireContext throws if the fragment is no longer attached when this runs.
                fragment.setTitle(fragment.requireContext().getString(value));
                break;
            default:
                MellaRexView view = (MellaRexView) target;
                final MellaRexTruncatedAdapter adapter = view.adapter;
                // Padding is subtracted from the height: 600 with top padding 16 and bottom
                // padding 24 gives 560.
                adapter.availableHeight = value - view.getPaddingBottom() - view.getPaddingTop();
                adapter.updateVisibleEntries();
                break;
        }
    }
}
