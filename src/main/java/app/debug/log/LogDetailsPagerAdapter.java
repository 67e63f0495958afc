/*
 * Provides the two log detail pages: the request log at position 0 and the log detail page at
 * every other position.
 */
package app.debug.log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class LogDetailsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    @Override
    public Fragment getItem(int position) {
        if (position != 0) {
            return new LogDetailFragment();
        }
        return new RequestLogFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    public LogDetailsPagerAdapter(FragmentManager fragmentManager) {
        // Behavior 1 is the library's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible
        // page is resumed.
        super(fragmentManager, 1);
    }
}
