/*
 * Menu item that pushes the MyTrain stack, taking title, icon and medium priority from
 * ShowStackMenuAction.
 */
package de.talnolor.app.menu.actions;

import de.talnolor.app.menu.navigationactions.MyTrain;

/**
 * Shows the My Train stack.
 */
public class ShowMyTrainMenuAction extends ShowStackMenuAction {

    public ShowMyTrainMenuAction(ViewNavigationProvider navigationProvider) {
        super(navigationProvider, MyTrain.INSTANCE);
    }
}
