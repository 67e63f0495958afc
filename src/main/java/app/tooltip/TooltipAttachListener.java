/*
 * One-shot attach-state listener that TooltipManager.hideCurrent adds to a tooltip not yet in a
 * window: the tooltip is dismissed as soon as its view attaches.
 */
package app.tooltip;

import android.view.View;

import de.talnolor.tooltip.TooltipView;
import de.talnolor.tooltip.TooltipViews;

public class TooltipAttachListener implements View.OnAttachStateChangeListener {

    public final TooltipView tooltip;

    public TooltipAttachListener(TooltipView tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        TooltipViews.dismiss(tooltip);
        // Removing itself inside the callback keeps a later re-attach from dismissing the tooltip
        // again.
        v.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
    }

}
