package de.talnolor.app.menu.actions;

import de.talnolor.common.R;

/**
 * The refresh item of a screen's menu; it runs the given reload task.
 */
public class RefreshMenuAction extends SimpleMenuAction {

    /**
     * @param priority the order of the item in the menu, see the PRIORITY_ constants
     * @param reload   the task that reloads the screen's data
     */
    public RefreshMenuAction(int priority, Runnable reload) {
        super(reload, R.string.haf_action_refresh);
        setTitleResId(R.string.haf_action_refresh);
        setIconResId(R.drawable.haf_action_refresh);
        setPriority(priority);
    }
}
