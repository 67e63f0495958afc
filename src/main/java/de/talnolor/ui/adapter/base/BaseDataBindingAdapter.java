/*
 * Turns each list position into a data-bound row. getItemViewType returns the layout resource from
 * getViewType, and RecyclerView passes that value back as the view type to onCreateViewHolder.
 * That method inflates the layout with DataBindingUtil and wraps the binding in a
 * BindingViewHolder. On bind, the item from getItem and the owner from getLifecycleOwner are set
 * on that holder's binding. Subclasses supply getItem, getViewType and the item count.
 */
package de.talnolor.ui.adapter.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.proguard.Keep;

/**
 * RecyclerView.Adapter for list items with more than one callback viewType.
 * Use different layouts with the same binding variable.
 */
@Keep
public abstract class BaseDataBindingAdapter extends RecyclerView.Adapter {

    /**
     * Returns null unless overridden, and bindViewHolder passes the result to setLifecycleOwner on
     * every bind.
     */
    @Nullable
    protected LifecycleOwner getLifecycleOwner() {
        return null;
    }

    /**
     * The view type parameter is the layout resource that getViewType returned through
     * getItemViewType, so it is inflated as is.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layout) {
        return createBindingViewHolder(parent, layout);
    }

    public BindingViewHolder createBindingViewHolder(ViewGroup parent, @LayoutRes int layout) {
        // attachToRoot is false because RecyclerView adds the row itself, and parent only supplies
        // layout params.
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                layout,
                parent,
                false);
        return new BindingViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BindingViewHolder instances.
        bindViewHolder((BindingViewHolder) holder, position);
    }

    public void bindViewHolder(BindingViewHolder bindingHolder, int position) {
        Object item = getItem(position);

        // The owner is set on each bind, so recycled holders also get the current owner.
        bindingHolder.binding.setLifecycleOwner(getLifecycleOwner());

        bindingHolder.bind(item);
    }

    protected abstract Object getItem(int position);

    @LayoutRes
    protected abstract int getViewType(int position);

    /**
     * Final, so the view type always equals the layout id that onCreateViewHolder inflates.
     */
    @Override
    public final int getItemViewType(int position) {
        return getViewType(position);
    }

    public static final class BindingViewHolder extends RecyclerView.ViewHolder {

        private final ViewDataBinding binding;

        public BindingViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Object obj) {
            // 13 is the id of the binding variable holding the list item
            binding.setVariable(13, obj);

            // Immediate rebinding so we don't flicker the screen
            binding.executePendingBindings();
        }
    }
}
