/*
 * A text view that takes part in drag and drop by carrying a custom drag-hovered drawable state;
 * reset and hide turn the state on, while drag start, drag end and the expanded query turn it off,
 * and each change refreshes the drawable state.
 */
package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.talnolor.R;

import app.draganddrop.DragAndDropListener;

public class DragAndDropTextView extends AppCompatTextView implements DragAndDropListener {
    public DragAndDropTextView(Context context, AttributeSet attributesSet) {
        super(context, attributesSet);
    }

    @Override
    public void onDragStarted() {
        setDragHovered(false);
    }

    @Override
    public void onDragEnded() {
        setDragHovered(false);
    }

    @Override
    public void onReset() {
        setDragHovered(true);
    }

    @Override
    public void onHide() {
        setDragHovered(true);
    }

    @Override
    public boolean isExpanded() {
        setDragHovered(false);
        return true;
    }

    public static final int[] DRAG_HOVERED_STATE = {R.attr.state_drag_hovered};
    public boolean dragHovered = false;

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;
        if (dragHovered) {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, DRAG_HOVERED_STATE);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }

    public void setDragHovered(boolean hovered) {
        this.dragHovered = hovered;
        refreshDrawableState();
    }
}
