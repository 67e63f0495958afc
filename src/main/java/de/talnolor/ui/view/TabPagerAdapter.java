/*
 * Pager adapter that shows the fragments already held in the LocationTarget list rather than
 * building new ones. Page ids come from each fragment's identity hash, so FragmentStateAdapter
 * matches pages to fragments by object identity. Each created page launches TabFragmentInitializer
 * to call the helper's attach hook.
 */
package de.talnolor.ui.view;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.picker.LocationTarget;

import app.binding.ToolbarDialogFragment;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class TabPagerAdapter extends FragmentStateAdapter {
    public final TabbedViewPagerHelper helper;
    public final List tabs;

    // Item ids are the identity hash codes of the tab fragments.
    @Override
    public boolean containsItem(long itemId) {
        Collection collection = this.tabs;
        boolean found = true;
        if ((collection instanceof Collection) && collection.isEmpty()) {
            return false;
        }
        // Linear scan that returns true at the first tab whose fragment hash equals the id, and
        // false when the list runs out.
        Iterator it = collection.iterator();
        while (true) {
            if (!it.hasNext()) {
                found = false;
                break;
            } else if (((long) System.identityHashCode(((LocationTarget) it.next()).target)) == itemId) {
                break;
            }
        }
        return found;
    }

    @Override
    public Fragment createFragment(int position) {
        // The fragment comes from the list, not a new instance, and it is flagged with hideDialog
        // before the pager gets it.
        ToolbarDialogFragment toolbarDialogFragment = ((LocationTarget) this.tabs.get(position)).target;
        toolbarDialogFragment.hideDialog = true;
        // launchWhenCreated waits until the fragment's own lifecycle reaches CREATED, after the
        // pager has added it, before the hook runs.
        androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(toolbarDialogFragment).launchWhenCreated(new TabFragmentInitializer(toolbarDialogFragment, null, this));
        return toolbarDialogFragment;
    }

    @Override
    public int getItemCount() {
        return this.tabs.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) System.identityHashCode(((LocationTarget) this.tabs.get(position)).target);
    }

    public TabPagerAdapter(Fragment fragment, ViewPager2 pager, TabbedViewPagerHelper helper, List list) {
        // Passing the owner fragment ties the pages to its child fragment manager and lifecycle.
        super(fragment);
        this.helper = helper;
        this.tabs = list;
    }
}
