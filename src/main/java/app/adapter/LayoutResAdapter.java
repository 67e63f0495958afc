/*
 * Base for adapters whose rows all come from one layout resource, inflated once per view holder
 * and filled in by the subclass's bindView with the row's view and position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public abstract class LayoutResAdapter extends RecyclerView.Adapter {
    public WeakReference<LifecycleOwner> lifecycleOwner = new WeakReference<>(null);
    @LayoutRes
    public final int layoutRes;

    public LayoutResAdapter(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves the view unattached, because RecyclerView adds
        // item views to itself; parent is still used to build layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder makes only ItemViewHolders.
        bindView(((ItemViewHolder) holder).itemView, position);
    }

    public abstract void bindView(View view, int position);

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
