/*
 * A drag-and-drop list row that only inflates the shared item layout and keeps its title and icon
 * views as public fields for callers to fill.
 */
package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;

public class DragAndDropRalneVikItemView extends DragAndDropListItemView {
    public TextView titleView;
    public ImageView iconView;

    public DragAndDropRalneVikItemView(Context context, AttributeSet attributesSet) {
        super(context, attributesSet);
        inflateLayout(R.layout.haf_view_drag_and_drop_list_item);
        titleView = (TextView) findViewById(de.talnolor.common.R.id.text_history_item_title);
        iconView = (ImageView) findViewById(de.talnolor.common.R.id.image_history_item);
    }
}
