package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link RecyclerView} that switches into empty state when no content is available and the adapter is empty.
 * By default it will hide the RecyclerView itself when empty but that can be changed with {@link #setHideRecyclerViewWhenEmpty(boolean)}
 */
public class RecyclerViewWithEmptyView extends RecyclerView {

    public View emptyView;
    /**
     * Only updated while both an adapter and an empty view are set.
     */
    public boolean adapterEmpty;
    public boolean hideWhenEmpty = true;
    public boolean emptyViewEnabled = true;

    /**
     * Only onChanged is overridden, so the empty state follows notifyDataSetChanged but not the
     * item-range notifications.
     */
    public final RecyclerView.AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            RecyclerView.Adapter adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                adapterEmpty = adapter.getItemCount() == 0;
                updateEmptyState();
            }
        }
    };

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * emptyView must be set before this runs.
     */
    public final void updateEmptyState() {
        // only with a visible empty view the underlying RecyclerView can be hidden
        if (emptyViewEnabled && adapterEmpty) {
            emptyView.setVisibility(VISIBLE);
            if (hideWhenEmpty)
                setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            // Showing content always makes the RecyclerView visible again, even if it was hidden
            // while empty.
            setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // Runs at once so the state matches the new adapter. With a null adapter the previous
        // state stays.
        adapterObserver.onChanged();
    }

    /**
     * Whether this {@link RecyclerView} should be hidden  via {@link View#GONE} when the linked {@link RecyclerView.Adapter} is empty or not
     *
     * @param hideWhenEmpty true if this view should be hidden when empty
     */
    public void setHideRecyclerViewWhenEmpty(boolean hideWhenEmpty) {
        this.hideWhenEmpty = hideWhenEmpty;
    }

    /**
     * Set the empty view that this {@link RecyclerViewWithEmptyView} should manage if the underlying {@link RecyclerView.Adapter}
     * is empty or not.
     *
     * @param emptyView is a {@link View}, which should manage the state of the associated {@link RecyclerView}.
     */
    public void setEmptyView(View emptyView) {
        // This does not update the state by itself, so set it before setAdapter or before the next
        // data change.
        this.emptyView = emptyView;
    }

    /**
     * Enable or disable the empty view. Can be used, e.g. when showing a loading text in the same empty view
     * but only when the {@link RecyclerViewWithEmptyView} is really empty
     *
     * @param enabled true to enable the empty view, false to disable it
     */
    public void setEmptyViewEnabled(boolean enabled) {
        // Recomputes only when the flag really changes.
        if (emptyViewEnabled != enabled) {
            emptyViewEnabled = enabled;
            updateEmptyState();
        }
    }
}
