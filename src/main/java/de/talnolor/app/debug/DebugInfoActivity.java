/*
 * Shows a debug info screen with four tabs (logging, runtime, build info, library versions) on top
 * of a view pager. The tab layout and pager are found by id only on first use through Kotlin lazy
 * values, so onCreate sets the content view before touching either. The pager adapter is attached
 * only when both views exist. Pager page changes move the tab indicator, and tab selections go to
 * a DebugInfoTabListener that holds this activity.
 */
package de.talnolor.app.debug;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.functions.Function0;

import kotlin.LazyKt;

import kotlin.Lazy;

import app.debug.log.DebugInfoPagerAdapter;
import app.debug.log.DebugInfoTabListener;

public final class DebugInfoActivity extends AppCompatActivity {
    public static final int DEFAULT_TAB = 0;

    /**
     * Lazily holds the result of findViewById; the lookup runs once on the first getValue and the
     * result, even null, is kept for good, so it must not be read before setContentView.
     */
    public final Lazy tabLayoutLazy;
    public final Lazy pagerLazy;

    public DebugInfoActivity() {
        super();

        tabLayoutLazy = LazyKt.lazy(
                new Function0() {
                    @Override
                    public final Object invoke() {
                        return (com.google.android.material.tabs.TabLayout) findViewById(
                                de.talnolor.common.R.id.tabs_debug_info);
                    }
                }
        );
        pagerLazy = LazyKt.lazy(
                new Function0() {
                    @Override
                    public final Object invoke() {
                        return (androidx.viewpager.widget.ViewPager) findViewById(
                                de.talnolor.common.R.id.pager_debug_info);
                    }
                }
        );
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the first getTabLayout or getPager call, because each lazy lookup runs
        // findViewById only once.
        setContentView(de.talnolor.android.R.layout.haf_activity_debuginfo);

        com.google.android.material.tabs.TabLayout tabLayout = getTabLayout();
        if (tabLayout != null) {
            com.google.android.material.tabs.TabLayout.Tab firstTab = getTabLayout().newTab();
            firstTab.setText(
                    de.talnolor.common.R.string.haf_debuginfo_logging
            );
            // The selected flag is true only while the layout has no tabs, so the logging tab,
            // added first, starts selected and the other three are added unselected.
            tabLayout.addTab(firstTab, tabLayout.getTabCount() == 0);

            firstTab = getTabLayout().newTab();
            firstTab.setText(
                    de.talnolor.common.R.string.haf_debuginfo_runtime
            );
            tabLayout.addTab(firstTab, tabLayout.getTabCount() == 0);

            firstTab = getTabLayout().newTab();
            firstTab.setText(
                    de.talnolor.common.R.string.haf_debuginfo_build_info
            );
            tabLayout.addTab(firstTab, tabLayout.getTabCount() == 0);

            firstTab = getTabLayout().newTab();
            firstTab.setText(
                    de.talnolor.common.R.string.haf_debuginfo_lib_versions
            );
            tabLayout.addTab(firstTab, tabLayout.getTabCount() == 0);

            // Zero is TabLayout.GRAVITY_FILL, so the four tabs share the full width.
            tabLayout.setTabGravity(0);

            ViewPager pager = getPager();
            if (pager != null) {
                // Built only when both the tab layout and the pager were found; if the tab layout
                // is missing, the pager gets no adapter.
                DebugInfoPagerAdapter pagerAdapter = new DebugInfoPagerAdapter(
                        getSupportFragmentManager(),
                        1,
                        this
                );
                pager.setAdapter(pagerAdapter);
            }
        }

        ViewPager pager = getPager();
        if (pager != null) {
            com.google.android.material.tabs.TabLayout tabLayout2 = getTabLayout();
            // Keeps the tab indicator in step when the user swipes between pages.
            pager.addOnPageChangeListener(new com.google.android.material.tabs.TabLayout.TabLayoutOnPageChangeListener(tabLayout2));
        }

        com.google.android.material.tabs.TabLayout tabLayout3 = getTabLayout();
        if (tabLayout3 != null) {
            // Tab clicks are passed to DebugInfoTabListener, which is given this activity.
            DebugInfoTabListener tabListener = new DebugInfoTabListener(this);
            tabLayout3.addOnTabSelectedListener(tabListener);
        }
    }

    public final com.google.android.material.tabs.TabLayout getTabLayout() {
        return (TabLayout) this.tabLayoutLazy.getValue();
    }

    public final androidx.viewpager.widget.ViewPager getPager() {
        return (ViewPager) this.pagerLazy.getValue();
    }
}
