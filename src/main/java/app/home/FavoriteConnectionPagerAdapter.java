/*
 * Feeds the home screen's favorite-connection pager with FavoriteConnectionFragment pages built
 * from favorite trips in history. refreshItems works in one of two ways, chosen by the callback
 * store's forwarding flag. It either rebuilds the page list, keeping trips that pass the
 * GeoUtils.d check against the current position, ordered by that value and capped at ten, or it
 * asks the existing pages to reload their connection. Every page receives this adapter's
 * AppEnvironment, listener and the one shared RequestCallbackStore. Page ids come from fragment
 * identity, so a rebuilt list is seen as new pages.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.data.StubConstants;
import app.config.AppEnvironment;
import app.connection.request.TripRequest;
import app.home2.FavoriteConnectionFragment;
import app.home2.HomeScreenFragment;
import app.homescreen.ModuleItem;
import app.request.RequestParams;
import de.talnolor.data.Location;
import de.talnolor.android.R;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;
import history3.HistoryItem;
import history3.HistoryManager;
import home.RequestCallbackStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The pages are held as ready-made fragment instances; createFragment hands out the stored
 * instance rather than building one.
 */
public class FavoriteConnectionPagerAdapter extends FragmentStateAdapter {
    /**
     * Starts as an empty ArrayList and is replaced by a new Vector on every rebuild in
     * refreshItems.
     */
    public List<FavoriteConnectionFragment> items;

    public final boolean rtl;
    public final AppEnvironment fragment;
    public final ModuleItem.ModuleMarker listener;

    /**
     * A single store created here and passed to every page. Its forwarding flag decides whether
     * refreshItems rebuilds the list or only reloads the pages.
     */
    public final RequestCallbackStore callbackStore;

    public FavoriteConnectionPagerAdapter(AppEnvironment fragmentHost, HomeScreenFragment fragment, ModuleItem.ModuleMarker listener) {
        // The HomeScreenFragment owns the pager's fragment lifecycle, while the separate
        // fragmentHost is what gets passed to each page.
        super(fragment);
        items = new ArrayList();

        callbackStore = new RequestCallbackStore();

        this.fragment = fragmentHost;
        this.listener = listener;
        boolean isRtl = false;
        if (AppUtils.isRtl(fragmentHost.getContext())) {
            isRtl = true;
        }

        // The layout direction is read once at construction. Pages built later follow this value
        // even if the direction changes.
        this.rtl = isRtl;
    }

    /**
     * Estimates a page's height without attaching it. The header is measured UNSPECIFIED, then the
     * divider height is added. The content is measured at EXACTLY the given width with a
     * placeholder connection and two fixed travel-info lines.
     */
    public static int calculatePageHeight(Context context, int width) {
        // Inflated without a parent, so the page is only measured here and never attached to a
        // hierarchy.
        LinearLayout page = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.haf_fragment_favorite_connection_page, null);
        int headerId = de.talnolor.common.R.id.favorite_connection_header;
        ConnectionOverviewHeaderView header = page.findViewById(headerId);
        int count = 0;
        if (header != null) {
            header.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            count = header.getMeasuredHeight();
        }
        float total = count;
        // The float sum is truncated toward zero: a header of 48 plus a divider of 1.5 gives 49.
        int height = (int) (context.getResources().getDimension(de.talnolor.R.dimen.haf_divider_height_normal) + total);
        int contentId = de.talnolor.common.R.id.favorite_connection_content;
        ConnectionView content = page.findViewById(contentId);
        if (content != null) {
            content.setVisibility(View.VISIBLE);
            // Filling the view with the stub connection gives it realistic content, so the
            // measured height matches a populated page.
            content.setConnection(null, StubConstants.connection);
            content.setTravelInfosFixLinesCount(2);
            content.setWalkInfoVisible(false);
            // Width is fixed to the pager's width so text wraps as it would on screen, while the
            // height is left free to report its natural size.
            content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += content.getMeasuredHeight();
        }

        return height;
    }

    @Override
    public Fragment createFragment(int index) {
        return this.items.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from object identity, so the same fragment keeps its id across calls and a
        // freshly built fragment always gets a new one.
        return System.identityHashCode(this.items.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
        // This must derive ids exactly as getItemId does. Otherwise the adapter would fail to
        // recognise its own pages and would drop their saved state.
        for (FavoriteConnectionFragment item : this.items) {
            if (System.identityHashCode(item) == itemId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Synchronized so a rebuild and a reload cannot interleave on items. Returns true exactly when
     * at least one page exists after the call, whichever branch ran.
     */
    public synchronized boolean refreshItems(GeoPositioning geoPositioning, boolean loadConnections) {
        boolean haveData = false;
        if (this.callbackStore.forwarding) {
            items = new Vector();
            List<HistoryItem<RequestParams>> trips = HistoryManager.getTrips().getItems();

            Vector nearbyTrips = new Vector();
            // Scanning stops at the first non-favorite entry, so only the leading run of favorites
            // in the history list is considered.
            for (HistoryItem<RequestParams> trip : trips) {
                if (!trip.isFavorite()) {
                    break;
                }
                if (trip.getData() instanceof TripRequest) {
                    TripRequest request = (TripRequest) trip.getData();
                    // A new request is built from just the start and target locations, so each
                    // page works on its own copy rather than the history entry.
                    TripRequest tripRequest = new TripRequest(request.startLocation, request.targetLocation, null);
                    // With no position, no trip qualifies and the pager ends up empty. A trip
                    // counts if GeoUtils.d gives at most 3000, or if its start has no coordinates
                    // (0,0: a start given by name) to measure from.
                    Location start = tripRequest.startLocation;
                    if (geoPositioning != null && ((start.getX() == 0 && start.getY() == 0) || GeoUtils.d(start.getPoint(), geoPositioning.getPoint()) <= 3000)) {
                        nearbyTrips.add(tripRequest);
                    }
                }
            }
            if (geoPositioning != null) {
                // Sorted ascending by GeoUtils.d value, so the trip whose start scores lowest
                // comes first.
                Collections.sort(nearbyTrips, new DistanceComparator(geoPositioning));
            }

            // At most ten pages are built; with 14 qualifying trips, only the first ten after
            // sorting are kept.
            int count = Math.min(10, nearbyTrips.size());
            for (int i = 0; i < count; ++i) {
                FavoriteConnectionFragment favoriteConnectionFragment = new FavoriteConnectionFragment(this.fragment, (TripRequest) nearbyTrips.get(i), this.listener, this.callbackStore, loadConnections);
                // In right-to-left layouts each page is inserted at the front, which reverses the
                // order. Sorted trips A, B, C become pages C, B, A, with the lowest-scoring trip
                // last.
                if (this.rtl) {
                    this.items.add(0, favoriteConnectionFragment);
                } else {
                    this.items.add(favoriteConnectionFragment);
                }
            }
            // Signals the pager only after the whole list has been rebuilt, so it never sees a
            // partial list.
            this.notifyDataSetChanged();
        } else {
            // When not forwarding, the page list is kept unchanged and each non-null page reloads
            // its connection.
            Iterator<FavoriteConnectionFragment> iterator = this.items.iterator();
            FavoriteConnectionFragment favoriteConnectionFragment = null;
            while (iterator.hasNext()) {
                favoriteConnectionFragment = iterator.next();
                if (favoriteConnectionFragment != null) {
                    favoriteConnectionFragment.loadConnection();
                }
            }
        }

        if (this.items.size() > 0) {
            haveData = true;
        }
        return haveData;
    }
}
