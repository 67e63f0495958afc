/*
 * Immutable holder of a label, an integer index, flags and the ToolbarDialogFragment that receives
 * the location.
 */
package app.ui.picker;

import app.binding.ToolbarDialogFragment;

public class LocationTarget {

    public final String label;
    public final int index;
    public final ToolbarDialogFragment target;
    public final int flags;

    public LocationTarget(String label, int index, int flags, ToolbarDialogFragment target) {
        this.label = label;
        this.index = index;
        this.flags = flags;
        this.target = target;
    }

    /**
     * Shorthand for the four-argument constructor with flags set to 0.
     */
    public LocationTarget(String label, int index, ToolbarDialogFragment target) {
        this.label = label;
        this.index = index;
        this.flags = 0;
        this.target = target;
    }

}
