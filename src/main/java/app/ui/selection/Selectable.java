/*
 * Lets an object report and change whether it is selected.
 */
package app.ui.selection;

public interface Selectable {

    boolean isSelected();

    void setSelected(boolean selected);
}
