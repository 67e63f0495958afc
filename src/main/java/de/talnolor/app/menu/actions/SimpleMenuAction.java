package de.talnolor.app.menu.actions;

import app.binding.MenuAction;

/**
 * A menu action that runs the given task when its item is selected.
 */
public class SimpleMenuAction extends MenuAction {

    public final Runnable action;

    /**
     * @param action the task run when the item is selected
     * @param id     the id of the action and its menu item; screens use the title's resource id
     */
    public SimpleMenuAction(Runnable action, int id) {
        super(id);
        this.action = action;
    }

    @Override
    public void performAction() {
        action.run();
    }
}
