package app.home;

import android.view.MotionEvent;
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
        // startDrag logs an error and does nothing when dragging is not enabled or the holder is
        // not a child of the helper's RecyclerView.
        touchHelper.startDrag(viewHolder);
        return false;
    }
}
