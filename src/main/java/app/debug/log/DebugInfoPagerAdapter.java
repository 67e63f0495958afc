/*
 * Creates the fragment for each of the four debug information pages. Position 0 is logs, 1 is
 * runtime info, 2 is build info, and 3 is library versions.
 */
package app.debug.log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.talnolor.app.debug.DebugInfoActivity;

public final class DebugInfoPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new LogsTabFragment();
        }
        if (position == 1) {
            return new RuntimeInfoFragment();
        }
        // Position 3 and any other position outside 0 to 2 fall through to the library versions
        // page.
        if (position != 2) {
            return new LibraryVersionsFragment();
        }
        return new BuildInfoFragment();
    }

    @Override
    public int getCount() {
        // Must match the number of pages getItem distinguishes.
        return 4;
    }

    public DebugInfoPagerAdapter(FragmentManager fm, int behavior, DebugInfoActivity activity) {
        super(fm, behavior);
    }
}
