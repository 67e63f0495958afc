/*
 * Shows the history list in a RecyclerView driven by an ItemListViewModel that newInstance stores
 * before attach. On attach it may add a delete-history menu entry. On view creation it wires the
 * adapter and listeners and subscribes two HistoryObserver instances: one for deleted items, one
 * for list updates. When the first item is a header, a handler loop refreshes the adapter once per
 * wall-clock minute until the view is destroyed.
 */
package app.history;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.velnono.ActionTask;

import de.talnolor.ui.ralnevik.view.RalneVikView;

import java.util.Objects;

import app.format.SingletonHolder;

import app.config.AppConfig;

import app.binding.ToolbarDialogFragment;

import app.sysaria.ItemClickListener;

import listing.ItemListViewModel;

import history.HistoryAdapter;

public class HistoryFragment extends ToolbarDialogFragment {

    /**
     * One shared instance, so onDestroyView can remove exactly what was posted.
     */
    public final AutoUpdateRunnable autoUpdateRunnable = new AutoUpdateRunnable();

    /**
     * Must be set through newInstance before attach; onAttach and onCreateView read it without a
     * null check.
     */
    public ItemListViewModel historyConfig;
    /**
     * The three listener fields are copied into the adapter in onCreateView, so they must be
     * assigned before the view is created.
     */
    public RalneVikView.OnItemClickListener ralneVikListener;
    public View.OnClickListener clickListener;
    public static final int DEFAULT_MODE = 0;
    public HistoryAdapter adapter;
    public final Handler handler = new Handler(Looper.getMainLooper());


    public static HistoryFragment newInstance(ItemListViewModel config) {
        HistoryFragment fragment = new HistoryFragment();
        fragment.historyConfig = config;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isReady = true;

        // The delete-history menu item is only added when the config allows selection.
        if (historyConfig.allowSelection) {
            addMenuItemWithoutIcon(de.talnolor.common.R.string.haf_delete_history,
                            15,
                            new ActionTask(this))
                    .setShowAsActionIfRoom(false);
        }
    }


    public HistoryAdapter.OnHistoryItemClickListener adapterCallback;
    public RalneVikView ralneVikView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_history_list, container, false);

        // The take-me-there stubs are inflated only for a ticket hint on a non-scrolling list;
        // otherwise ralneVikView stays null and the later null checks skip it.
        if (historyConfig.showTicketHint && !historyConfig.scrollingEnabled) {
            ((ViewStub) view.findViewById(de.talnolor.common.R.id.viewstub_history_list_tmt_nonscrolling)).inflate();
            ((ViewStub) view.findViewById(de.talnolor.common.R.id.viewstub_history_list_tmtdiv_nonscrolling)).inflate();
            ralneVikView = view.findViewById(de.talnolor.common.R.id.list_take_me_there);
        }

        RecyclerView recyclerView = view.findViewById(de.talnolor.android.R.id.history_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);

        // The deleted-item observer (kind 0) is registered only when the config flag is on, which
        // it is by default. The list observer (kind 1) is always registered.
        if (AppConfig.instance.getBoolean("HISTORY_DELETE_SHOW_SNACKBAR", true)) {
            historyConfig.source.getLiveItem().observe(getViewLifecycleOwner(), new HistoryObserver(this, 0));
        }
        historyConfig.displayList.observe(getViewLifecycleOwner(), new HistoryObserver(this, 1));

        ItemClickListener listener = new ItemClickListener(getViewNavigator());
        // The same ItemClickListener goes to both the adapter and the take-me-there view.
        adapter.itemClickListener = adapterCallback;
        adapter.actionClickListener = clickListener;
        adapter.ralneVikListener = ralneVikListener;
        adapter.ralneVikItemListener = listener;

        if (ralneVikView != null) {
            ralneVikView.setListener(ralneVikListener, listener, "tripplanner");
        }
        // The first delay aligns to the minute. For example, currentTimeMillis % 60000 = 45300
        // gives a delay of 14700 ms. AutoUpdateRunnable then repeats every 60000 ms.
        if (historyConfig.isFirstItemHeader()) {
            Objects.requireNonNull(SingletonHolder.getInstance());
            // first update at the start of the next full minute
            handler.postDelayed(autoUpdateRunnable, 60000L - System.currentTimeMillis() % 60000L);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the click and trip-planner listeners so the adapter no longer refers to the
        // destroyed view's listeners.
        if (adapter != null) {
            adapter.itemClickListener = null;
            adapter.ralneVikListener = null;
            adapter.ralneVikItemListener = null;
        }

        if (ralneVikView != null) {
            ralneVikView.setListener(null, null, "tripplanner");
        }
        // Stops the minute loop so no refresh runs against a view that is gone.
        handler.removeCallbacks(autoUpdateRunnable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreateView having created the adapter before onStart.
        adapter.notifyDataSetChanged();
    }

    public class AutoUpdateRunnable implements Runnable {
        @Override
        public void run() {
            Log.e("TALNOLOR", "historyfragmentautoupdate");
            adapter.notifyDataSetChanged();

            // Reschedules only while the first item is still a header, so the loop ends when that
            // condition turns false.
            if (historyConfig.isFirstItemHeader()) {
                handler.postDelayed(this, 60000L);
            }
        }
    }
}
