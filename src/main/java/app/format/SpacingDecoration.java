package app.format;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A base {@link RecyclerView.ItemDecoration} holding a horizontal and a vertical spacing.
 *
 * @see GridSpacingDecoration
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * The values are only stored here. The inherited getItemOffsets adds no offsets, so subclasses
     * must apply them.
     */
    public final int horizontalSpacing;
    public final int verticalSpacing;

    /**
     * @param horizontal Desired horizontal pixel spacing between items
     * @param vertical   Desired vertical pixel spacing between items
     */
    public SpacingDecoration(int horizontal, int vertical) {
        this.horizontalSpacing = horizontal;
        this.verticalSpacing = vertical;
    }
}
