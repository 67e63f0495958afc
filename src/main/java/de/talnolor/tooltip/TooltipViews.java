package de.talnolor.tooltip;

import android.content.Context;
import android.view.WindowManager;

/**
 * Helpers for tooltip views shown in a window of their own.
 */
public final class TooltipViews {

    private TooltipViews() {
    }

    /**
     * Removes the tooltip's window. The view must be attached.
     */
    public static void dismiss(TooltipView tooltip) {
        WindowManager windowManager = (WindowManager) tooltip.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.removeView(tooltip);
        }
    }
}
