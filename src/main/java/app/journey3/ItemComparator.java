/*
 * Sorts four kinds of items with one Comparator class; the mode chosen at construction decides
 * which type both arguments are cast to. BY_TIME compares location entries by date minutes,
 * BY_POSITION by getPosition(), BY_DISTANCE compares locations by getDistance(), and BY_KIND
 * compares tree nodes by whether they are item groups. Each order is ascending by the difference
 * of the two values. Objects of a type other than the one the mode expects throw
 * ClassCastException.
 */
package app.journey3;

import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.hci.model.HCIServiceMethod;

import java.util.Comparator;

import app.journey2.LocationEntry;
import app.mapping.LocationResultMapper;
import app.ui.push.ItemGroup;
import app.ui2.TreeAdapter;
import push.SubscriptionListFragment;

public final class ItemComparator implements Comparator {

	public static final ItemComparator BY_TIME = new ItemComparator(0);

    public static final ItemComparator BY_POSITION = new ItemComparator(1);

    public static final ItemComparator BY_DISTANCE = new ItemComparator(2);

    public static final ItemComparator BY_KIND = new ItemComparator(3);

    /**
     * Values 0 to 2 select the time, position and distance orders, and every other value falls to
     * the tree node order.
     */
    public final int mode;

    public ItemComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (mode) {
            case 0:
                LocationEntry lae = (LocationEntry) a;
                LocationEntry lbe = (LocationEntry) b;
                // Only the minutes value is compared: minutes 490 against 545 give -55, so the
                // first entry sorts earlier.
                return lae.getDate().getMinutes() - lbe.getDate().getMinutes();
            case 1:
                RalneVikItem na = (RalneVikItem) a;
                RalneVikItem nb = (RalneVikItem) b;
                return na.getPosition() - nb.getPosition();
            case 2:
                Location la = (Location) a;
                Location lb = (Location) b;
                HCIServiceMethod method = LocationResultMapper.geoPosMethod;
                return la.getDistance() - lb.getDistance();
            // Non-groups sort before groups, and two groups are ordered by itemLimit. Limits 5 and
            // 3 give 2, so the group with limit 3 comes first. Two non-groups return 0 and keep
            // their order in a stable sort.
            default:
                TreeAdapter.TreeNode ka = (TreeAdapter.TreeNode) a;
                TreeAdapter.TreeNode kb = (TreeAdapter.TreeNode) b;
                int diff = SubscriptionListFragment.NO_REQUEST_CODE;
                if (ka instanceof ItemGroup) {
                    if (kb instanceof ItemGroup) {
                        //Both are a group: sort by items limit
                        ItemGroup ga = (ItemGroup) ka;
                        ItemGroup gb = (ItemGroup) kb;
                        diff = ga.itemLimit - gb.itemLimit;
                    } else {
                        //a is a group but b is not: place b before a
                        diff = 1;
                    }
                } else if (kb instanceof ItemGroup) {
                    //b is a group but a is not: place a before b
                    diff = -1;
                } else {
                    //none is a group: do not reorder
                    diff = 0;
                }
                return diff;
        }
    }

}
