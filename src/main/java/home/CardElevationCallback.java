/*
 * Drives drag-to-reorder in the home screen editor list: cards can be dragged up or down but not
 * swiped, a held card is raised to a higher elevation, and each move is passed to the adapter so
 * its module order follows the drag.
 */
package home;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.R;

import app.home.HomeScreenEditorAdapter;

import app.home.screen.EditorModuleViewHolder;

public class CardElevationCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * The constructor leaves this null, so it must be assigned before a drag reaches onMove.
     */
    public HomeScreenEditorAdapter adapter;
    public int cardElevation;
    public int highElevation;

    public CardElevationCallback(Context context) {
        // only allow movement in vertical direction
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);

        // Both elevations are read once, as whole pixel values, from dimension resources.
        cardElevation = context.getResources()
                .getDimensionPixelOffset(R.dimen.haf_material_elevation_cards);
        highElevation = context.getResources()
                .getDimensionPixelOffset(R.dimen.haf_material_elevation_high);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                  float dY, int actionState, boolean isCurrentlyActive) {

        View layoutHolder = viewHolder.itemView;

        // Every holder in the attached list must be an EditorModuleViewHolder, or this cast
        // throws.
        EditorModuleViewHolder holder = ((EditorModuleViewHolder) viewHolder);

        if (isCurrentlyActive) {
            holder.moduleItemView.setElevation(highElevation);
        } else {
            holder.moduleItemView.setElevation(cardElevation);
        }
        // The superclass applies the dX and dY translation that lets the card follow the finger.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * A dragged card moves its module to the drop position in the adapter.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move took place, so it keeps dragging from the
        // new position.
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Never called, since no swipe direction is allowed.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
