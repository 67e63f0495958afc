package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.talnolor.android.R;

import app.draganddrop.DragAndDropListener;

import de.talnolor.planner.request.waehlscheibe.HighlightingMode;

/**
 * Centre of the dial. It maps drag-and-drop events to a highlight ring on its icon.
 */
public class DialCenterView extends LinearLayout implements DragAndDropListener {

    public DialCenterView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.haf_view_dial_center_view, this, true);
        // The icon carries the snap-to-view tag key.
        findViewById(de.talnolor.common.R.id.dial_image_center_view_icon)
                .setTag(de.talnolor.common.R.id.tag_drag_and_drop_snap_to_view, "");

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onDragStarted() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_OFF);
    }

    @Override
    public void onDragEnded() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_OFF);
    }

    @Override
    public void onReset() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_TARGET);
    }

    @Override
    public void onHide() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_START);
    }

    @Override
    public boolean isExpanded() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_OFF);
        return true;
    }

    /**
     * Sets the dial center view to show with a highlighting based on the passed {@link HighlightingMode}
     *
     * @param mode the mode how the ring of the dial center view should be highlighted
     */
    public void setHighlighting(@NonNull HighlightingMode mode) {
        ImageView highlightView = findViewById(de.talnolor.common.R.id.dial_image_center_view_icon);

        // Resource 0 removes the background. A mode without a case here leaves the background
        // unchanged.
        switch (mode) {
            case HIGHLIGHTING_EDIT:
                highlightView.setBackgroundResource(R.drawable.haf_circle_highlight_edit);
                break;
            case HIGHLIGHTING_START:
                highlightView.setBackgroundResource(R.drawable.haf_circle_highlight_start);
                break;
            case HIGHLIGHTING_TARGET:
                highlightView.setBackgroundResource(R.drawable.haf_circle_highlight_target);
                break;
            case HIGHLIGHTING_OFF:

                highlightView.setBackgroundResource(0);
                break;
        }
    }

    /**
     * Sets the dial center view to show an icon based on the given resource id
     *
     * @param image the resource id of the icon to show
     */
    public void setImage(int image) {
        ImageView imageView = findViewById(de.talnolor.common.R.id.dial_image_center_view_icon);
        if (imageView != null) {
            imageView.setImageResource(image);
        }
    }

    /**
     * Sets the dial center view to show an icon based on the given drawable
     *
     * @param image the drawable to show
     */
    public void setImage(Drawable image) {
        ImageView imageView = findViewById(de.talnolor.common.R.id.dial_image_center_view_icon);
        if (imageView != null) {
            imageView.setImageDrawable(image);
        }
    }

    /**
     * Sets the dial center view to show a title based on the given title
     *
     * @param title a custom title for the description text view of the dial center view
     */
    public void setTitle(String title) {
        TextView titleView = findViewById(de.talnolor.common.R.id.dial_text_center_view_name);
        // Only null falls back to the placeholder string. An empty title is shown as it is.
        if (title == null) {
            title = getContext().getString(de.talnolor.common.R.string.haf_ralnevik_empty_text);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

}
