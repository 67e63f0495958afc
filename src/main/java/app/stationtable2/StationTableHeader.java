/*
 * Top row of the station table, holding the messages of the "WellaLinHeader" mapping group.
 */
package app.stationtable2;

import android.content.Context;

import de.talnolor.android.stationtable.R;

import app.journey2.MessageHolder;

import app.messages.MessageMappingRegistry;
import app.ui2.BaseViewModel;
import app.ui2.ViewListAdapter;

public class StationTableHeader implements StationRow {
    public final BaseViewModel<MessageHolder> headerAdapter;

    public StationTableHeader(Context context) {
        headerAdapter = new ViewListAdapter<>(context,
                MessageMappingRegistry.getInstance(context).groups.get("WellaLinHeader"), null);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.haf_view_stationtable_header_message_view;
    }

    /**
     * The list builder inserts this header only when this returns true, that is when an adapter
     * exists and holds at least one message.
     */
    public boolean hasHeaderMessages() {
        return headerAdapter != null && headerAdapter.getCount() > 0;
    }
}
