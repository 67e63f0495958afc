/*
 * Reacts to LiveData updates for one kind of value chosen at construction: the connection list,
 * the refresh state or a message. For the list, it creates and attaches the ConnectionAdapter on
 * first use, then copies the incoming ConnectionList into a new ArrayList. It updates the adapter
 * with either a full refresh or a computed diff.
 */
package app.overview;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;

import app.config.ScreenEventHandler;
import app.config.WidgetScheduler;
import app.format.ToastUtils;
import app.journey2.Connection;
import app.journey2.ConnectionList;

public final class OverviewObserver implements Observer {
    // 0: connection list, 1: refreshing state, otherwise: toast messages
    public final int kind;
    public final ConnectionOverviewFragment fragment;

    public OverviewObserver(ConnectionOverviewFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object t) {
        boolean refreshing = false;
        switch(kind){
            case 0: {
                    ConnectionList changed = (ConnectionList) t;
                    // The adapter exists only after the first list update, so the RecyclerView has
                    // no adapter until then.
                    if (fragment.connectionAdapter == null) {
                        fragment.connectionAdapter = new ConnectionAdapter(new WidgetScheduler(fragment.requireContext(), 2));
                        fragment.connectionAdapter.listener = new ScreenEventHandler(fragment.viewModel);
                        ((RecyclerView)fragment.rootView.findViewById(R.id.list_connection)).setAdapter(fragment.connectionAdapter);
                    }
                    ConnectionAdapter adapter = fragment.connectionAdapter;
                    List<Connection> oldList = adapter.connections;
                    // Building a new list each time keeps the adapter's previous list intact for
                    // the diff; a null ConnectionList becomes an empty list, which clears every
                    // row.
                    ArrayList<Connection> newList = new ArrayList();
                    if (changed != null) {
                        for(int i = 0; i < changed.getSize(); ++i) {
                            newList.add(changed.getConnectionAt(i));
                        }
                    }

                    adapter.connections = newList;
                    // The first list has nothing to diff against. After that, DiffUtil with move
                    // detection matches entries by identity: old [A, B] and new [B, C], with the
                    // same B instance, give a removal of A, B kept and an insertion of C.
                    if (oldList == null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        DiffUtil.calculateDiff(new ConnectionAdapter.DiffCallback(oldList, newList), true).dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
                    }
                }
                break;
            case 1: {
                    Boolean changed = (Boolean) t;
                    androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout = fragment.refreshLayout;
                    if (swipeRefreshLayout != null) {
                        // A null state counts as not refreshing, so the spinner stops.
                        if (changed != null) {
                            refreshing = changed;
                        }

                        swipeRefreshLayout.setRefreshing(refreshing);
                    }
                }
                break;
            default:
                // The value must be a CharSequence here, or the cast throws.
                ToastUtils.showShortToast(fragment.getContext(), (CharSequence) t);
        }

    }
}
