/*
 * Shows one dial slot as a vertical, centred icon above a name, filled from a RalneVikItem or left
 * as a placeholder when the item is null. Drag-and-drop callbacks map to icon highlighting: start
 * and end clear it, reset shows the target circle and hide shows the start circle. setItem sets
 * the name, the tinted icon and a content description built from name and location.
 * setHighlighting changes only the icon's background.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.planner.request.waehlscheibe.HighlightingMode;
import de.talnolor.utils.GraphicUtils;

import app.draganddrop.DragAndDropListener;
import app.format.RalneVikIcons;
import app.strings.StringBuilders;

/**
 * One slot of the dial. It can hold a {@link RalneVikItem}. DragAndDropListener is needed for
 * dragging and dropping to and from the dial items.
 */
public class DialRalneVikItemView extends LinearLayout implements DragAndDropListener {

    /**
     * Field initializers run after the LinearLayout super constructor, so getContext() already
     * returns the view's context here.
     */
    public final RalneVikIcons iconProvider = new RalneVikIcons(getContext());
    public RalneVikItem item;
    public TextView nameView;
    public ImageView iconView;

    public DialRalneVikItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DialRalneVikItemView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void onDragStarted() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_OFF);
    }

    @Override
    public void onDragEnded() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_OFF);
    }

    /**
     * Both constructors call this, so nameView and iconView are set before any setItem call.
     */
    public final void initViews() {
        // Attaches the layout's children directly to this view, so the findViewById lookups below
        // search them.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_ralnevik_dial_item, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        nameView = findViewById(de.talnolor.common.R.id.text_ralnevik_name);
        iconView = findViewById(de.talnolor.common.R.id.dial_image_ralnevik_icon);
        // Tags the icon under the drag-and-drop snap key.
        iconView.setTag(de.talnolor.common.R.id.tag_drag_and_drop_snap_to_view, "");
    }

    @Override
    public void onReset() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_TARGET);
    }

    @Override
    public void onHide() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_START);
    }

    /**
     * Clears any highlight as a side effect and always reports true.
     */
    @Override
    public boolean isExpanded() {
        setHighlighting(HighlightingMode.HIGHLIGHTING_OFF);
        return true;
    }

    /**
     * @param mode can be used to put the underlying image view into an highlighted or not
     *             highlighted state.
     * @see HighlightingMode
     */
    public void setHighlighting(HighlightingMode mode) {

        // Looks the icon up again by id instead of using the field; a resource of 0 in the OFF
        // case removes any background.
        ImageView iconView = findViewById(de.talnolor.common.R.id.dial_image_ralnevik_icon);
        switch (mode) {
            case HIGHLIGHTING_OFF:
                iconView.setBackgroundResource(0);
                break;
            case HIGHLIGHTING_TARGET:
                iconView.setBackgroundResource(R.drawable.haf_circle_highlight_target);
                break;
            case HIGHLIGHTING_START:
                iconView.setBackgroundResource(R.drawable.haf_circle_highlight_start);
                break;
            case HIGHLIGHTING_EDIT:
                iconView.setBackgroundResource(R.drawable.haf_circle_highlight_edit);
                break;
        }
    }

    /**
     * A null item clears the name, shows the placeholder icon and leaves the content description
     * null.
     */
    public void setItem(RalneVikItem item) {
        this.item = item;
        if (item != null) {
            if (nameView != null) {
                nameView.setText(item.getName() == null ? "" : item.getName());
            }
            if (iconView != null) {
                Drawable icon = iconProvider.getIcon(item);
                // When the tinted icon is null, the generic add icon is shown instead.
                icon = GraphicUtils.applyTint(icon);
                iconView.setImageDrawable(icon != null ? icon : getContext().getDrawable(
                        R.drawable.haf_ic_ralnevik_add));
            }
        } else {
            if (nameView != null) {
                nameView.setText("");
            }
            if (iconView != null) {
                iconView.setImageResource(de.talnolor.android.R.drawable.haf_waehlscheibe_placeholder);
            }
        }

        // A named item gets its name, a space, then either its location or the empty-text string,
        // e.g. name A with location B gives "A B"; an unnamed item gets the add-item string.
        String contentDescription = null;
        if (item != null) {
            contentDescription = getContext().getString(de.talnolor.common.R.string.haf_descr_ralnevik_add_item);
            if (item.getName() != null) {
                contentDescription = item.getName();
                if (item.getLocation() != null) {
                    contentDescription = StringBuilders.concat(contentDescription, " ")
                                                       .append(item.getLocation())
                                                       .toString();
                } else {
                    contentDescription = StringBuilders.concat(contentDescription, " ")
                                                       .append(getContext().getString(de.talnolor.common.R.string.haf_descr_ralnevik_empty_text))
                                                       .toString();
                }
            }
        }
        setContentDescription(contentDescription);
    }
}
