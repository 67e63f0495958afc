/*
 * Allows ending a ride only when the first flag is TRUE and the second is FALSE. A null in either
 * position yields false, so an error flag that has not been set yet blocks ending the ride.
 */
package de.talnolor.booking.viewmodel;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EndRideAllowedCombiner extends Lambda implements Function2 {
    public static final EndRideAllowedCombiner INSTANCE;

    static {
        EndRideAllowedCombiner combiner = new EndRideAllowedCombiner();
        INSTANCE = combiner;
    }

    public EndRideAllowedCombiner() {
        super(2);
    }
    @Override
    public  Object invoke(Object p1, Object p2) {
        return Intrinsics.areEqual((Boolean) p1, Boolean.TRUE) && Intrinsics.areEqual((Boolean) p2, Boolean.FALSE);
    }
}
