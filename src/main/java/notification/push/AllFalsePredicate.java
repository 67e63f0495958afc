/*
 * Gives true only when none of the input bits is set. The first true bit stops the scan and gives
 * false. An empty array gives true.
 */
package notification.push;

import app.databinding.MergedLiveData;

public final class AllFalsePredicate implements MergedLiveData.BooleanCombiner {
    public static final AllFalsePredicate INSTANCE = new AllFalsePredicate();

    @Override
    public final boolean combine(boolean[] bits) {
        boolean result = true;

        for(boolean bit : bits) {
            if (bit) {
                result = false;
                break;
            }
        }

        return result;
    }
}
