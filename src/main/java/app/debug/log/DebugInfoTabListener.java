package app.debug.log;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.talnolor.app.debug.DebugInfoActivity;

public final class DebugInfoTabListener implements TabLayout.c_2 {

    public final DebugInfoActivity activity;

    @Override // com.google.android.material.tabs.TabLayout.c_2
    public void c(TabLayout.f_2 tab) {
        // setCurrentItem takes an int, so this null check keeps a null d from being unboxed. A
        // null tab or a null pager does nothing.
        if ((tab != null ? tab.d : null) != null) {
            ViewPager pager = this.activity.getPager();
            if (pager != null) {
                pager.setCurrentItem(tab.d);
            }
        }
    }

    @Override
    public void a(TabLayout.f_2 tab) {

    }

    @Override
    public void b(TabLayout.f_2 tab) {

    }

    public DebugInfoTabListener(DebugInfoActivity activity) {
        this.activity = activity;
    }
}
