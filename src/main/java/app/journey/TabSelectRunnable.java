/*
 * Wraps a tab selection as a Runnable so it can run later; the view pager helper is looked up from
 * the TabHolder only when run.
 */
package app.journey;

import de.talnolor.ui.view.TabbedViewPagerHelper;

/**
 * Selects tab tabIndex through the owner's view pager helper.
 */
public final class TabSelectRunnable implements Runnable {
    public final int tabIndex;
    public final TabHolder owner;

    @Override
    public final void run() {
        owner.getTabbedViewPagerHelper().selectTab(tabIndex);
    }

    public TabSelectRunnable(TabHolder tabHolder, int i) {
        this.owner = tabHolder;
        this.tabIndex = i;
    }
}
