/*
 * Holds the drag-and-drop behavior shared by the list rows: subclasses inflate their layout into
 * this container, and drag callbacks flip a flag that adds a custom drawable state, which
 * refreshDrawableState pushes to any state-aware background.
 */
package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import de.talnolor.R;

import app.draganddrop.DragAndDropListener;

/**
 * A base class for item views that are part of a drag and drop list.
 *
 * It provides a basic inflate method as well as switching
 * states for drag and drop interaction.
 */
abstract public class DragAndDropListItemView extends RelativeLayout implements DragAndDropListener {
    public DragAndDropListItemView(Context context, AttributeSet attributesSet) {
        super(context, attributesSet);
    }

    /**
     * Attaches the inflated views as children of this layout and makes the row clickable;
     * subclasses call it in their constructor before looking up child views.
     */
    public void inflateLayout(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        setClickable(true);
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

    /**
     * refreshDrawableState makes the framework call onCreateDrawableState again, so the new flag
     * takes effect.
     */
    public void setDragHovered(boolean hovered) {
        this.dragHovered = hovered;
        refreshDrawableState();
    }
}
