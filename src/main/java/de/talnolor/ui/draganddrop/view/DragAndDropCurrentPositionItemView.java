/*
 * A drag-and-drop list row that shows a location's name; it inflates the shared drag-and-drop item
 * layout and keeps the icon and title views it finds there.
 */
package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Location;

public class DragAndDropCurrentPositionItemView extends DragAndDropListItemView {
    public ImageView iconView;
    public TextView titleView;

    public DragAndDropCurrentPositionItemView(Context context, AttributeSet attributesSet) {
        super(context, attributesSet);
        inflateLayout(R.layout.haf_view_drag_and_drop_list_item);
        iconView = (ImageView) findViewById(de.talnolor.common.R.id.image_history_item);
        titleView = (TextView) findViewById(de.talnolor.common.R.id.text_history_item_title);
    }

    /**
     * A null location leaves the title as it was instead of clearing it.
     */
    public void setLocation(Location location) {
        if (location != null) {
            titleView.setText(location.getName());
        }
    }
}
