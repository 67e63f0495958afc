/*
 * A home-screen card lists ticket links read from two string-array resources. The constructor adds
 * one text row per entry of the items array, with one-pixel dividers between rows. Each row gets a
 * TicketLinkClickListener holding its index and the whole descriptors array. setActive does
 * nothing.
 */
package de.talnolor.home.view;

import app.config.AppEnvironment;
import app.home.screen.TicketLinkClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;

public class HomeModuleTicketLinkListView extends HomeModuleView {

    public AppEnvironment host;

    public HomeModuleTicketLinkListView(Context context) {
        super(context);
        inflateLayout(R.layout.haf_view_home_module_ticketlink_list);

        LinearLayout listView = rootView.findViewById(de.talnolor.common.R.id.home_module_ticketlink_list);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // One LayoutParams instance is shared by all separators: full width and 1 px high.
        LinearLayout.LayoutParams separatorLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        String[] items = getContext().getResources().getStringArray(R.array.haf_ticketlink_items);
        // The two arrays are not checked against each other here, and each row only carries its
        // index into descriptors.
        String[] descriptors = getContext().getResources().getStringArray(R.array.haf_ticketlink_descriptors);

        for (int i = 0, c = items.length; i < c; i++) {
            // A divider goes before every row except the first, so n rows get n-1 dividers; for
            // example, 3 items give 2 separators.
            if (i > 0) {
                View separator = new View(getContext());
                separator.setBackgroundColor(getContext().getColor(de.talnolor.R.color.haf_divider));
                listView.addView(separator, separatorLP);
            }

            // attachToRoot is false, so the row gets the list's layout params but is added
            // explicitly below. The item layout's root must be a TextView, or the cast fails.
            TextView item = (TextView) inflater.inflate(R.layout.haf_view_ticketlink_item, listView, false);
            item.setText(items[i]);

            item.setOnClickListener(new TicketLinkClickListener(this, i, descriptors));
            listView.addView(item);
        }
    }

    @Override
    public void setActive(boolean active) {
    }

}
