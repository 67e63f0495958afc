/*
 * Handles taps on a navigation page's tooltip targets: each tap first dismisses the tooltip under
 * its key, then acts on the page's view model.
 */
package app.dravitor;

import android.view.View;

import pelvevel.PelveVelBase;
import app.tooltip.TooltipManager;

public final class StopsClickListener implements View.OnClickListener {
    /**
     * 0 opens the alternatives dialog; every other value toggles the item's expanded state.
     */
    public final int mode;
    public final String key;
    public final PelveVelBase item;
    public final DraviTorFragment.PageChangeListener owner;

    public StopsClickListener(
            DraviTorFragment.PageChangeListener owner,
            String key,
            PelveVelBase item,
            int mode
    ) {
        this.mode = mode;
        this.owner = owner;
        this.key = key;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                {
                    DraviTorFragment fragment = owner.getFragment();
                    TooltipManager tooltipManager = fragment.getMapController();
                    // Without a tooltip manager there is nothing to dismiss, but the action still
                    // runs.
                    if (tooltipManager != null) {
                        tooltipManager.dismissKey(key);
                    }
                    // Goes through the fragment's shared listener, which shows nothing if the item
                    // has no journeys.
                    fragment.alternativesListener.showAlternatives(item);
                    return;
                }
            default:
                {
                    DraviTorFragment fragment = owner.getFragment();
                    TooltipManager tooltipManager = fragment.getMapController();
                    if (tooltipManager != null) {
                        tooltipManager.dismissKey(key);
                    }
                    item.toggleExpanded();
                    return;
                }
        }
    }
}
