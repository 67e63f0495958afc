package app.debug.log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class LogDetailsPagerAdapter extends o0.l_2 {
    @Override
    public Fragment l(int position) {
        if (position != 0) {
            return new LogDetailFragment();
        }
        return new RequestLogFragment();
    }

    @Override
    public int c() {
        return 2;
    }

    public LogDetailsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, 1);
    }
}
