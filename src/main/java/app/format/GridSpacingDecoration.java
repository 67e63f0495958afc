/*
 * Splits the horizontal spacing between the columns of a grid, so items in each row get matching
 * left and right offsets, and adds the vertical spacing below every row except the last, unless
 * edges are included.
 */
package app.format;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends SpacingDecoration {
    public final int spanCount;
    public final boolean includeEdges;
    public final boolean reverseLayout;

    /**
     * This constructor always leaves out the edges, so the last row gets no bottom spacing.
     */
    public GridSpacingDecoration(int spanCount, int spacing, int bottomSpacing, boolean reverseLayout) {
        super(spacing, bottomSpacing);
        this.spanCount = spanCount;
        this.includeEdges = false;
        this.reverseLayout = reverseLayout;
    }

    public GridSpacingDecoration(int spanCount, int spacing, int bottomSpacing, boolean includeEdges, boolean reverseLayout) {
        super(spacing, bottomSpacing);
        this.spanCount = spanCount;
        this.includeEdges = includeEdges;
        this.reverseLayout = reverseLayout;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view being removed has no adapter position, so its layout position is used; if that is
        // missing too, the offsets are left unchanged.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            // Views being removed keep their last layout position.
            position = parent.getChildLayoutPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
        }
        int column = position % spanCount;

        // With spanCount 3 and spacing 30, the columns get left/right pairs of 0/20, 10/10 and
        // 20/0, so every gap between two neighbours adds up to 30.
        int left = column * horizontalSpacing / spanCount;
        int right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        // A reversed layout swaps the sides, mirroring the columns.
        outRect.left = reverseLayout ? right : left;
        outRect.right = reverseLayout ? left : right;

        // Add the bottom offset unless the view is on the last row and edges are excluded
        if (includeEdges || position + spanCount < parent.getAdapter().getItemCount()) {
            outRect.bottom = verticalSpacing;
        }
    }
}
