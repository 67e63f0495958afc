/*
 * Creates a TooltipManager bound to the given window, above which its tooltips are drawn.
 */
package app.tooltip;

import android.view.Window;

public interface TooltipManagerFactory {
    TooltipManager createManager(Window window);
}
