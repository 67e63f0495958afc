package app.debug.log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.talnolor.app.debug.DebugInfoActivity;

public final class DebugInfoPagerAdapter extends o0.l_2 {
    @Override
    public Fragment l(int position) {
        if (position == 0) {
            return new LogsTabFragment();
        }
        if (position == 1) {
            return new RuntimeInfoFragment();
        }
        if (position != 2) {
            return new LibraryVersionsFragment();
        }
        return new BuildInfoFragment();
    }

    @Override
    public int c() {
        return 4;
    }

    /**
     * activity is accepted but not kept.
     */
    public DebugInfoPagerAdapter(FragmentManager fm, int behavior, DebugInfoActivity activity) {
        super(fm, behavior);
    }
}
