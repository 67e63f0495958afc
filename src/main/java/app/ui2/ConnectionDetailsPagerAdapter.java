/*
 * Supplies pager pages for a ConnectionList: one header view per connection, plus optional
 * scroll-up and scroll-down pages when the config enables them and the list is sorted or complete.
 * setDetails must run before any page is built, because it stores the list and fixes the page
 * count that instantiateItem's index mapping relies on.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;

import app.config.AppConfig;
import app.journey2.ConnectionList;

/**
 * A view page adapter showing the details (head) for all connection in the currently loaded list.
 *
 */
public class ConnectionDetailsPagerAdapter extends ViewPagerAdapter {

    public final Context context;
    /**
     * Page count; it stays zero until setDetails runs, so the pager shows no pages before then.
     */
    public int itemCount = 0;
    public ConnectionList connectionList;
    /**
     * Right-to-left layouts show the connections in reverse order; this is fixed once, at
     * construction.
     */
    public final boolean reversed;

    public ConnectionDetailsPagerAdapter(Context context) {
        this.context = context;
        reversed = AppUtils.isRtl(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (connectionList.isSorted() && AppConfig.instance.showDetailsScrollPages()) {
            // Shift so that page 0 maps to -1, the scroll-up header. For example, with 3
            // connections that are sorted and complete there are 5 pages, and indices 0..4 become
            // -1..3: -1 and 3 are headers and 0..2 are connections.
            position--;
        }
        // Mirrored index for right-to-left: with 3 connections, position 0 maps to connection 2.
        final int normalPosition = connectionList.getSize() - (position + 1);
        if (position == -1) {
            view = LayoutInflater.from(context).inflate(R.layout.haf_view_connection_details_header_scrollup, container, false);
            container.addView(view, 0);
        } else if (position == connectionList.getSize()) {
            view = LayoutInflater.from(context).inflate(R.layout.haf_view_connection_details_header_scrolldown, container, false);
            container.addView(view, 0);
        } else {
            ConnectionView cv = (ConnectionView) LayoutInflater.from(context).inflate(R.layout.haf_view_connection_detail_head, container, false);
            cv.setWalkInfoVisible(false);
            cv.setClickable(false);
            cv.setConnection(
                    null,
                    connectionList.getConnectionAt(reversed ? normalPosition : position),
                    -1,
                    -1,
                    false,
                    true,
                    null,
                    "ConnectionDetailsHeaderInfo",
                    null
            );
            container.addView(cv, 0);
            view = cv;
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    public void setDetails(ConnectionList connectionList) {
        this.connectionList = connectionList;
        itemCount = connectionList.getSize();
        if (connectionList.isSorted() && AppConfig.instance.showDetailsScrollPages()) {
            itemCount++;
        }
        if (connectionList.isComplete() && AppConfig.instance.showDetailsScrollPages()) {
            itemCount++;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter's POSITION_NONE, so every page is treated as changed and rebuilt when
        // the data set changes.
        return -2;
    }
}
