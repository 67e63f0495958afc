/*
 * setup must run first: it stores the tab list, finds both views, installs TabPagerAdapter and a
 * TabLayoutMediator with TabConfigurer, and registers view-lifecycle work. getSelectedTag,
 * selectTab and addPageChangeListener act only once viewPager is set. Saved selections are keyed
 * by buildTabKey, so the same labels in the same order share one stored tag. The two empty hooks
 * are called from coroutine bodies launched by setup and by the adapter, for subclasses to
 * override.
 */
package de.talnolor.ui.view;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.functions.Function1;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.talnolor.common.R;

import app.ui.picker.LocationTarget;

import app.binding.ToolbarDialogFragment;

import app.storage.PrefsStorage;
import app.storage.StorageFactory;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;

/**
 * Connects a ViewPager2 and a TabLayout in the owner fragment's view, with one page per
 * LocationTarget. When syncWithTabHost is set, the selected tab's tag is saved in the "tabhost"
 * store and restored on the next setup.
 */
public class TabbedViewPagerHelper {

    public enum Style {
        TEXT, ICON, CUSTOM, HOME_MODULE
    }

    public final Fragment owner;
    /**
     * TabConfigurer reads this to decide whether a tab gets text, an icon, or both; it can be null
     * when a null style is passed with the bit clear.
     */
    public final TabbedViewPagerHelper.Style tabStyle;
    public final Integer tabColor;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public List<? extends LocationTarget> tabs;
    public boolean userInputEnabled;
    /**
     * The restore reads this during setup, and the save reads it again when the view is destroyed.
     */
    public boolean syncWithTabHost = true;

    public TabbedViewPagerHelper(Fragment owner, TabbedViewPagerHelper.Style tabStyle, Integer tabColor, int defaults) {
        // Bit 2 of the defaults mask selects the default tab style.
        if ((defaults & 2) != 0) {
            tabStyle = TabbedViewPagerHelper.Style.TEXT;
        }
        this.owner = owner;
        this.tabStyle = tabStyle;
        // The tab color argument is not applied.
        this.tabColor = null;
    }

    /**
     * Tabs in the default style (TEXT).
     */
    public TabbedViewPagerHelper(Fragment owner) {
        // 6 & 2 is 2, which is nonzero, so the style is forced to TEXT.
        this(owner, null, null, 6);
    }

    public TabbedViewPagerHelper(Fragment owner, TabbedViewPagerHelper.Style tabStyle) {
        // 4 & 2 is 0, so the given style is kept as passed, null included.
        this(owner, tabStyle, null, 4);
    }

    /**
     * Builds the store key from all labels in list order; for example labels "a" and "b" give
     * "tab|a|b", and the limit of -1 means no truncation.
     */
    public final String buildTabKey() {
        StringBuilder sb = new StringBuilder();
        sb.append("tab|");
        sb.append(CollectionsKt.joinToString(tabs, "|", "", "", -1, "...", TagMapper.INSTANCE));
        return sb.toString();
    }

    public final String getSelectedTag() {
        ViewPager2 viewPager = this.viewPager;
        if (viewPager != null) {
            // getOrNull gives null for an index outside the list, so an empty list yields null
            // rather than an exception.
            LocationTarget tab = CollectionsKt.getOrNull(tabs, viewPager.getCurrentItem());
            if (tab != null) {
                return tab.label;
            }
        }
        return null;
    }

    public final void selectTab(int index) {
        ViewPager2 viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * Empty hook, called with the owner's view once the view lifecycle reaches CREATED.
     */
    public void onViewReady(View view) {
    }

    /**
     * Empty hook, called with each page fragment once that fragment reaches CREATED.
     */
    public void onFragmentAttached(ToolbarDialogFragment fragment) {
    }

    /**
     * Reports the selected page's label to the callback and removes itself when the given owner is
     * destroyed. Call it after setup: with no pager yet, nothing is registered, but the observer
     * is still added.
     */
    public final void addPageChangeListener(LifecycleOwner owner, final Function1<? super String, Unit> callback) {
        final ViewPager2.OnPageChangeCallback pageListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                Function1 callback1 = callback;
                // Reads the helper's tabs field at the time of the event, not the list as it was
                // when the listener was made.
                Object obj = tabs.get(position);
                LocationTarget tab = (LocationTarget) obj;
                callback1.invoke(tab.label);
            }
        };
        final ViewPager2 viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.registerOnPageChangeCallback(pageListener);
            // Fires once straight away so the callback learns the current label without waiting
            // for a swipe.
            pageListener.onPageSelected(viewPager.getCurrentItem());
        }
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    ViewPager2 viewPager = TabbedViewPagerHelper.this.viewPager;
                    if (viewPager != null) {
                        ViewPager2.OnPageChangeCallback onPageChangeCallback = pageListener;
                        viewPager.unregisterOnPageChangeCallback(onPageChangeCallback);
                    }
                    ((LifecycleRegistry) source.getLifecycle()).removeObserver(this);
                }
            }
        });
    }

    public final void setup(View view, int pagingId, final List<? extends LocationTarget> tabs) {
        // The owner's view lifecycle is used, so setup must run while the fragment has a view;
        // getViewLifecycleOwner throws otherwise.
        final Lifecycle lifecycle = owner.getViewLifecycleOwner().getLifecycle();
        androidx.lifecycle.LifecycleKt.getCoroutineScope(lifecycle).launchWhenCreated(new ViewCreatedCallback(null, this));
        // Saves the selected tab when the view is destroyed.
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    if (syncWithTabHost) {
                        String tag = getSelectedTag();
                        final PrefsStorage tabHostStore = (PrefsStorage) StorageFactory.createStore("tabhost");
                        final String tabKey = buildTabKey();
                        tabHostStore.putString(tabKey, tag);
                    }
                    ((LifecycleRegistry) lifecycle).removeObserver(this);
                }
            }
        });
        // The observers above are registered before the view lookups, so they stay in place even
        // when either view is missing and the rest is skipped.
        this.tabs = tabs;
        this.tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        this.viewPager = (ViewPager2) view.findViewById(pagingId);
        ViewPager2 viewPager = this.viewPager;
        if (viewPager != null) {
            TabLayout tabLayout = this.tabLayout;
            if (tabLayout != null) {
                // The tab strip is hidden for zero or one tab.
                tabLayout.setVisibility(tabs.size() <= 1 ? View.GONE : View.VISIBLE);
                viewPager.setPageTransformer(null);
                viewPager.setUserInputEnabled(this.userInputEnabled);
                viewPager.setAdapter(new TabPagerAdapter(owner, viewPager, this, tabs));
                // autoRefresh true rebuilds the tabs when the adapter's data changes, and
                // smoothScroll false makes a tab click jump straight to its page.
                new TabLayoutMediator(tabLayout, viewPager, true,  false, new TabConfigurer(viewPager, this,tabs)).attach();
                Integer num = this.tabColor;
                if (num != null) {
                    final int intValue = num.intValue();
                    int tabCount = tabLayout.getTabCount();
                    int i = 0;
                    while (i < tabCount) {
                        int i2 = i + 1;
                        TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                        if (tabAt != null) {
                            tabAt.setCustomView(intValue);
                        }
                        i = i2;
                    }
                }
                // Reloads selected tab.
                if (this.syncWithTabHost) {
                    final PrefsStorage tabHostStore = (PrefsStorage) StorageFactory.createStore("tabhost");
                    final String tabKey = buildTabKey();
                    if (tabHostStore.contains(tabKey)) {
                        final String tag = tabHostStore.getString(tabKey);
                        // Finds the first label equal to the saved tag, null-safe; with labels
                        // "bus" and "train" and "train" saved, the index is 1, and an unmatched
                        // tag gives -1.
                        Iterator<? extends LocationTarget> iterator = tabs.iterator();
                        int index = 0;
                        while (true) {
                            if (!iterator.hasNext()) {
                                index = -1;
                                break;
                            } else if (kotlin.jvm.internal.Intrinsics.areEqual(iterator.next().label, tag)) {
                                break;
                            } else {
                                index++;
                            }
                        }
                        selectTab(index);
                    }
                }
            }
        }
    }
}
