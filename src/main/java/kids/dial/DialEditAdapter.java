/*
 * Edit-screen variant of the dial adapter. The center shows the avatar with edit highlighting, and
 * clicking it goes to FlyoutCloseListener instead of the add callback. The position just past the
 * last item returns a new blank RalneVikItem, so the first free slot appears as an editable entry.
 * Highlighting is on for filled slots and that one free slot, and off for the rest.
 */
package kids.dial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import app.contacts.FlyoutCloseListener;

import de.talnolor.common.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.planner.request.waehlscheibe.HighlightingMode;
import de.talnolor.ui.view.DialCenterView;
import de.talnolor.ui.view.DialRalneVikItemView;

/**
 * Graphical representation for RalneVikItems in a circle
 */
public class DialEditAdapter extends DialAdapter {

    /**
     * Null until DialObserver delivers a saved avatar; the center shows whatever is set here at
     * bind time.
     */
    public Drawable avatar;

    public DialEditAdapter(Context context, int slots) {
        super(context, slots);
    }

    @Override
    public Object getItem(int i) {
        // Example: with 3 items, index 3 gets a new blank item on every call, index 4 gets null
        // from the parent. Because this override is used from the parent's getView too, the blank
        // slot is clickable and passes the blank item to onItemClick.
        if(i == items.size()) {

            return new RalneVikItem();
        } else {

            return super.getItem(i);
        }
    }

    @Override
    public View bindView(View view, ViewGroup viewGroup) {
        DialCenterView centerView;

        if (view instanceof DialCenterView) {
            centerView = (DialCenterView) view;
        } else {
            centerView = new DialCenterView(context);
        }

        centerView.setTitle("");
        centerView.setImage(avatar);
        centerView.setHighlighting(HighlightingMode.HIGHLIGHTING_EDIT);
        // Replaces the parent's DialItemClickListener on the center, so a center click here does
        // not reach onAddClick.
        centerView.setOnClickListener(new FlyoutCloseListener(this));
        centerView.setContentDescription(context.getString(R.string.haf_kids_descr_dial_edit_avatar));

        return centerView;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        DialRalneVikItemView view;

        // Positions within slotCount get the parent's item, tag and click listener; any later
        // position only gets its item set, with no tag or click handling.
        if (i < slotCount) {
            view = (DialRalneVikItemView) super.getView(i, convertView, viewGroup);
        } else {
            if(convertView != null) {
                view = (DialRalneVikItemView) convertView;
            } else {
                view = new DialRalneVikItemView(context);
            }
            view.setItem((RalneVikItem) getItem(i));
        }

        // selectable editable areas
        HighlightingMode highlighting = HighlightingMode.HIGHLIGHTING_OFF;
        // Example: with 3 items, positions 0 to 3 are highlighted, including the blank add slot,
        // and position 4 is not.
        if (i <= items.size()) {
            highlighting = HighlightingMode.HIGHLIGHTING_EDIT;
        }
        view.setHighlighting(highlighting);

        return view;
    }
}
