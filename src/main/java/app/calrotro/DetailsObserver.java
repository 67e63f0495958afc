/*
 * Reacts to LiveData changes for the detail screen and picks its action from the type fixed at
 * construction. Type 0 rebuilds the list from a new connection, 1 sets the pull-to-refresh
 * spinner, and any other type shows a short toast. The fragment attaches one instance per state
 * field, so each instance handles only one kind of value.
 */
package app.calrotro;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.common.R;

import app.binding.ToolbarDialogFragment;
import app.format.ToastUtils;
import app.journey.detail.JourneyDetailAdapter;
import app.journey2.Connection;

/**
 * Builds and updates a calrotro detail screen (JourneyDetailsFragment).
 *
 */
public final class DetailsObserver implements Observer {

    public final JourneyDetailsFragment screen;

    public final int type;

    public DetailsObserver(JourneyDetailsFragment calrotro, int type) {
        this.type = type;
        screen = calrotro;
    }

    @Override
    public final void onChanged(Object param) {
        switch (type) {
            case 0:
                JourneyDetailsFragment calrotro = screen;
                var connection = (Connection) param;

                // build the adapter on first access
                if (calrotro.adapter == null) {
                    // Created on the first callback, before the null check on the connection, so
                    // the list gets an adapter even when the first value is null.
                    calrotro.adapter = new JourneyDetailsAdapter(calrotro.getContext());
                    RecyclerView list = calrotro.rootView.findViewById(R.id.list_connection);
                    list.setAdapter(calrotro.adapter);
                }

                // build item list
                if (connection != null) {
                    var adapter = calrotro.adapter;
                    // Replaces the whole item list and redraws every row; a null connection keeps
                    // the previous items on screen.
                    adapter.items = new JourneyDetailAdapter(adapter.context, connection).collectItems();
                    adapter.notifyDataSetChanged();
                }
                return;
            case 1:
                var swipeRefreshLayout = screen.swipeRefreshLayout;
                // A null loading value counts as not refreshing.
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing((Boolean) param != null ? (Boolean) param : false);
                return;
            default:
                CharSequence msg;
                if ((msg = (CharSequence) param) != null) ToastUtils.showShortToast(((ToolbarDialogFragment) (screen)).getContext(), msg);
                break;
        }
    }
}
