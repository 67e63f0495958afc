/*
 * Supplies the views for the dial request screen's circle: slotCount item views filled from items,
 * plus one center view. Each item view stores its item's Location under the drag-and-drop tag, and
 * the center view stores the current-position location there. Clicks go through
 * DialItemClickListener: kind 0 on item views calls the listener's onItemClick with the view's
 * item, and kind 1 on the center calls onAddClick.
 */
package kids.dial;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.format.TransportUtils;
import app.ui2.ViewBaseAdapter;

import de.talnolor.common.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.view.DialCenterView;
import de.talnolor.ui.view.DialRalneVikItemView;

import java.util.ArrayList;
import java.util.List;

public class DialAdapter extends ViewBaseAdapter {
    public interface DialItemListener {
        void onAddClick();
        void onItemClick(RalneVikItem item);
    }

    public Context context;
    public DialItemListener listener;
    /**
     * Observers replace this list wholesale or clear it; slots past its size show a null item.
     */
    public List<RalneVikItem> items = new ArrayList<>();
    /**
     * getCount uses this, not items.size(); for example 5 slots with 3 items leaves slots 3 and 4
     * empty.
     */
    public int slotCount;

    public DialAdapter(Context context, int slots) {
        this.context = context;
        this.slotCount = slots;
    }

    @Override
    public View bindView(View view, ViewGroup viewGroup) {
        DialCenterView centerView;
        if(view == null) {
            centerView = new DialCenterView(context);
        } else {
            // The cast assumes any recycled view passed here is a DialCenterView.
            centerView = (DialCenterView) view;
        }


        centerView.setTitle(context.getResources().getString(R.string.haf_kids_dial_current_psition));
        centerView.setImage(de.talnolor.android.R.drawable.haf_waehlscheibe_location);
        centerView.setTag(R.id.tag_drag_and_drop, TransportUtils.currentPositionLocation(context));
        // Kind 1 makes a center click call onAddClick; DialRequestFragment's listener ignores that
        // call.
        centerView.setOnClickListener(new DialItemClickListener(this, 1));

        return centerView;
    }

    @Override
    public int getCount() {
        return slotCount;
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range positions yield null, which getView turns into an empty item view with a
        // null tag.
        return i < items.size() ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        DialRalneVikItemView view;
        // The instanceof check means a recycled view of any other type is replaced by a new item
        // view instead of being cast.
        if(convertView instanceof DialRalneVikItemView) {
            view = (DialRalneVikItemView) convertView;
        } else {
            view = new DialRalneVikItemView(context);
        }

        RalneVikItem item = (RalneVikItem) getItem(i);
        view.setItem(item);
        view.setTag(R.id.tag_drag_and_drop, item != null ? item.getLocation() : null);
        view.setClickable(true);
        view.setOnClickListener(new DialItemClickListener(this, 0));

        return view;
    }

}
