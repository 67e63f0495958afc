/*
 * Supplies a ViewPager2 with one departures fragment per page, taken from visiblePages, and uses
 * each fragment's identity hash as its item id so the pager can tell whether an existing page is
 * still present. refresh does nothing until geoPositioning is set. Once it is set, refresh builds
 * a new fragment for each entry of locations into locationPages and then posts a TaggedRunnable
 * holding this adapter to the UI thread. refresh and applyPagesOnUiThread lock on the adapter
 * itself.
 */
package app.home;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.config.AppEnvironment;
import app.home2.LocationDeparturesFragment;
import app.homescreen.ModuleItem;
import app.widget.TaggedRunnable;

public class HomeScreenPagerAdapter extends FragmentStateAdapter {
    public final List<LocationDeparturesFragment> locationPages;
    public GeoPositioning geoPositioning;
    public final AppEnvironment host;
    public ModuleItem.ModuleMarker listener;
    public List<Location> locations = new Vector<>();
    public int selectedPage;
    public final boolean tabletMode;
    public final List<LocationDeparturesFragment> visiblePages;

    public HomeScreenPagerAdapter(AppEnvironment host, Fragment f, int selectedPage, ModuleItem.ModuleMarker listener) {
        super(f);
        this.locationPages = new ArrayList<>();
        this.visiblePages = new ArrayList<>();
        this.selectedPage = selectedPage;
        this.host = host;
        this.listener = listener;
        this.tabletMode = AppUtils.isRtl(host.getContext());
    }

    @Override
    public Fragment createFragment(int position) {
        return this.visiblePages.get(position);
    }

    @Override
    public int getItemCount() {
        return this.visiblePages.size();
    }

    @Override
    public long getItemId(int position) {
        // An identity hash lets the same fragment object keep its id across changes; containsItem
        // must apply the same rule or the pager would drop live pages.
        return (long) System.identityHashCode(this.visiblePages.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
        for (LocationDeparturesFragment page : this.visiblePages) {
            if ((long) System.identityHashCode(page) == itemId) {
                return true;
            }
        }
        return false;
    }

    public final void rebuildLocationPages() {
        // Fragments are created anew on every rebuild, never reused.
        this.locationPages.clear();
        for (Location loc : this.locations) {
            this.locationPages.add(new LocationDeparturesFragment(this.host, loc, this.listener));
        }
    }

    public synchronized void refresh() {
        if (this.geoPositioning == null) {
            return;
        }
        rebuildLocationPages();
        applyPagesOnUiThread();
    }

    public synchronized void applyPagesOnUiThread() {
        AppUtils.runOnUiThread(new TaggedRunnable(this));
    }
}
