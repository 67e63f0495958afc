/*
 * Runs one of two fragment actions chosen by kind. Zero rebuilds the options menu of the
 * fragment's activity, and any other value hides the current tooltip and shows the next. It does
 * nothing when the activity or manager is null.
 */
package app.binding;

import android.app.Activity;

import app.tooltip.TooltipManager;

public final class FragmentTask implements Runnable {
    public final int kind;
    public final ToolbarDialogFragment fragment;

    public FragmentTask(ToolbarDialogFragment dialog, int type) {
        kind = type;
        fragment = dialog;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // getActivity returns null once the fragment is detached, so a late run is
                // skipped.
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                }
                break;
            default:
                TooltipManager manager = fragment.mapController;
                if (manager != null) {
                    manager.hideCurrent();
                    manager.showNext();
                }
        }
    }
}
