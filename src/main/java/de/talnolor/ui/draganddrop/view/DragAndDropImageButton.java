/*
 * An image button that joins the drag-and-drop callbacks and exposes a custom drag-hovered
 * drawable state, so a state-aware drawable can restyle it; the callbacks only toggle that state,
 * turning it on for reset and hide and off for drag start, drag end and the expanded query.
 */
package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import de.talnolor.R;

import app.draganddrop.DragAndDropListener;

public class DragAndDropImageButton extends AppCompatImageButton implements DragAndDropListener {
    public DragAndDropImageButton(Context context, AttributeSet attributesSet) {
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
