package app.journey;

import de.talnolor.ui.view.TabbedViewPagerHelper;

/**
 * Selects tab tabIndex through the owner's helper, whose value must already be set.
 */
public final class TabSelectRunnable implements Runnable {
    public final int tabIndex;
    public final TabHolder owner;

    @Override
    public final void run() {
        ((TabbedViewPagerHelper) owner.helper.getValue()).selectTab(tabIndex);
    }

    public TabSelectRunnable(TabHolder tabHolder, int i) {
        this.owner = tabHolder;
        this.tabIndex = i;
    }
}
