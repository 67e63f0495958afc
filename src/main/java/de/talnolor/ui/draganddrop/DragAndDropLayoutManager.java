package de.talnolor.ui.draganddrop;

import android.content.Context;
import android.view.ViewParent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout for a list inside a {@link DragAndDropLayout}: the list does not scroll while an
 * item is dragged, and its own scrolling can be switched off, e.g. when the list is shown in full
 * inside a scrolling screen.
 */
public class DragAndDropLayoutManager extends GridLayoutManager {

    public final RecyclerView recyclerView;
    public boolean scrollEnabled = true;

    public DragAndDropLayoutManager(Context context, RecyclerView recyclerView, int spanCount) {
        super(context, spanCount);
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && !isDragging() && super.canScrollVertically();
    }

    /**
     * True while the drag-and-drop layout around the list drags an item.
     */
    public final boolean isDragging() {
        for (ViewParent parent = recyclerView.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof DragAndDropLayout) {
                return ((DragAndDropLayout) parent).dragging;
            }
        }
        return false;
    }
}
