/*
 * Callbacks a drag-and-drop host reports to: drag start and end, reset, hide, and an
 * expanded-state query.
 */
package app.draganddrop;

public interface DragAndDropListener {
    void onDragStarted();

    void onDragEnded();

    void onReset();

    void onHide();

    boolean isExpanded();
}
