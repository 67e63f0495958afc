/*
 * Menu action that opens the connection search stack by handing that navigation target to the
 * shared stack-showing base class.
 */
package de.talnolor.app.menu.actions;

import de.talnolor.app.menu.navigationactions.ConnectionSearch;

/**
 * Shows the trip planner stack.
 */
public class ShowTripPlannerMenuAction extends ShowStackMenuAction {

    public ShowTripPlannerMenuAction(ViewNavigationProvider navigationProvider) {
        super(navigationProvider, ConnectionSearch.INSTANCE);
    }
}
