package app.home;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.home.screen.EditorModuleViewHolder;

/**
 * Starts a drag of the bound module row when its handle is pressed or released.
 */
public final class ItemDragTouchListener implements View.OnTouchListener {
    public final HomeScreenEditorAdapter adapter;
    public final EditorModuleViewHolder holder;

    public ItemDragTouchListener(HomeScreenEditorAdapter homeScreenEditorAdapter, EditorModuleViewHolder editorModuleViewHolder) {
        this.adapter = homeScreenEditorAdapter;
        this.holder = editorModuleViewHolder;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        HomeScreenEditorAdapter homeScreenEditorAdapter = this.adapter;
        RecyclerView.ViewHolder viewHolder = this.holder;
        // Only ACTION_DOWN (0) and ACTION_UP (1) get through; moves and cancels are ignored. Every
        // path returns false, so the event is never consumed here.
        if (motionEvent.getActionMasked() != 0 && motionEvent.getActionMasked() != 1) {
            return false;
        }
        ItemTouchHelper touchHelper = homeScreenEditorAdapter.itemTouchHelper;
        // The drag flags sit in the bits of 0xff0000 of the movement flags
        boolean dragEnabled = (touchHelper.m.d(touchHelper.r, viewHolder) & 0xff0000) != 0;
        if (!dragEnabled) {
            Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
            return false;
        } else if (viewHolder.f.getParent() != touchHelper.r) {
            Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
            return false;
        } else {
            // The previous tracker is recycled before a new one is obtained, so no more than one
            // is held at a time.
            VelocityTracker velocityTracker = touchHelper.t;
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }
            touchHelper.t = VelocityTracker.obtain();
            touchHelper.i = 0.0f;
            touchHelper.h = 0.0f;
            touchHelper.q(viewHolder, 2);
            return false;
        }
    }
}
