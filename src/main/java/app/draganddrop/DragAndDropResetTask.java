/*
 * Syncs a DragAndDropLayout's drop views and drag fields with its dragging flag, then asks the
 * layout to redraw.
 */
package app.draganddrop;

import android.view.View;

import de.talnolor.ui.draganddrop.DragAndDropLayout;

/**
 * Runnable that shows the drop views of a DragAndDropLayout while dragging, and otherwise hides
 * them and clears the drag state.
 */
public class DragAndDropResetTask implements Runnable {

    public final DragAndDropLayout layout;

    public DragAndDropResetTask(DragAndDropLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.dragging) {
            // Drop views are added only when they are not already children, so repeated runs never
            // add them twice.
            if (layout.indexOfChild(layout.topDropView) == -1) {
                layout.addView(layout.topDropView);
            }
            if (layout.indexOfChild(layout.bottomDropView) == -1) {
                layout.addView(layout.bottomDropView);
            }
            layout.topDropView.setVisibility(View.VISIBLE);
            layout.bottomDropView.setVisibility(View.VISIBLE);
            // The drop views are shown but start fully transparent.
            layout.topDropView.setAlpha(0f);
            layout.bottomDropView.setAlpha(0f);
        } else {
            // When not dragging, every drag coordinate goes back to zero and the hovered and
            // dragged references are cleared.
            layout.dragOffsetX = 0;
            layout.dragOffsetY = 0;
            layout.dragStartY = 0;
            layout.dragStartX = 0;
            layout.touchY = 0;
            layout.touchX = 0;
            layout.touchDownY = 0;
            layout.touchDownX = 0;
            layout.hoveredItem = null;
            layout.hoveredView = null;
            layout.draggedItem = null;
            layout.draggedView = null;
            // GONE hides the drop views but keeps them as children of the layout.
            layout.topDropView.setVisibility(View.GONE);
            layout.bottomDropView.setVisibility(View.GONE);
        }

        // The overlay's visibility follows the dragging flag only in mode 3.
        if (layout.mode == 3) {
            layout.overlayView.setVisibility(layout.dragging ? View.VISIBLE : View.GONE);
        }
        layout.invalidate();
    }
}
