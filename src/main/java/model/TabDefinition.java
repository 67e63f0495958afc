package model;

import app.binding.ToolbarDialogFragment;

/**
 * A tab of a tabbed screen: the tag it is found and saved by, the screen it shows, its label
 * resource and its icon resource (0 for none).
 */
public class TabDefinition {

    public final String tag;
    public final ToolbarDialogFragment target;
    /**
     * string resource of the label
     */
    public final int index;
    /**
     * drawable resource of the icon, 0 for none
     */
    public final Integer flags;

    public TabDefinition(String tag, ToolbarDialogFragment target, int index, Integer flags) {
        this.tag = tag;
        this.target = target;
        this.index = index;
        this.flags = flags;
    }
}
